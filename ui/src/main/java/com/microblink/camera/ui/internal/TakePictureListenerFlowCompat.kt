/*
 * Turns camera capture callbacks into a flow: each BitmapResult passed to onCaptured is emitted on
 * a coroutine launched in the given scope and reaches collectors of bitmapResultFlow.
 */
package com.microblink.camera.ui.internal

import com.microblink.BitmapResult
import com.microblink.CameraCaptureListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class TakePictureListenerFlowCompat(
    private val coroutineScope: CoroutineScope
) : CameraCaptureListener {
    /**
     * With no replay or buffer, a result emitted while nothing collects is dropped.
     */
    private val _bitmapResultSharedFlow = MutableSharedFlow<BitmapResult>()
    internal val bitmapResultFlow: SharedFlow<BitmapResult> = _bitmapResultSharedFlow

    override fun onCaptured(results: BitmapResult) {
        coroutineScope.launch {
            _bitmapResultSharedFlow.emit(results)
        }
    }

    override fun onException(e: Throwable) {
        // logging helper from this package, not kotlin.error
        error("Unable to capture frame")
    }
}
