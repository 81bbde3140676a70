package com.microblink.camera

import android.graphics.Bitmap

/**
 * A captured picture handed to [CameraView.onImageCaptured], with the rotation that makes it
 * upright.
 */
class CameraCaptureFrame(
    val bitmap: Bitmap,
    val rotationDegrees: Int
)
