/*
 * Wraps a downstream collector so that each RecognizerViewState is forwarded only while the
 * owner's lifecycle is at least RESUMED. Values emitted in any other lifecycle state are dropped
 * rather than buffered.
 */
package com.microblink.camera.ui.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.flow.FlowCollector

internal class LifecycleFilteredCollector(
    private val downstream: FlowCollector<RecognizerViewState>,
    private val lifecycleOwner: LifecycleOwner
) : FlowCollector<RecognizerViewState> {
    override suspend fun emit(value: RecognizerViewState) {
        // Only collect state changes when the lifecycle is RESUMED
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            downstream.emit(value)
        }
    }
}
