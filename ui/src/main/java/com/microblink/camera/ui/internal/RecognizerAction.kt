/*
 * Defines the closed set of actions the recognizer screen can dispatch, some carrying data such as
 * scan options, a bitmap or flags.
 */
package com.microblink.camera.ui.internal

import com.microblink.BitmapResult
import com.microblink.ScanOptions

/**
 * Because the class is sealed, a when over these actions can be exhaustive without an else branch.
 */
internal sealed class RecognizerAction {
    data class InitializeRecognizer(val scanOptions: ScanOptions) : RecognizerAction()
    data object TakePicture : RecognizerAction()
    data object CancelScan : RecognizerAction()
    data class ConfirmPicture(val bitmap: BitmapResult) : RecognizerAction()
    data object RequestCameraPermission : RecognizerAction()
    data class RequestPermissionRationale(val isPermissionPermanentlyDenied: Boolean) :
        RecognizerAction()

    data class FinishScan(
        val activation: Boolean
    ) : RecognizerAction()
}
