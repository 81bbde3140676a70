/*
 * Circular Compose buttons for a camera screen (cancel, torch toggle, finish, retake, capture and
 * confirm) all share one private base. Each public button reads its own style slot from
 * LocalBlinkRecognizerStyle, picks the container colour, icon and content description from it, and
 * passes them to BaseButton. BaseButton wraps a Material3 Button in a fade-animated
 * AnimatedVisibility, fixes its size from ButtonType and clips it to a circle. It also adds a
 * ripple in the style's colour, driven by the same interaction source as the button. Each button
 * has a preview that renders it inside ReceiptsTheme on a black Surface, once per state its
 * preview parameter provider supplies.
 */
package com.microblink.camera.ui.internal.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.microblink.camera.ui.R
import com.microblink.camera.ui.internal.theme.LocalBlinkRecognizerStyle
import com.microblink.camera.ui.internal.theme.ReceiptsTheme

/**
 * Edge length of a square, later circle-clipped, button; 48 dp equals the usual Material minimum
 * touch target.
 */
internal val BUTTON_TYPE_SIZE_MEDIUM = 48.dp
internal val BUTTON_TYPE_SIZE_LARGE = 86.dp

/**
 * Base button with predefined circular shape. Pass specific icons and size in here
 * for appropriate specialization.
 * Will always have a ripple component so the user gets feedback
 */
@Composable
private fun BaseButton(
    onClick: () -> Unit,
    colors: ButtonColors,
    rippleColor: Color,
    type: ButtonType,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    visible: Boolean = true,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    // Remembered so the same instance survives recomposition. It is handed to both the Button and
    // the indication modifier, so presses on the button drive the custom ripple; a new instance
    // each recomposition would drop in-progress press state.
    val interactionSource =
        remember { MutableInteractionSource() }

    // animate appearance/disappearance
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The size modifier fixes the button to type.size in both dimensions, and CircleShape
        // makes it round. contentPadding defaults to zero, so unless a style supplies padding the
        // content can use the full circle.
        Button(
            onClick = onClick,
            // apply ripple explicitly
            modifier = Modifier
                .size(type.size)
                .indication(
                    interactionSource,
                    ripple(color = rippleColor)  // propagate the ripple color to the appropriate place
                ),
            enabled = enabled,
            interactionSource = interactionSource,
            shape = CircleShape,
            colors = colors,
            contentPadding = contentPadding,
            content = content,
        )
    }
}

/**
 * Cancel button, ending user's camera interaction.
 */
@Composable
fun CancelButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    visible: Boolean
) {
    // Each button reads a separate slot of the composition-local style, so whatever provides
    // LocalBlinkRecognizerStyle higher in the tree decides colours, icon, padding, tint and
    // description without changing this code.
    val recognizerStyle = LocalBlinkRecognizerStyle.current.cancelButtonStyle

    BaseButton(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = recognizerStyle.containerColor
        ),
        rippleColor = recognizerStyle.rippleColor,
        type = ButtonType.Medium,
        modifier = modifier,
        contentPadding = recognizerStyle.padding,
        visible = visible
    ) {
        // fillMaxSize stretches the icon to the button's size minus the style padding. A null
        // contentDescription in the style falls back to the localized close-button string, so
        // screen readers always get a label.
        Icon(
            painter = painterResource(id = recognizerStyle.icon),
            contentDescription = recognizerStyle.contentDescription ?: stringResource(id = R.string.cd_close_button),
            tint = recognizerStyle.tint,
            modifier = Modifier
                .fillMaxSize()
        )
    }
}

/**
 * Rendered once for each State the provider yields, letting visible and hidden variants be checked
 * side by side; the black Surface gives the tinted icon a backdrop.
 */
@Preview
@Composable
private fun CancelButtonPreview(
    @PreviewParameter(provider = CancelButtonPreviewParameter::class)
    state: CancelButtonPreviewParameter.State,
) {
    ReceiptsTheme {
        Surface(color = Color.Black) {
            CancelButton(
                onClick = { },
                visible = state.isVisible
            )
        }
    }
}

/**
 * Torch-toggle button. It will change appearance based on whether the parameter `torchOn` is true.
 */
@Composable
fun TorchButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    visible: Boolean,
    torchOn: Boolean
) {
    val recognizerStyle = LocalBlinkRecognizerStyle.current.torchButtonStyle

    // torchOn selects the icon and, below, the matching description from the same icons pair, so
    // what is drawn and what is announced stay in step. For example, torchOn = true gives
    // icons.activated with activatedContentDescription, or cd_torch_button_on when that is null.
    val icon = if (torchOn) recognizerStyle.icons.activated else recognizerStyle.icons.normal
    val contentDescription = if (torchOn) {
        recognizerStyle.icons.activatedContentDescription ?: stringResource(id = R.string.cd_torch_button_on)
    } else {
        recognizerStyle.icons.normalContentDescription ?: stringResource(id = R.string.cd_torch_button_off)
    }

    BaseButton(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(containerColor = recognizerStyle.containerColor),
        rippleColor = recognizerStyle.rippleColor,
        type = ButtonType.Medium,
        modifier = modifier,
        contentPadding = recognizerStyle.padding,
        visible = visible
    ) {
        // Unlike the cancel icon, this Icon has no fillMaxSize and keeps its default size inside
        // the padded circle.
        Icon(
            painter = painterResource(icon),
            tint = recognizerStyle.tint,
            contentDescription = contentDescription
        )
    }
}

/**
 * Provider states combine visibility with torch on/off, so both icon variants can be previewed.
 */
@Preview
@Composable
private fun TorchButtonPreview(
    @PreviewParameter(provider = TorchButtonPreviewParameter::class)
    state: TorchButtonPreviewParameter.State,
) {
    ReceiptsTheme {
        Surface(color = Color.Black) {
            TorchButton(
                onClick = { },
                visible = state.isVisible,
                torchOn = state.isTorchOn
            )
        }
    }
}

/**
 * The button to indicate the user is done and wants to process the results. I.e. "Done" button.
 */
@Composable
fun FinishScanButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    visible: Boolean,
    active: Boolean,
) {
    val recognizerStyle = LocalBlinkRecognizerStyle.current.finishButtonStyle

    // active only switches between primaryContainerColor and secondaryContainerColor. enabled is
    // not passed, so BaseButton's default true applies and an inactive button still receives
    // clicks.
    BaseButton(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (active) recognizerStyle.primaryContainerColor else recognizerStyle.secondaryContainerColor
        ),
        rippleColor = recognizerStyle.rippleColor,
        type = ButtonType.Medium,
        modifier = modifier,
        contentPadding = recognizerStyle.padding,
        visible = visible
    ) {
        // When the style gives no description, the finish-scan string resource is used.
        Icon(
            painter = painterResource(recognizerStyle.icon),
            contentDescription = recognizerStyle.contentDescription ?: stringResource(id = R.string.cd_finish_scan_button),
            tint = recognizerStyle.tint
        )
    }
}

@Preview
@Composable
private fun FinishScanButtonPreview(
    @PreviewParameter(provider = FinishScanButtonPreviewParameter::class)
    state: FinishScanButtonPreviewParameter.State,
) {
    ReceiptsTheme {
        Surface(color = Color.Black) {
            FinishScanButton(
                onClick = { },
                visible = state.isVisible,
                active = state.isActive
            )
        }
    }
}

/**
 * The button to indicate the user is dissatisfied with capture quality and wants to retake the
 * photo.
 */
@Composable
fun RetakePhotoButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    visible: Boolean,
    active: Boolean,
) {
    val recognizerStyle = LocalBlinkRecognizerStyle.current.retakeButtonStyle

    // Same pattern as the finish button: the active flag picks the container colour only, and the
    // retake style supplies everything else.
    BaseButton(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (active) recognizerStyle.primaryContainerColor else recognizerStyle.secondaryContainerColor
        ),
        rippleColor = recognizerStyle.rippleColor,
        type = ButtonType.Medium,
        modifier = modifier,
        contentPadding = recognizerStyle.padding,
        visible = visible
    ) {
        // A null style description falls back to the retake-photo string resource.
        Icon(
            painter = painterResource(recognizerStyle.icon),
            contentDescription = recognizerStyle.contentDescription ?: stringResource(id = R.string.cd_retake_photo_button),
            tint = recognizerStyle.tint
        )
    }
}

@Preview
@Composable
private fun RetakePhotoButtonPreview(
    @PreviewParameter(provider = RetakeButtonPreviewParameter::class)
    state: RetakeButtonPreviewParameter.State,
) {
    ReceiptsTheme {
        Surface(color = Color.Black) {
            RetakePhotoButton(
                onClick = { },
                visible = state.isVisible,
                active = state.isActive
            )
        }
    }
}

/**
 * The button with the primary interacting action of taking photos.
 * Will show different styles - active or inactive.
 */
@Composable
fun CaptureButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    visible: Boolean,
    active: Boolean = true,
) {
    val recognizerStyle = LocalBlinkRecognizerStyle.current.captureButtonStyle

    // ButtonType.Large makes this one of the larger buttons alongside ConfirmButton. active
    // defaults to true here, so callers that omit it get primaryContainerColor.
    BaseButton(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (active) recognizerStyle.primaryContainerColor else recognizerStyle.secondaryContainerColor
        ),
        rippleColor = recognizerStyle.rippleColor,
        type = ButtonType.Large,
        modifier = modifier,
        contentPadding = recognizerStyle.padding,
        visible = visible
    ) {
        // A null style description falls back to the capture string resource.
        Icon(
            painter = painterResource(recognizerStyle.icon),
            contentDescription = recognizerStyle.contentDescription ?: stringResource(id = R.string.cd_capture_button),
            tint = recognizerStyle.tint
        )
    }
}

@Preview
@Composable
private fun CaptureButtonEnabledPreview(
    @PreviewParameter(provider = CaptureButtonPreviewParameter::class)
    state: CaptureButtonPreviewParameter.State,
) {
    ReceiptsTheme {
        Surface(color = Color.Black) {
            // The active flag comes from the provider, so active and inactive colour states can
            // both be previewed.
            CaptureButton(
                onClick = { },
                visible = state.isVisible,
                active = state.isActive
            )
        }
    }
}

/**
 * The button with confirm action to continue scanning.
 * Will show different styles - active or inactive.
 */
@Composable
fun ConfirmButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    visible: Boolean,
    active: Boolean,
) {
    val recognizerStyle = LocalBlinkRecognizerStyle.current.confirmButtonStyle

    // Large like the capture button, with the same primary/secondary colour switch on active.
    BaseButton(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (active) recognizerStyle.primaryContainerColor else recognizerStyle.secondaryContainerColor
        ),
        rippleColor = recognizerStyle.rippleColor,
        type = ButtonType.Large,
        modifier = modifier,
        contentPadding = recognizerStyle.padding,
        visible = visible
    ) {
        // The fallback description is the add-more string resource, matching the confirm button's
        // role of continuing the scan.
        Icon(
            painter = painterResource(id = recognizerStyle.icon),
            contentDescription = recognizerStyle.contentDescription ?: stringResource(id = R.string.cd_add_more_button),
            tint = recognizerStyle.tint
        )
    }
}

@Preview
@Composable
private fun ConfirmButtonPreview(
    @PreviewParameter(provider = ConfirmButtonPreviewParameter::class)
    state: ConfirmButtonPreviewParameter.State,
) {
    ReceiptsTheme {
        Surface(color = Color.Black) {
            // Provider states vary visibility and the active flag, covering both container
            // colours.
            ConfirmButton(
                onClick = { },
                visible = state.isVisible,
                active = state.isActive
            )
        }
    }
}
