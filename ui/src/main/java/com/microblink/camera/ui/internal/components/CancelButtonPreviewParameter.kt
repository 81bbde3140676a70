/*
 * Supplies preview states for a cancel button, one visible and one hidden, so each visibility case
 * renders in its own preview.
 */
package com.microblink.camera.ui.internal.components

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class CancelButtonPreviewParameter : PreviewParameterProvider<CancelButtonPreviewParameter.State> {
    data class State(
        val isVisible: Boolean,
    )

    override val values = sequenceOf(
        State(
            isVisible = true,
        ),
        State(
            isVisible = false,
        ),
    )
}
