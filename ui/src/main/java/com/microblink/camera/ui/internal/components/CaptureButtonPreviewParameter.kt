/*
 * Supplies preview states for a capture button. The sequence covers all four combinations of the
 * visible and active flags, so a preview using this provider renders once for each combination.
 */
package com.microblink.camera.ui.internal.components

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class CaptureButtonPreviewParameter : PreviewParameterProvider<CaptureButtonPreviewParameter.State> {
    data class State(
        val isVisible: Boolean,
        val isActive: Boolean,
    )

    override val values = sequenceOf(
        State(
            isVisible = true,
            isActive = true,
        ),
        State(
            isVisible = true,
            isActive = false,
        ),
        State(
            isVisible = false,
            isActive = true,
        ),
        State(
            isVisible = false,
            isActive = false,
        ),
    )
}
