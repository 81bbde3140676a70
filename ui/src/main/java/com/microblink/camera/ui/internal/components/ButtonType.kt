/*
 * Fixed set of button sizes, each variant carrying its own Dp value.
 */
package com.microblink.camera.ui.internal.components

import androidx.compose.ui.unit.Dp

internal sealed class ButtonType(val size: Dp) {
    object Large: ButtonType(BUTTON_TYPE_SIZE_LARGE)

    object Medium: ButtonType(BUTTON_TYPE_SIZE_MEDIUM)
}
