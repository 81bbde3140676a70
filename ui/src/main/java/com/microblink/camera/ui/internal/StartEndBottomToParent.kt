/*
 * Links start, end and bottom to the parent, so the composable sits bottom-aligned and
 * horizontally centered.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope

internal object StartEndBottomToParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
    }
}
