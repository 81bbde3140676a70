/*
 * A ConstraintLayout constraint block for Compose that places an element just above a given
 * reference and spans it between two vertical guidelines.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor

@Suppress("KDocMissingDocumentation")
internal class AddMoreButtonConstraints(
    private val addMoreButtonRef: ConstrainedLayoutReference,
    private val startGuideline: VerticalAnchor,
    private val endGuideline: VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        // The element's bottom is linked to the reference's top, so the element sits directly
        // above it.
        bottom.linkTo(addMoreButtonRef.top)
        start.linkTo(startGuideline)
        end.linkTo(endGuideline)
    }
}
