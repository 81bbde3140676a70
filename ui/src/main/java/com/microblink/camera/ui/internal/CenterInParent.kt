/*
 * Centers a composable both horizontally and vertically inside its parent, keeping its own size.
 */
package com.microblink.camera.ui.internal

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterInParent : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = with(scope) {
        centerTo(parent)
    }
}
