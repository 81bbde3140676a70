/*
 * Pins a composable to the parent's bottom and between two supplied vertical guidelines, so it is
 * centered horizontally between them at its own width.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class BottomStartEndGuidelines(
    private val startGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        bottom.linkTo(parent.bottom)
        start.linkTo(startGuideline)
        end.linkTo(endGuideline)
    }
}
