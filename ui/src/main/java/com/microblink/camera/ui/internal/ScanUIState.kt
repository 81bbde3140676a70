/*
 * The states of the scanning screen, as a closed set; the confirming and captured states carry the
 * frame's bitmap result, and the captured state also records whether that frame was judged blurry.
 */
package com.microblink.camera.ui.internal

import com.microblink.BitmapResult

internal sealed class ScanUIState {
    data object NONE : ScanUIState()
    data object CapturingFrame : ScanUIState()
    data class ConfirmingCapturedFrame(val bitmap: BitmapResult) : ScanUIState()
    data class CapturedFrame(val bitmap: BitmapResult, val blurry: Boolean) : ScanUIState()
    data object Scanning : ScanUIState()
    data object FinishedScan : ScanUIState()
    data object NoCameraPermission : ScanUIState()
}
