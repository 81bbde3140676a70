// Stand-in for the recognizer SDK's picture listener of a RecognizerView.
package com.microblink

interface CameraCaptureListener {
    fun onCaptured(results: BitmapResult)
    fun onException(e: Throwable)
}
