/*
 * Supplies preview states for a finish-scan button. The sequence holds every combination of the
 * active and visible flags, four in all, so a preview using this provider renders once for each
 * combination.
 */
package com.microblink.camera.ui.internal.components

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class FinishScanButtonPreviewParameter : PreviewParameterProvider<FinishScanButtonPreviewParameter.State> {
    data class State(
        val isActive: Boolean,
        val isVisible: Boolean,
    )

    override val values = sequenceOf(
        State(
            isActive = true,
            isVisible = true,
        ),
        State(
            isActive = true,
            isVisible = false,
        ),
        State(
            isActive = false,
            isVisible = true,
        ),
        State(
            isActive = false,
            isVisible = false,
        ),
    )
}
