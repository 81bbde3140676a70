// Stand-in for the recognizer SDK's camera view. The recognizer engine (OCR) is not rebuilt: this
// view runs on the project's own CameraView, reports each analysed frame as a result with nothing
// recognized, hands captured pictures on, keeps confirmed pictures as files in the app's cache and
// reports them as the scan's media when scanning finishes.
package com.microblink

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.microblink.camera.CameraAnalysisFrame
import com.microblink.camera.CameraCaptureFrame
import com.microblink.camera.CameraView
import com.microblink.core.ScanResults
import java.io.File
import java.util.UUID

class RecognizerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CameraView(context, attrs) {

    private var callback: CameraRecognizerCallback? = null
    private var captureListener: CameraCaptureListener? = null
    private var options: ScanOptions? = null
    private val confirmedFiles = mutableListOf<File>()

    fun recognizerCallback(callback: CameraRecognizerCallback) {
        this.callback = callback
    }

    fun cameraCaptureListener(listener: CameraCaptureListener) {
        captureListener = listener
    }

    fun initialize(options: ScanOptions) {
        this.options = options
    }

    /** Starts the camera for the owner's lifecycle. */
    fun lifecycle(owner: LifecycleOwner) {
        checkNotNull(options) { "RecognizerView is not initialized" }
        startCamera(owner)
    }

    fun takePicture() = captureImage()

    /** Writes the picture to a file in the app's cache and reports it. */
    fun confirmPicture(bitmap: BitmapResult) {
        val image = bitmap.bitmap()
        if (image == null) {
            callback?.onException(IllegalArgumentException("No picture to confirm"))
            return
        }
        val file = File(context.cacheDir, "receipt_${UUID.randomUUID()}.jpg")
        file.outputStream().use { image.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        confirmedFiles += file
        callback?.onConfirmPicture(file)
    }

    /** Ends the scan: a new receipt id and the confirmed files. */
    fun finishedScanning(activation: Boolean) {
        callback?.onRecognizerDone(ScanResults(UUID.randomUUID().toString()), Media(confirmedFiles.toList()))
    }

    fun pauseScanning() = pauseCamera()

    fun terminate() {
        callback = null
        captureListener = null
        pauseCamera()
    }

    override fun onCameraStarted() {
        callback?.onPreviewStarted()
    }

    override fun onPermissionDenied() {
        callback?.onPermissionDenied()
    }

    override fun onError(error: Throwable) {
        callback?.onException(error)
    }

    override fun onFrameAnalysisResult(frame: CameraAnalysisFrame) {
        // No OCR engine here: every frame yields a result with nothing recognized.
        post { callback?.onRecognizerResultsChanged(RecognizerResult(FrameResults())) }
    }

    override fun onImageCaptured(frame: CameraCaptureFrame) {
        captureListener?.onCaptured(BitmapResult(frame.bitmap))
    }

    private companion object {
        const val JPEG_QUALITY = 90
    }
}
