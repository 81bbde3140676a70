/*
 * Links top, start and bottom to the parent, so the composable hugs the start edge, vertically
 * centered.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope

internal object TopStartBottomToParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        bottom.linkTo(parent.bottom)
    }
}
