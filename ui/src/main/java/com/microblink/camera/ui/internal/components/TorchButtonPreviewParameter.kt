/*
 * Feeds Compose previews the four combinations of torch on or off and visible or hidden, one
 * preview per State in the order listed.
 */
package com.microblink.camera.ui.internal.components

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class TorchButtonPreviewParameter : PreviewParameterProvider<TorchButtonPreviewParameter.State> {

    data class State(
        val isTorchOn: Boolean,
        val isVisible: Boolean
    )

    /**
     * A new sequence is built on each read of values.
     */
    override val values: Sequence<State>
        get() = sequenceOf(
            State(isTorchOn = true, isVisible = true),
            State(isTorchOn = true, isVisible = false),
            State(isTorchOn = false, isVisible = true),
            State(isTorchOn = false, isVisible = false)
        )
}
