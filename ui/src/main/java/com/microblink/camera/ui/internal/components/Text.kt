/*
 * Draws two overlay labels in Compose. SuggestionText takes a SuggestionTextState, and that state
 * alone decides whether a rounded box fades in or out and which string resource appears inside it.
 * ReceiptEdgeText renders one upper-cased label in an 18 dp wide box, so the text wraps to that
 * width. Both private previews wrap their composable in ReceiptsTheme.
 */
package com.microblink.camera.ui.internal.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.microblink.camera.ui.R
import com.microblink.camera.ui.internal.theme.ReceiptsTheme
import com.microblink.camera.ui.internal.theme.SeeThroughBlack
import java.util.Locale

@Composable
internal fun SuggestionText(
    state: SuggestionTextState,
    modifier: Modifier = Modifier,
) {
    // Only None hides the box. Switching from a hint to None fades the box out, and switching back
    // fades it in.
    AnimatedVisibility(
        visible = state !is SuggestionTextState.None,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The fixed 158 by 58 dp size gives both hints the same box whatever the string length.
        // clip comes before background so the SeeThroughBlack fill takes the 12 dp rounded
        // corners.
        Box(
            modifier = Modifier
                .size(width = 158.dp, height = 58.dp)
                .clip(shape = RoundedCornerShape(size = 12.dp))
                .background(color = SeeThroughBlack),
            contentAlignment = Alignment.Center,
        ) {
            // A null text leaves the box empty. Only None has a null text, and None is the state
            // that AnimatedVisibility hides.
            state.text?.let { textResId ->
                Text(
                    text = stringResource(id = textResId),
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

@Preview
@Composable
private fun SuggestionTextPreview() {
    ReceiptsTheme {
        // Stacks the two hint states 4 dp apart. None is left out because it would render nothing.
        Column(verticalArrangement = Arrangement.spacedBy(space = 4.dp)) {
            SuggestionText(state = SuggestionTextState.MoveCloser)
            SuggestionText(state = SuggestionTextState.MoveFurther)
        }
    }
}

@Composable
internal fun ReceiptEdgeText(
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.width(18.dp), contentAlignment = Alignment.Center) {
        // Locale.ROOT makes the upper-casing the same on every device locale.
        Text(
            text = stringResource(id = R.string.recognizer_receipt_edge).uppercase(Locale.ROOT),
            color = Color.White,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 1.1.em,
        )
    }
}

@Preview
@Composable
private fun ReceiptEdgeTextPreview() {
    ReceiptsTheme {
        ReceiptEdgeText()
    }
}
