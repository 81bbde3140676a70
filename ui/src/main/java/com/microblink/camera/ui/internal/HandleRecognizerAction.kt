/*
 * Dispatches each RecognizerAction to one of three targets: the shared RecognizerView held in a
 * MutableState, the camera permission launcher, or the two flags that drive the permission
 * rationale dialog. Every view call goes through the nullable state, so if no view is set, view
 * actions are skipped without error.
 */
package com.microblink.camera.ui.internal

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

import com.microblink.RecognizerView

internal suspend fun handleRecognizerAction(
    action: RecognizerAction,
    requestPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    recognizerView: MutableState<RecognizerView?>,
    model: RecognizerScanViewModel,
    owner: LifecycleOwner,
    isPermissionPermanentlyDenied: MutableState<Boolean>,
    displayRequestPermissionRationale: MutableState<Boolean>
) {
    log("CameraRecognizerView:: action = $action")
    when (action) {
        is RecognizerAction.InitializeRecognizer -> {
            // The view is wired in a fixed order. Both listeners from the view model are attached
            // first. Then the view is initialized with the action's scan options. Only after that
            // is it bound to the lifecycle owner.
            recognizerView.value?.let { view ->
                view.recognizerCallback(model.cameraRecognizerListener)
                view.cameraCaptureListener(model.takePictureListener)
                view.initialize(action.scanOptions)
                view.lifecycle(owner)
            }
        }

        is RecognizerAction.FinishScan -> recognizerView.value?.finishedScanning(
            action.activation
        )

        is RecognizerAction.CancelScan -> {
            // The view is terminated before the state is cleared. Once the state is null, any
            // later view action becomes a no-op.
            recognizerView.value?.terminate()
            recognizerView.value = null
        }

        is RecognizerAction.TakePicture -> recognizerView.value?.takePicture()
        is RecognizerAction.ConfirmPicture -> recognizerView.value?.confirmPicture(
            action.bitmap
        )

        is RecognizerAction.RequestCameraPermission -> requestPermissionLauncher.launch(
            Manifest.permission.CAMERA
        )

        is RecognizerAction.RequestPermissionRationale -> {
            // The denial flag is written before the dialog flag, so the dialog already has the
            // correct value when it reads it.
            isPermissionPermanentlyDenied.value = action.isPermissionPermanentlyDenied
            displayRequestPermissionRationale.value = true
        }
    }
}
