// Stand-in for the recognizer SDK's bridge to the results-activation SDK: an initialization gate.
// It answers "unavailable" unless a test's own call opens it; no start, setting or example does.
package com.microblink.internal

import androidx.annotation.VisibleForTesting

object ActivationBridge {
    @JvmStatic
    var available: Boolean = false
        private set

    @JvmStatic
    var hasScanSession: Boolean = false
        private set

    @JvmStatic
    fun startScanSession() {
        hasScanSession = true
    }

    @VisibleForTesting
    @JvmStatic
    fun setAvailableForTest(available: Boolean) {
        this.available = available
        if (!available) hasScanSession = false
    }
}
