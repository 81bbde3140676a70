// Stand-in for the recognizer SDK's callback of a RecognizerView.
package com.microblink

import com.microblink.core.ScanResults
import java.io.File

interface CameraRecognizerCallback {
    fun onRecognizerDone(results: ScanResults, media: Media)
    fun onRecognizerException(e: Throwable)
    fun onRecognizerResultsChanged(result: RecognizerResult)
    fun onConfirmPicture(file: File)
    fun onPermissionDenied()
    fun onPreviewStarted()
    fun onException(throwable: Throwable)
}
