/*
 * Wraps the view's terminate call as a function value, so it can be passed wherever a
 * (RecognizerView) -> Unit is expected.
 */
package com.microblink.camera.ui.internal

import com.microblink.RecognizerView

/**
 * Terminates [RecognizerView].
 */
internal object RecognizerViewTerminator : (RecognizerView) -> Unit {

    override fun invoke(recognizerView: RecognizerView) {
        recognizerView.terminate()
    }
}
