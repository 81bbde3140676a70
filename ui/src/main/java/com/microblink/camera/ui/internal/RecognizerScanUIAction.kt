/*
 * Screen-level one-off actions that the scan view model emits next to the recognizer actions; each
 * is a singleton, so it carries no data.
 */
package com.microblink.camera.ui.internal

/**
 * One-off actions of the scan screen itself, beside the [RecognizerAction]s that drive the
 * recognizer view.
 */
internal sealed class RecognizerScanUIAction {
    data object ShowSettingsDialog : RecognizerScanUIAction()
    data object ShowRequestRationale : RecognizerScanUIAction()
    data object StopCameraAndProcessImages : RecognizerScanUIAction()
}
