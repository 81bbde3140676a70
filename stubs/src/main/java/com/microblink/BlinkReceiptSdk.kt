// Stand-in for the recognizer SDK's entry point: only its initialization gate. It answers
// "not initialized" unless a test's own call sets it; no start, setting or example does.
package com.microblink

import androidx.annotation.VisibleForTesting

object BlinkReceiptSdk {
    private var initialized = false

    @JvmStatic
    fun initialized(): Boolean = initialized

    @VisibleForTesting
    @JvmStatic
    fun setInitializedForTest(initialized: Boolean) {
        this.initialized = initialized
    }
}
