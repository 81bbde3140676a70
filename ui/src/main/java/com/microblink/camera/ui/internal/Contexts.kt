/*
 * Reports whether the CAMERA permission is currently granted, using the application context.
 */
package com.microblink.camera.ui.internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

/**
 * Compares the result with `PERMISSION_GRANTED`, so any other result reads as false.
 */
internal fun Context.cameraPermissionGranted(): Boolean =
    ContextCompat.checkSelfPermission(
        applicationContext,
        Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED
