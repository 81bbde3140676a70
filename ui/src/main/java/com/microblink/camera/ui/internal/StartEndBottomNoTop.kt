/*
 * Anchors a composable to the parent's bottom, centered between its start and end, with the top
 * left free.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope

internal object StartEndBottomNoTop : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
    }
}
