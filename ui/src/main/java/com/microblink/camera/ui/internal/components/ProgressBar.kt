/*
 * Draws a full-screen translucent overlay with a centered spinner that fades in and out with the
 * visible flag. While it is shown it consumes taps, so the content beneath can't be used. The
 * spinner color comes from the style in a composition local, and the preview wraps the overlay in
 * the receipts theme.
 */
package com.microblink.camera.ui.internal.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.microblink.camera.ui.internal.theme.LocalBlinkRecognizerStyle
import com.microblink.camera.ui.internal.theme.ReceiptsTheme
import com.microblink.camera.ui.internal.theme.SeeThroughBlack

@Composable
internal fun ProcessingOverlay(
    visible: Boolean,
    modifier: Modifier = Modifier,
) {
    val blinkRecognizerStyle = LocalBlinkRecognizerStyle.current

    // When visible turns false, the overlay stays composed until the fade-out ends, so it keeps
    // blocking taps during the exit animation.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // A null indication keeps the consumed taps from showing a ripple, and the remembered
        // interaction source persists across recompositions.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(SeeThroughBlack)
                // Consumes clicks so that content below the overlay can't be touched
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                ),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                color = blinkRecognizerStyle.progressBarColor,
            )
        }
    }
}

@Preview
@Composable
private fun ProcessingOverlayPreview() {
    ReceiptsTheme {
        ProcessingOverlay(
            visible = true,
        )
    }
}
