package com.microblink.camera

/**
 * One preview frame handed to [CameraView.onFrameAnalysisResult]: the luminance (Y) plane of the
 * camera image, [width] bytes per row, and the rotation that makes it upright.
 */
class CameraAnalysisFrame(
    val luminance: ByteArray,
    val width: Int,
    val height: Int,
    val rotationDegrees: Int
)
