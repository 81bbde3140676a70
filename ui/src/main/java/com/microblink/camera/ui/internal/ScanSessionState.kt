/*
 * Per-session scan progress: a frame count starting at zero and a flag, false by default.
 */
package com.microblink.camera.ui.internal

data class ScanSessionState(val framesScanned: Int = 0, val receiptDataInProgress: Boolean = false)
