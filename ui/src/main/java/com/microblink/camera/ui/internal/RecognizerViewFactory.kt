/*
 * Serves as a Context-to-view factory that ignores the context and returns the same prebuilt
 * RecognizerView, reporting it to the callback on every call.
 */
package com.microblink.camera.ui.internal

import android.content.Context

import com.microblink.RecognizerView

internal class RecognizerViewFactory(
    private val recognizerView: RecognizerView,
    private val onRecognizerViewCreated: (RecognizerView) -> Unit
) : (Context) -> RecognizerView {
    override fun invoke(context: Context): RecognizerView {
        onRecognizerViewCreated(recognizerView)
        return recognizerView
    }
}
