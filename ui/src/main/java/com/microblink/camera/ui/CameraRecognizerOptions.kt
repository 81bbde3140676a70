/*
 * Bundles ScanOptions and CameraCharacteristics into one parcelable input for
 * CameraRecognizerContract, assembled through Builder.
 */
package com.microblink.camera.ui

import android.os.Parcelable
import androidx.annotation.Keep
import com.microblink.ScanOptions
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
class CameraRecognizerOptions private constructor(
    @get:JvmName("options")
    val options: ScanOptions,
    @get:JvmName("characteristics")
    val characteristics: CameraCharacteristics
): Parcelable {
    class Builder {
        /**
         * Unset fields fall back to a default ScanOptions build and to the CameraCharacteristics
         * defaults: permission handling off, BlinkRecognizerStyle and an overlay of 0.1.
         */
        private var options: ScanOptions = ScanOptions.newBuilder().build()
        private var characteristics: CameraCharacteristics = CameraCharacteristics.Builder().build()
        fun options(options: ScanOptions) = apply {
            this.options = options
        }
        fun characteristics(characteristics: CameraCharacteristics) = apply {
            this.characteristics = characteristics
        }
        fun build() = CameraRecognizerOptions(options, characteristics)
    }
}
