/*
 * Builds the scan screen's content inside a ConstraintLayout scope: the recognizer camera view,
 * the optional captured and last-confirmed bitmaps moved by animated translations, two edge texts,
 * a hint line and a tooltip. On each composition it writes contentTracker, resets the scope,
 * creates fresh refs and constrains every child to the parent. After composition is applied, a
 * SideEffect wraps a clone of the scope's container in a RawConstraintSet. The first set fills
 * both start and end, and later sets are sent through the channel.
 */
package com.microblink.camera.ui.internal

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import com.microblink.RecognizerView
import com.microblink.camera.ui.internal.components.AnimatedTooltip
import com.microblink.camera.ui.internal.components.ReceiptEdgeText
import com.microblink.camera.ui.internal.components.Tooltip
import kotlinx.coroutines.channels.Channel

@Suppress("FunctionName")
@Composable
internal fun ConstraintLayoutContentLambda(
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope,
    channel: Channel<RawConstraintSet>,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>,
    recognizerView: RecognizerView,
    onRecognizerViewCreated: (RecognizerView) -> Unit,
    uiModel: ScanUIModel,
    density: Density,
    hintAlpha: Animatable<Float, AnimationVector1D>,
    capturedImageTranslationY: Animatable<Float, AnimationVector1D>,
    confirmedImageTranslationY: Animatable<Float, AnimationVector1D>,
    hintYPosition: MutableFloatState,
) {
    contentTracker.value = Unit
    // Only an Unknown source is changed to Content, so a source that is already set is kept.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }
    // Clearing the previous pass's refs and constraints lets the createRef calls below start from
    // an empty scope instead of adding to the old one.
    scope.reset()
    with(scope) {
        val recognizerViewRef = createRef()
        val capturedImageRef = createRef()
        val confirmedImageRef = createRef()
        val topBottomGuideRef = createRef()
        val bottomTopGuideRef = createRef()
        val hintTextRef = createRef()
        val imageTooltipRef = createRef()
        // The factory hands back the caller's recognizerView instance and reports it through
        // onRecognizerViewCreated, and the empty onRelease leaves that view untouched here.
        AndroidView(
            factory = {
                onRecognizerViewCreated(recognizerView)
                recognizerView
            },
            modifier = Modifier.constrainAs(recognizerViewRef) {
                // Centering with fillToConstraints on both axes stretches the camera view over the
                // whole parent.
                centerTo(parent)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            },
            onRelease = {})
        // Composed only while a captured bitmap exists, and the pixel translation becomes dp
        // through density, so 300px at density 3 is a 100dp downward offset.
        uiModel.capturedBitmap?.let { bitmap ->
            Image(
                modifier = Modifier.constrainAs(capturedImageRef) {
                    centerTo(parent)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }.offset(y = with(density) { capturedImageTranslationY.value.toDp() }),
                bitmap = bitmap.asImageBitmap(),
                contentScale = ContentScale.FillHeight,
                alignment = Alignment.Center,
                contentDescription = null
            )
        }
        // Both edge texts are centered horizontally, one pinned to the parent's top and one to its
        // bottom.
        ReceiptEdgeText(
            modifier = Modifier.constrainAs(topBottomGuideRef) {
                centerHorizontallyTo(parent)
                top.linkTo(parent.top)
            }
        )
        ReceiptEdgeText(
            modifier = Modifier.constrainAs(bottomTopGuideRef) {
                centerHorizontallyTo(parent)
                bottom.linkTo(parent.bottom)
            }
        )
        // The confirmed image is pinned to the top with full width and keeps its own height.
        // FillBounds stretches the bitmap without keeping its aspect ratio.
        uiModel.lastConfirmedBitmap?.let { bitmap ->
            Image(
                modifier = Modifier.constrainAs(confirmedImageRef) {
                    centerHorizontallyTo(parent)
                    top.linkTo(parent.top)
                    width = Dimension.fillToConstraints
                }.offset(y = with(density) { confirmedImageTranslationY.value.toDp() }),
                bitmap = bitmap.asImageBitmap(),
                contentScale = ContentScale.FillBounds,
                contentDescription = null
            )
        }
        // The hint gets its Y position in dp and the current alpha, and linking all four edges
        // centers it in the parent.
        HintLine(
            scope,
            with(density) { hintYPosition.floatValue.toDp() },
            hintAlpha.value,
            Modifier.constrainAs(hintTextRef) {
                linkTo(
                    start = parent.start,
                    top = parent.top,
                    end = parent.end,
                    bottom = parent.bottom
                )
            }
        )
        // Remembered across recompositions, this holds half of the tooltip box's measured width in
        // pixels and stays 0 until the first layout reports a size.
        val anchorBitmapBounds =
            remember { mutableIntStateOf(0) }
        val alignToAnchorModifier = Modifier.constrainAs(imageTooltipRef) {
            top.linkTo(parent.top)
            centerHorizontallyTo(parent)
        }
        // The tooltip sits 4dp below the hint line, shifted further by the measured size.
        Box(
            modifier = alignToAnchorModifier
                .offset(
                    y = 4.dp + with(density) {
                        (hintYPosition.floatValue + anchorBitmapBounds.intValue).toDp()
                    }
                )
                .onGloballyPositioned { coordinates ->
                    anchorBitmapBounds.intValue = coordinates.size.width / 2
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Whether the tooltip shows follows uiModel.displayStartNewImageImageTooltip.
            AnimatedTooltip(
                Tooltip.AlignNextImageTooltip,
                uiModel.displayStartNewImageImageTooltip
            )
        }
    }
    // Hands the freshly built constraints to the layout once composition has been applied.
    SideEffect(
        effect = remember<() -> Unit>(scope, channel) { ({
            // Wrapping a clone keeps the published set apart from the scope, which the next
            // composition resets and fills again.
            val newSet =
                RawConstraintSet(scope.containerObject.clone())
            // If either state is still null, both get the same first set. trySend does not
            // suspend, and a failed send is ignored, so that set is dropped.
            if (start.value == null || end.value == null) {
                start.value = newSet
                end.value = start.value
            } else {
                channel.trySend(newSet)
            }
        }) })
}
