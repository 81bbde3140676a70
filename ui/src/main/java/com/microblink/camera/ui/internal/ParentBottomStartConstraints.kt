/*
 * A constraint block that pins an element to the parent's bottom edge and aligns its start with a
 * guideline.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor

@Suppress("KDocMissingDocumentation")
internal class ParentBottomStartConstraints(
    private val startGuideline: VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        bottom.linkTo(parent.bottom)
        // No end link is set, so the start guideline alone sets the horizontal position.
        start.linkTo(startGuideline)
    }
}
