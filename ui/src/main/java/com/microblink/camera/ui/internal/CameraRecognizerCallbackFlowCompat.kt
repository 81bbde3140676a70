/*
 * Turns the recognizer's callback interface into shared flows that coroutine collectors can
 * observe. Each callback launches a coroutine in the supplied scope and emits its arguments into a
 * matching flow, so the callback returns without waiting for collectors. The flows have no replay
 * or buffer, so a value emitted while nothing collects is dropped, and collectors must subscribe
 * before scanning starts. Recognizer exceptions alone go to a log rather than a flow.
 */
package com.microblink.camera.ui.internal

import com.microblink.CameraRecognizerCallback
import com.microblink.Media
import com.microblink.RecognizerResult
import com.microblink.core.ScanResults
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class CameraRecognizerCallbackFlowCompat(
    private val coroutineScope: CoroutineScope,
) : CameraRecognizerCallback {

    /**
     * Results and media travel as one pair so collectors receive both from a single emission.
     */
    private val _recognizerDoneFlow = MutableSharedFlow<Pair<ScanResults, Media>>()
    internal val recognizerDone: SharedFlow<Pair<ScanResults, Media>> = _recognizerDoneFlow

    private val _recognizerResult = MutableSharedFlow<RecognizerResult>()
    val recognizerResult: SharedFlow<RecognizerResult> = _recognizerResult

    private val _confirmPicture = MutableSharedFlow<File>()
    val confirmPicture: SharedFlow<File> = _confirmPicture

    private val _onPermissionDenied = MutableSharedFlow<Unit>()
    val onPermissionDenied = _onPermissionDenied

    private val _onPreviewStarted = MutableSharedFlow<Unit>()
    val onPreviewStarted = _onPreviewStarted

    override fun onRecognizerDone(results: ScanResults, media: Media) {
        coroutineScope.launch {
            // emit suspends until every current collector takes the value, holding this launched
            // coroutine rather than the caller.
            _recognizerDoneFlow.emit(Pair(results, media))
        }
    }

    override fun onRecognizerException(e: Throwable) {
        // Unlike other failures, this is only logged (this package's error, not kotlin.error)
        // instead of being emitted to onException.
        error(e.message ?: "Unknown Recognizer Exception")
    }

    override fun onRecognizerResultsChanged(result: RecognizerResult) {
        // Logged twice, once when the callback arrives and again inside the coroutine just before
        // emitting.
        log("onRecognizerResultsChanged: $result")
        coroutineScope.launch {
            log("emit onRecognizerResultsChanged: $result")
            _recognizerResult.emit(result)
        }
    }

    override fun onConfirmPicture(file: File) {
        coroutineScope.launch {
            _confirmPicture.emit(file)
        }
    }

    private val _onException = MutableSharedFlow<Throwable>()
    val onException = _onException

    override fun onPermissionDenied() {
        coroutineScope.launch {
            _onPermissionDenied.emit(Unit)
        }
    }

    override fun onPreviewStarted() {
        coroutineScope.launch {
            _onPreviewStarted.emit(Unit)
        }
    }

    override fun onException(throwable: Throwable) {
        coroutineScope.launch {
            _onException.emit(throwable)
        }
    }
}
