/*
 * A constraint block that pins an element to the parent's bottom edge and spans it between two
 * vertical guidelines.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor

@Suppress("KDocMissingDocumentation")
internal class ParentBottomConstraints(
    private val startGuideline: VerticalAnchor,
    private val endGuideline: VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        // Only the bottom is anchored vertically, so the element rests on the parent's bottom
        // edge.
        bottom.linkTo(parent.bottom)
        start.linkTo(startGuideline)
        end.linkTo(endGuideline)
    }
}
