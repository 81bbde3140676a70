/*
 * Launches the CAMERA permission request from a suspend function.
 */
package com.microblink.camera.ui.internal

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestCameraPermission(requestPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>) {
    // The launch runs on Dispatchers.Main whatever the caller's dispatcher is. The function
    // returns once the launch is issued, not when the user answers.
    withContext(Dispatchers.Main) {
        log("CameraRecognizerView:: onSubscription -> requesting camera permission")
        requestPermissionLauncher.launch(Manifest.permission.CAMERA)
    }
}
