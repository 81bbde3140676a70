/*
 * Supplies Compose previews with all four combinations of the retake-button flags isActive and
 * isVisible.
 */
package com.microblink.camera.ui.internal.components

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class RetakeButtonPreviewParameter : PreviewParameterProvider<RetakeButtonPreviewParameter.State> {

    data class State(
        val isActive: Boolean,
        val isVisible: Boolean
    )

    /**
     * A new sequence is built on every read, ordered from active and visible through to inactive
     * and hidden.
     */
    override val values: Sequence<State>
        get() = sequenceOf(
            State(isActive = true, isVisible = true),
            State(isActive = true, isVisible = false),
            State(isActive = false, isVisible = true),
            State(isActive = false, isVisible = false)
        )
}
