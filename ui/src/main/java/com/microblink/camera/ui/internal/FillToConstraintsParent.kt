/*
 * Links all four edges to the parent and sizes both dimensions with fillToConstraints, so the
 * composable's size comes from those links rather than from its content.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object FillToConstraintsParent : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom)
        width = Dimension.fillToConstraints
        height = Dimension.fillToConstraints
    }
}
