/*
 * Builds the camera-scanning overlay as one ConstraintLayout composable that reads visibility and
 * emphasis flags from a ScanUIModel and places buttons, tooltips, receipt chips and suggestion
 * text against shared guidelines. Each click is passed to a lambda supplied by the caller, and
 * this composable keeps no state of its own. The caller owns the torch flag, the shutter animation
 * and the chip data, so showing or hiding anything means recomposing with a new model. Children
 * are declared in drawing order, so the Shutter, declared last, is painted over all the others.
 */
package com.microblink.camera.ui.internal

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.microblink.camera.ui.internal.components.AnimatedTooltip
import com.microblink.camera.ui.internal.components.CancelButton
import com.microblink.camera.ui.internal.components.CaptureButton
import com.microblink.camera.ui.internal.components.ChipContainer
import com.microblink.camera.ui.internal.components.ConfirmButton
import com.microblink.camera.ui.internal.components.FinishScanButton
import com.microblink.camera.ui.internal.components.RetakePhotoButton
import com.microblink.camera.ui.internal.components.SuggestionText
import com.microblink.camera.ui.internal.components.Tooltip
import com.microblink.camera.ui.internal.components.TorchButton

/**
 * Reading shutterAlpha.value during composition, rather than inside a deferred lambda, makes this
 * function recompose on every frame of the shutter animation.
 */
@Suppress("LongParameterList", "LongMethod")
@Composable
internal fun CameraRecognizerViewContent(
    uiModel: ScanUIModel,
    onCloseClick: () -> Unit,
    onTorchClick: () -> Unit,
    isTorchOn: Boolean,
    onCaptureImageClick: () -> Unit,
    onRetakeImageClick: () -> Unit,
    onAddMoreImagesClick: () -> Unit,
    onFinishScanClick: () -> Unit,
    shutterAlpha: Animatable<Float, AnimationVector1D>,
    receiptData: List<ChipContainerData>
) {
    // All references are created before any child is placed, so a constraint can point at an
    // element composed further down, as the initial tooltip does with captureButton.
    ConstraintLayout {
        val topChips = createRef()
        val shutter = createRef()
        val torchButton = createRef()
        val exitScan = createRef()
        val blurryTooltip = createRef()
        val retakeButton = createRef()
        val initialTooltip = createRef()
        val addTooltip = createRef()
        val captureButton = createRef()
        val confirm = createRef()
        val finishButton = createRef()
        val missingDataTooltip = createRef()
        val suggestionText = createRef()
        // The two 36dp guidelines bound a horizontal band for centred controls. The bottom
        // guideline sits at 70% of the height, so in an 800dp-tall layout it lies at 560dp.
        val startGuideline = createGuidelineFromStart(36.dp)
        val endGuideline = createGuidelineFromEnd(36.dp)
        val bottomGuideline = createGuidelineFromTop(0.7f)

        // While this flag is false, the Box is not composed and the topChips reference stays
        // unused. Nothing else links to it, so the other elements keep their positions.
        if (uiModel.chipContainerIsVisible) {
            Box(
                modifier = Modifier
                    .padding(end = 40.dp)
                    .constrainAs(topChips) {
                        // With the top on the guideline and the bottom on the parent, the box is
                        // centred in the lowest 30% of the screen, the 560–800dp band in the
                        // example above.
                        top.linkTo(bottomGuideline)
                        bottom.linkTo(parent.bottom)
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // The chips show a loading state whenever the model flags missing data as loading.
                ChipContainer(receiptData, isLoading = uiModel.displayMissingDataLoading)
            }
        }

        CancelButton(
            onClick = onCloseClick,
            modifier = Modifier
                .padding(start = 12.dp, top = 32.dp)
                .constrainAs(exitScan) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                },
            isVisible = uiModel.exitScanButton.isVisible
        )
        TorchButton(
            onClick = onTorchClick,
            modifier = Modifier
                .padding(top = 32.dp, end = 12.dp)
                .constrainAs(torchButton) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                },
            isVisible = uiModel.torchButton.isVisible,
            isTorchOn = isTorchOn
        )
        // This tooltip is centred vertically between the retake button's bottom edge and the
        // parent's bottom, then lifted by 16dp of padding. Horizontally it is centred in the
        // guideline band, shifted 8dp by the start margin.
        AnimatedTooltip(
            tooltip = Tooltip.BlurryTooltip,
            toBeDisplayed = uiModel.displayBlurryTooltip,
            modifier = Modifier
                .constrainAs(blurryTooltip) {
                    start.linkTo(anchor = startGuideline, margin = 8.dp)
                    end.linkTo(anchor = endGuideline)
                    top.linkTo(retakeButton.bottom)
                    bottom.linkTo(parent.bottom)
                }
                .padding(bottom = 16.dp)
        )
        AnimatedTooltip(
            tooltip = Tooltip.InitialTooltip,
            toBeDisplayed = uiModel.displayInitialTooltip,
            modifier = Modifier
                .constrainAs(initialTooltip) {
                    start.linkTo(anchor = startGuideline, margin = 8.dp)
                    end.linkTo(anchor = endGuideline)
                    // Only the bottom is constrained, so the tooltip rests directly on top of the
                    // capture button.
                    bottom.linkTo(anchor = captureButton.top)
                }
                .padding(bottom = 8.dp)
        )
        AnimatedTooltip(
            tooltip = Tooltip.LongReceiptTooltip,
            toBeDisplayed = uiModel.displayAddMorePhotosTooltip,
            modifier = Modifier
                .constrainAs(addTooltip) {
                    start.linkTo(anchor = startGuideline, margin = 8.dp)
                    end.linkTo(anchor = endGuideline)
                    // This tooltip is anchored below the confirm button rather than the capture
                    // button, although both buttons use the same horizontal constraints.
                    top.linkTo(confirm.bottom)
                    bottom.linkTo(parent.bottom)
                }
                .padding(bottom = 8.dp)
        )
        // The capture and confirm buttons occupy the same spot with 24dp of bottom padding. Which
        // one the user sees depends only on their isVisible flags in the model.
        CaptureButton(
            onClick = onCaptureImageClick,
            modifier = Modifier
                .padding(bottom = 24.dp)
                .constrainAs(captureButton) {
                    start.linkTo(anchor = startGuideline, margin = 8.dp)
                    end.linkTo(anchor = endGuideline)
                    bottom.linkTo(anchor = parent.bottom)
                },
            isVisible = uiModel.captureButton.isVisible
        )
        // The retake and finish buttons mirror each other at the two guidelines, each inset 32dp
        // and raised 45dp. This places them beside the centred capture or confirm button.
        RetakePhotoButton(
            onClick = onRetakeImageClick,
            modifier = Modifier
                .padding(start = 32.dp, bottom = 45.dp)
                .constrainAs(retakeButton) {
                    start.linkTo(anchor = startGuideline)
                    bottom.linkTo(parent.bottom)
                },
            isVisible = uiModel.retakeButton.isVisible,
            isPrimary = uiModel.retakeButton.isPrimary
        )
        // This button triggers onAddMoreImagesClick, not a separate confirm callback.
        ConfirmButton(
            onClick = onAddMoreImagesClick,
            modifier = Modifier
                .padding(bottom = 24.dp)
                .constrainAs(confirm) {
                    start.linkTo(anchor = startGuideline)
                    end.linkTo(anchor = endGuideline)
                    bottom.linkTo(anchor = parent.bottom)
                },
            isVisible = uiModel.confirmButton.isVisible,
            isPrimary = uiModel.confirmButton.isPrimary
        )
        FinishScanButton(
            onClick = onFinishScanClick,
            modifier = Modifier
                .padding(end = 32.dp, bottom = 45.dp)
                .constrainAs(finishButton) {
                    end.linkTo(anchor = endGuideline)
                    bottom.linkTo(parent.bottom)
                },
            isVisible = uiModel.finishScanButton.isVisible,
            isPrimary = uiModel.finishScanButton.isPrimary
        )
        // This tooltip shares its vertical band, from the 70% guideline to the bottom, with the
        // chip container.
        AnimatedTooltip(
            tooltip = Tooltip.MissingDataTooltip,
            toBeDisplayed = uiModel.displayMissingDataTooltip,
            modifier = Modifier
                .constrainAs(missingDataTooltip) {
                    start.linkTo(anchor = startGuideline, margin = 8.dp)
                    end.linkTo(anchor = endGuideline)
                    top.linkTo(anchor = bottomGuideline)
                    bottom.linkTo(parent.bottom)
                }
                .padding(vertical = 8.dp)
        )
        // Only a bottom constraint is given here, with no horizontal one.
        SuggestionText(
            state = uiModel.suggestionTextState,
            modifier = Modifier
                .constrainAs(suggestionText) {
                    bottom.linkTo(parent.bottom)
                }
        )
        // The shutter is linked to all four parent edges and is drawn last, so at non-zero alpha
        // it covers the whole overlay.
        Shutter(
            alpha = shutterAlpha.value,
            modifier = Modifier.constrainAs(shutter) {
                bottom.linkTo(parent.bottom)
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )
    }
}
