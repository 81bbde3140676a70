// Stand-in for the recognizer SDK's scan options: only what the project reads (activation).
package com.microblink

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class ScanOptions private constructor(private val activation: Boolean) : Parcelable {
    fun activation(): Boolean = activation

    class Builder {
        private var activation = false

        /** Runs the results-activation flow after a successful scan. */
        fun activation(activation: Boolean) = apply { this.activation = activation }

        fun build() = ScanOptions(activation)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
