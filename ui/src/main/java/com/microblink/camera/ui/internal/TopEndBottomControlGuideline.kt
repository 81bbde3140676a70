/*
 * Pins a composable to the parent's top-end corner, with its height reaching down to a horizontal
 * control guideline.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

internal class TopEndBottomControlGuideline(
    private val controlGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        top.linkTo(parent.top)
        end.linkTo(parent.end)
        bottom.linkTo(controlGuideline)
        // fillToConstraints stretches the height across the span from the top to the guideline
        // instead of wrapping the content.
        height = Dimension.fillToConstraints
    }
}
