/*
 * Applies the torch setting from a view state to the current RecognizerView.
 */
package com.microblink.camera.ui.internal

import androidx.compose.runtime.MutableState

import com.microblink.RecognizerView

internal suspend fun updateTorchState(state: RecognizerViewState, recognizerView: MutableState<RecognizerView?>) {
    log("CameraRecognizerView:: recognizerViewState = $state")
    val torch = state.torch
    // Nothing happens when no view is set. A failed change is only logged, with no retry.
    recognizerView.value?.setTorchState(torch) { success ->
        if (!success) log("Failed to set torch state: $torch")
    }
}
