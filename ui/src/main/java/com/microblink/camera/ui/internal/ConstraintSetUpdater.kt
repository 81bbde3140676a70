/*
 * Snapshots the current ConstraintLayout container into a RawConstraintSet each time it is
 * invoked. The first snapshot fills both the start and end states, and each later one goes to the
 * channel for a consumer to use.
 */
package com.microblink.camera.ui.internal

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

@Suppress("KDocMissingDocumentation")
class ConstraintSetUpdater(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    // The first snapshot seeds both states; later snapshots are sent to the channel.
    override fun invoke() {
        val set = RawConstraintSet(scope.containerObject.clone())
        // Seeding happens if either state is null, so a null end alone also replaces start.
        if (start.value == null || end.value == null) {
            start.value = set
            // Both states hold the same set instance after seeding.
            end.value = start.value
        } else {
            // trySend does not suspend, and a set the channel cannot accept is not retried.
            channel.trySend(set)
        }
    }
}
