/*
 * Presents the upstream state flow as a Flow whose collectors only receive values emitted while
 * the lifecycle owner is resumed.
 */
package com.microblink.camera.ui.internal

import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LifecycleFilteredFlow(
    private val upstream: Flow<RecognizerViewState>,
    private val lifecycleOwner: LifecycleOwner
) : Flow<RecognizerViewState> {
    override suspend fun collect(collector: FlowCollector<RecognizerViewState>) {
        // Each collect call wraps the given collector in a new filter and collects the upstream
        // again.
        upstream.collect(
            LifecycleFilteredCollector(
                collector,
                lifecycleOwner
            )
        )
    }
}
