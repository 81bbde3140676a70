/*
 * A constraint block that places an element above a given reference, between two guidelines with a
 * start bias, and sizes it to its content.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor
import androidx.constraintlayout.compose.Dimension

@Suppress("KDocMissingDocumentation")
internal class RetakeButtonConstraints(
    private val retakePhotoButtonRef: ConstrainedLayoutReference,
    private val startGuideline: VerticalAnchor,
    private val endGuideline: VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        bottom.linkTo(retakePhotoButtonRef.top)
        // A bias of 0.15f leaves 15% of the free space before the element, so 100dp of slack gives
        // 15dp on the start side and 85dp on the end side.
        linkTo(startGuideline, endGuideline, bias = 0.15f)
        // The width wraps the content but may shrink to fit between the guidelines.
        width = Dimension.preferredWrapContent
    }
}
