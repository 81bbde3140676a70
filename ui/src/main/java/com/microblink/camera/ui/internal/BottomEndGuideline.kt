/*
 * Pins a composable's bottom to the parent's bottom and its end to a supplied vertical guideline,
 * leaving its start and top unconstrained.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class BottomEndGuideline(
    private val endGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        bottom.linkTo(parent.bottom)
        end.linkTo(endGuideline)
    }
}
