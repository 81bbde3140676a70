/*
 * Turns CameraX ImageProxy frames into the library's own frame objects. Analysis frames keep only
 * the Y plane, repacked with no row padding, and capture frames keep a decoded bitmap. Both carry
 * the image's rotation, and use closes the ImageProxy even when copying throws.
 */
package com.microblink.camera.internal

import androidx.camera.core.ImageProxy
import com.microblink.camera.CameraAnalysisFrame
import com.microblink.camera.CameraCaptureFrame

/**
 * Copies the luminance plane and closes the image, so CameraX can deliver the next frame.
 */
internal fun ImageProxy.toCameraAnalysisFrame(): CameraAnalysisFrame = use { image ->
    val plane = image.planes[0]
    // duplicate shares the bytes but has its own position, so moving it row by row leaves the
    // plane's buffer where it was.
    val buffer = plane.buffer.duplicate()
    val luminance = ByteArray(image.width * image.height)
    for (row in 0 until image.height) {
        // Rows can be padded, so the source offset steps by rowStride while the target steps by
        // width. For example, width 640 and rowStride 704 drop 64 bytes at the end of each row.
        val rowStart = row * plane.rowStride
        if (plane.pixelStride == 1) {
            buffer.position(rowStart)
            buffer.get(luminance, row * image.width, image.width)
        } else {
            // When pixels are interleaved, every pixelStride-th byte is read with absolute gets.
            // For example, pixelStride 2 reads rowStart, rowStart+2, rowStart+4 and so on.
            for (column in 0 until image.width) {
                luminance[row * image.width + column] = buffer.get(rowStart + column * plane.pixelStride)
            }
        }
    }
    CameraAnalysisFrame(luminance, image.width, image.height, image.imageInfo.rotationDegrees)
}

/**
 * Decodes the captured image into a bitmap and closes it.
 */
internal fun ImageProxy.toCameraCaptureFrame(): CameraCaptureFrame = use { image ->
    CameraCaptureFrame(image.toBitmap(), image.imageInfo.rotationDegrees)
}
