/*
 * A stateless constraint block that pins an element to the parent's top-end corner and can be
 * shared by any caller.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope

@Suppress("KDocMissingDocumentation")
internal object ParentTopEndConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        top.linkTo(parent.top)
        end.linkTo(parent.end)
    }
}
