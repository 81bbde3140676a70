/*
 * Defines the fixed set of camera hints and draws each one as a speech bubble: a rounded box with
 * a triangular point on one side. Each Tooltip object bundles a string resource, the side the
 * point sits on, where along that side it sits, and an Animation timing. AnimatedTooltip hands the
 * timing to FadeInFadeOut, which drives an alpha from a coroutine, and hands the string and
 * geometry to the Tooltip composable. That composable reads colors and sizes from
 * LocalBlinkRecognizerStyle, so that style must be provided above it. The bubble is painted in
 * drawBehind, where calculateTooltipPointPath and the placement helpers position the point.
 */
package com.microblink.camera.ui.internal.components

import androidx.annotation.StringRes
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.microblink.camera.ui.R
import com.microblink.camera.ui.internal.theme.LocalBlinkRecognizerStyle
import com.microblink.camera.ui.internal.theme.ReceiptsTheme

import kotlinx.coroutines.delay

/**
 * Every subclass is a singleton object that fixes all four properties, so callers pick a hint only
 * by choosing the object.
 */
sealed class Tooltip(
    @StringRes val textRes: Int,
    val direction: Direction,
    val placement: Placement,
    val animation: Animation
) {

    object InitialTooltip :
        Tooltip(
            textRes = R.string.recognizer_camera_initial_instruction,
            direction = Direction.Bottom,
            placement = Placement.Center,
            animation = Animation.AlignEdgesLongReceipt
        )

    object LongReceiptTooltip :
        Tooltip(
            textRes = R.string.recognizer_camera_long_receipt_add_photos_hint,
            direction = Direction.Bottom,
            placement = Placement.Center,
            animation = Animation.LongReceiptAddPhotos
        )

    object AlignNextImageTooltip :
        Tooltip(
            textRes = R.string.recognizer_align_image_hint,
            direction = Direction.Top,
            placement = Placement.Start,
            animation = Animation.StartNextPhoto
        )

    object BlurryTooltip :
        Tooltip(
            textRes = R.string.recognizer_blurry_image_tooltip,
            direction = Direction.Bottom,
            placement = Placement.Start,
            animation = Animation.BlurryImage
        )

    object MissingDataTooltip :
        Tooltip(
            textRes = R.string.recognizer_missing_data_tooltip,
            direction = Direction.Top,
            placement = Placement.End,
            animation = Animation.MissingData
        )


    /**
     * Side of the box the point sticks out from; both the draw code and calculatePadding reserve a
     * strip of pointHeight on that side.
     */
    enum class Direction {
        Top, Bottom, Start, End
    }

    /**
     * Where along the pointed side the tip lands; Start and End are measured inward from the
     * rect's edges by xForPlacement and yForPlacement.
     */
    enum class Placement {
        Start, Center, End
    }

    /**
     * All values are milliseconds, and they run in order once visible becomes true: fadeInDelay,
     * fadeInDuration, fadeOutDelay, fadeOutDuration. For BlurryImage that is 300 + 450 + 5500 +
     * 450, so the hint is fully gone 6700 ms later.
     */
    sealed class Animation(
        val fadeInDuration: Long,
        val fadeInDelay: Long,
        val fadeOutDuration: Long,
        val fadeOutDelay: Long,
    ) {

        object AlignEdgesLongReceipt :
            Animation(
                fadeInDuration = 450,
                fadeInDelay = 600,
                fadeOutDuration = 450,
                fadeOutDelay = 2500
            )

        object LongReceiptAddPhotos :
            Animation(
                fadeInDuration = 450,
                fadeInDelay = 600,
                fadeOutDuration = 450,
                fadeOutDelay = 2500
            )

        /**
         * Shortest timeline of the set: 100 + 450 + 2100 + 450 = 3100 ms from showing to fully
         * hidden.
         */
        object StartNextPhoto :
            Animation(
                fadeInDuration = 450,
                fadeInDelay = 100,
                fadeOutDuration = 450,
                fadeOutDelay = 2100
            )

        object BlurryImage :
            Animation(
                fadeInDuration = 450,
                fadeInDelay = 300,
                fadeOutDuration = 450,
                fadeOutDelay = 5500
            )

        object MissingData :
            Animation(
                fadeInDuration = 450,
                fadeInDelay = 600,
                fadeOutDuration = 450,
                fadeOutDelay = 5000
            )
    }
}

/**
 * Durations are narrowed to Int because tween takes Int milliseconds, while the delays stay Long
 * for delay().
 */
@Composable
fun AnimatedTooltip(tooltip: Tooltip, visible: Boolean, modifier: Modifier = Modifier) =
    FadeInFadeOut(
        visible = visible,
        modifier = modifier,
        fadeInDuration = tooltip.animation.fadeInDuration.toInt(),
        fadeInDelay = tooltip.animation.fadeInDelay,
        fadeOutDuration = tooltip.animation.fadeOutDuration.toInt(),
        fadeOutDelay = tooltip.animation.fadeOutDelay,
        content = {
            Tooltip(
                text = stringResource(tooltip.textRes),
                direction = tooltip.direction,
                placement = tooltip.placement,
            )
        },
    )

/**
 * The content fades in and then fades out on its own after fadeOutDelay, even while visible stays
 * true; the caller must toggle visible to play it again.
 */
@Composable
private fun FadeInFadeOut(
    visible: Boolean,
    modifier: Modifier = Modifier,
    fadeInDuration: Int = 300,
    fadeInDelay: Long = 0L,
    fadeOutDuration: Int = 300,
    fadeOutDelay: Long = 0L,
    content: @Composable () -> Unit,
) {
    // Remembered across recompositions and starting at 0, so the content stays invisible until the
    // fade-in writes to it.
    val alpha = remember { mutableFloatStateOf(0f) }

    // Keyed on visible: each change cancels the running coroutine, even in the middle of a fade,
    // and starts this block again.
    LaunchedEffect(key1 = visible) {
        if (visible) {
            delay(fadeInDelay)
            // animate suspends until the tween ends, so the hold and the fade-out below begin only
            // after full opacity is reached.
            animate(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = tween(durationMillis = fadeInDuration),
            ) { value, _ -> alpha.floatValue = value }

            delay(fadeOutDelay)
            animate(
                initialValue = 1f,
                targetValue = 0f,
                animationSpec = tween(durationMillis = fadeOutDuration),
            ) { value, _ -> alpha.floatValue = value }
        } else {
            // Hiding is immediate, with no fade-out. A later true starts again from 0, because
            // both animate calls begin from fixed values.
            alpha.floatValue = 0f
        }
    }

    // Previews don't run the animation, so a visible tooltip is shown fully opaque there.
    val alphaValue =
        if (LocalInspectionMode.current && visible) 1f
        else alpha.floatValue

    // The alpha modifier covers both the drawBehind bubble and the text, so the shape and its
    // label fade together.
    Box(modifier = modifier.alpha(alphaValue), contentAlignment = Alignment.TopStart) { content() }
}

/**
 * Draws one bubble sized by its Text. In the pointed direction the tip ends exactly at the Box
 * edge, so the point is painted inside the measured area.
 */
@Composable
fun Tooltip(
    text: String,
    modifier: Modifier = Modifier,
    direction: Tooltip.Direction = Tooltip.Direction.Bottom,
    placement: Tooltip.Placement = Tooltip.Placement.Center,
) {
    val density = LocalDensity.current
    val tooltipStyle = LocalBlinkRecognizerStyle.current.tooltipStyle

    val tooltipColor = tooltipStyle.tooltipColor
    val textColor = tooltipStyle.textColor

    val tooltipPointHeight = tooltipStyle.pointHeight
    val tooltipCornerRadius = tooltipStyle.boxRadius
    // Converted to pixels for the draw lambda, while the Dp pointHeight is still passed to
    // calculatePadding for layout.
    val tooltipPointHeightPx = with(density) { tooltipPointHeight.toPx() }
    val cornerRadiusPx = with(density) { tooltipCornerRadius.toPx() }

    Box(
        modifier =
            modifier.drawBehind {
                // The box leaves a strip of pointHeight on the pointed side for the triangle. For
                // example, a 200x60 px Box with Bottom and a 10 px point gives a box from y 0 to
                // 50, and the tip reaches y 60.
                val tooltipRect =
                    when (direction) {
                        Tooltip.Direction.Top ->
                            Rect(
                                left = 0f,
                                top = tooltipPointHeightPx,
                                right = size.width,
                                bottom = size.height,
                            )
                        Tooltip.Direction.Bottom ->
                            Rect(
                                left = 0f,
                                top = 0f,
                                right = size.width,
                                bottom = size.height - tooltipPointHeightPx,
                            )
                        Tooltip.Direction.Start ->
                            Rect(
                                left = tooltipPointHeightPx,
                                top = 0f,
                                right = size.width,
                                bottom = size.height,
                            )
                        Tooltip.Direction.End ->
                            Rect(
                                left = 0f,
                                top = 0f,
                                right = size.width - tooltipPointHeightPx,
                                bottom = size.height,
                            )
                    }

                // The rounded box and the triangle go into one path and are filled once with
                // tooltipColor, so they read as a single shape; the triangle's base lies on the
                // box edge.
                val path = Path()
                path.addRoundRect(
                    RoundRect(
                        rect = tooltipRect,
                        radiusX = cornerRadiusPx,
                        radiusY = cornerRadiusPx,
                    )
                )
                path.addPath(
                    calculateTooltipPointPath(
                        tooltipBox = tooltipRect,
                        pointHeightPx = tooltipPointHeightPx,
                        direction = direction,
                        placement = placement,
                    )
                )

                drawPath(path, tooltipColor)
            },
        contentAlignment = Alignment.Center,
    ) {
        // The first padding spaces the text from the box edges. The second adds pointHeight on the
        // pointed side, which makes the Box large enough to hold the strip the draw code uses for
        // the point.
        Text(
            modifier =
                Modifier.padding(horizontal = 24.dp, vertical = 12.dp)
                    .padding(calculatePadding(direction, tooltipPointHeight)),
            text = text,
            color = textColor,
            style = TextStyle(fontSize = 13.sp, textAlign = TextAlign.Center),
        )
    }
}

/**
 * Pads only the pointed side, by the point height, matching the strip that the draw code carves
 * out of the Box.
 */
private fun calculatePadding(direction: Tooltip.Direction, tooltipPointHeight: Dp) =
    when (direction) {
        Tooltip.Direction.Top -> PaddingValues(top = tooltipPointHeight)
        Tooltip.Direction.Bottom -> PaddingValues(bottom = tooltipPointHeight)
        Tooltip.Direction.Start -> PaddingValues(start = tooltipPointHeight)
        Tooltip.Direction.End -> PaddingValues(end = tooltipPointHeight)
    }

/**
 * Builds a closed triangle whose base sits on the tooltipBox edge and whose tip extends
 * pointHeightPx outward. For Top and Bottom the base is 4 × pointHeightPx wide; for Start and End
 * it is 2 × pointHeightPx tall. Example: Top, box top 10, placementX 100 and point 10 give
 * (80,10), (100,0) and (120,10).
 */
private fun calculateTooltipPointPath(
    tooltipBox: Rect,
    pointHeightPx: Float,
    direction: Tooltip.Direction,
    placement: Tooltip.Placement,
): Path =
    Path().apply {
        when (direction) {
            Tooltip.Direction.Top -> {
                val placementX = xForPlacement(placement, tooltipBox)

                moveTo(placementX - pointHeightPx * 2f, tooltipBox.top)
                lineTo(placementX, tooltipBox.top - pointHeightPx)
                lineTo(placementX + pointHeightPx * 2f, tooltipBox.top)
                close()
            }
            Tooltip.Direction.Bottom -> {
                val placementX = xForPlacement(placement, tooltipBox)

                moveTo(placementX - pointHeightPx * 2f, tooltipBox.bottom)
                lineTo(placementX, tooltipBox.bottom + pointHeightPx)
                lineTo(placementX + pointHeightPx * 2f, tooltipBox.bottom)
                close()
            }
            Tooltip.Direction.Start -> {
                val placementY = yForPlacement(placement, tooltipBox)

                moveTo(tooltipBox.left, placementY - pointHeightPx)
                lineTo(tooltipBox.left - pointHeightPx, placementY)
                lineTo(tooltipBox.left, placementY + pointHeightPx)
                close()
            }
            Tooltip.Direction.End -> {
                val placementY = yForPlacement(placement, tooltipBox)

                moveTo(tooltipBox.right, placementY - pointHeightPx)
                lineTo(tooltipBox.right + pointHeightPx, placementY)
                lineTo(tooltipBox.right, placementY + pointHeightPx)
                close()
            }
        }
    }

@Preview
@Composable
private fun NextImageTooltipPreview() =
    ReceiptsTheme {
        AnimatedTooltip(
            tooltip = Tooltip.AlignNextImageTooltip,
            modifier = Modifier.padding(8.dp),
            visible = true,
        )
    }

@Preview
@Composable
private fun BlurryTooltipPreview() =
    ReceiptsTheme {
        AnimatedTooltip(
            tooltip = Tooltip.BlurryTooltip,
            modifier = Modifier.padding(8.dp),
            visible = true,
        )
    }

@Preview
@Composable
private fun InitialTooltipPreview() =
    ReceiptsTheme {
        AnimatedTooltip(
            tooltip = Tooltip.InitialTooltip,
            modifier = Modifier.padding(8.dp),
            visible = true,
        )
    }

@Preview
@Composable
private fun LongReceiptTooltipPreview() =
    ReceiptsTheme {
        AnimatedTooltip(
            tooltip = Tooltip.LongReceiptTooltip,
            modifier = Modifier.padding(8.dp),
            visible = true,
        )
    }

@Preview
@Composable
private fun MissingDataTooltipPreview() =
    ReceiptsTheme {
        AnimatedTooltip(
            tooltip = Tooltip.MissingDataTooltip,
            modifier = Modifier.padding(8.dp),
            visible = true,
        )
    }

/**
 * Calls the plain Tooltip directly to show the Start and End directions, which none of the Tooltip
 * objects use.
 */
@Preview
@Composable
private fun DummyTooltipStartPreview() =
    ReceiptsTheme {
        Tooltip(
            text = "Tooltip\npreview",
            modifier = Modifier.padding(8.dp),
            direction = Tooltip.Direction.Start,
        )
    }

@Preview
@Composable
private fun DummyTooltipEndPreview() =
    ReceiptsTheme {
        Tooltip(
            text = "Tooltip\npreview",
            modifier = Modifier.padding(8.dp),
            direction = Tooltip.Direction.End,
        )
    }

/**
 * Start and End sit 18% of the width in from their matching edges; for a rect from x 0 to 200 the
 * three placements give 36, 100 and 164.
 */
private fun xForPlacement(placement: Tooltip.Placement, rect: Rect): Float =
    when (placement) {
        Tooltip.Placement.Start -> rect.left + (rect.right - rect.left) * 0.18f
        Tooltip.Placement.Center -> rect.left + (rect.right - rect.left) / 2f
        Tooltip.Placement.End -> rect.right - (rect.right - rect.left) * 0.18f
    }

/**
 * Same scheme on the vertical axis at 40%; for a rect from y 0 to 60 that gives 24, 30 and 36, so
 * Start and End stay close to the middle.
 */
private fun yForPlacement(placement: Tooltip.Placement, rect: Rect): Float =
    when (placement) {
        Tooltip.Placement.Start -> rect.top + (rect.bottom - rect.top) * 0.40f
        Tooltip.Placement.Center -> rect.top + (rect.bottom - rect.top) / 2f
        Tooltip.Placement.End -> rect.bottom - (rect.bottom - rect.top) * 0.40f
    }
