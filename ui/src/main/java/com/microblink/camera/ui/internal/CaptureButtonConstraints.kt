/*
 * A ConstraintLayout constraint block for Compose that sits an element on top of a given
 * reference, centred horizontally between a start and an end vertical guideline.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor

@Suppress("KDocMissingDocumentation")
internal class CaptureButtonConstraints (
    private val captureButtonRef: ConstrainedLayoutReference,
    private val startGuideline: VerticalAnchor,
    private val endGuideline: VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        // Linking bottom to the reference's top stacks the element above it and does not overlap
        // it.
        bottom.linkTo(captureButtonRef.top)
        start.linkTo(startGuideline)
        end.linkTo(endGuideline)
    }
}
