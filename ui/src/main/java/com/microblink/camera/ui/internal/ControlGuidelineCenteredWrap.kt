/*
 * Hangs a composable just below a horizontal control guideline, between two vertical guidelines,
 * sized to its content.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

internal class ControlGuidelineCenteredWrap(
    private val controlGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val startGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        top.linkTo(controlGuideline)
        // A bias of 0.7 puts 70% of the free horizontal space before the composable. For example,
        // with 100 px to spare, it starts 70 px after the start guideline.
        linkTo(start = startGuideline, end = endGuideline, bias = 0.7f)
        width = Dimension.preferredWrapContent
    }
}
