/*
 * Forwards recognizer results to the caller's callback, along with the view model's isValidReceipt
 * flag, and logs both values.
 */
package com.microblink.camera.ui.internal

import com.microblink.camera.ui.CameraRecognizerResults

internal suspend fun handleRecognizerResults(
    results: CameraRecognizerResults,
    viewmodel: RecognizerScanViewModel,
    onRecognizerResult: (CameraRecognizerResults, Boolean) -> Unit
) {
    log("CameraRecognizerView:: cameraRecognizerResults = $results")
    // The flag is read at the moment results arrive, so the callback receives the model's current
    // value.
    val isValidReceipt = viewmodel.isValidReceipt
    log("CameraRecognizerView:: isValidReceipt = $isValidReceipt")
    onRecognizerResult(results, isValidReceipt)
}
