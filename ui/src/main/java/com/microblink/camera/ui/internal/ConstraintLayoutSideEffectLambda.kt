/*
 * Builds the effect that publishes constraints after composition: it wraps a clone of the scope's
 * container in a RawConstraintSet, fills start and end with it when either is null, and otherwise
 * sends it through the channel without suspending.
 */
package com.microblink.camera.ui.internal

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

@Suppress("FunctionName")
internal fun ConstraintLayoutSideEffectLambda(
    scope: ConstraintLayoutScope,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>,
    channel: Channel<RawConstraintSet>
): () -> Unit = {
    val newSet = RawConstraintSet(scope.containerObject.clone())
    if (start.value == null || end.value == null) {
        start.value = newSet
        end.value = start.value
    } else {
        channel.trySend(newSet)
    }
}
