/*
 * Links top, end and bottom to the parent, so the composable hugs the end edge, vertically
 * centered.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope

internal object TopEndBottomToParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        top.linkTo(parent.top)
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
    }
}
