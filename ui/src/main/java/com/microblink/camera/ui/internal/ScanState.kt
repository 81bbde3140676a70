/*
 * Closed set of scan screen states, so a when over ScanState must handle every case. Only Scanning
 * and CapturedFrame carry data: an optional edge detection state and a blurry flag.
 */
package com.microblink.camera.ui.internal

import com.microblink.EdgeDetectionState

internal sealed class ScanState {
    data object NONE : ScanState()

    data object NoCameraPermission : ScanState()

    data class Scanning(
        val edgeDetectionState: EdgeDetectionState? = null,
    ) : ScanState()

    data object CapturingFrame : ScanState()

    data class CapturedFrame(
        val blurry: Boolean,
    ) : ScanState()

    data object ConfirmingCapturedFrame : ScanState()

    data object FinishedScan : ScanState()
}
