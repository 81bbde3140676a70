package com.microblink.camera.ui.internal.theme

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import com.microblink.camera.ui.R

/**
 * Style for Blink Recognizer UI elements.
 *
 * @property guidelineHintColor the color of the hint for guideline style.
 * @property shutterSurfaceColor the color of shutter surface.
 * @property progressBarColor the color of progress bar.
 * @property tooltipStyle the style of tooltip UI element.
 * @property torchButtonStyle the style of torch button.
 * @property cancelButtonStyle the style of cancel button.
 * @property retakeButtonStyle the style of retake button.
 * @property finishButtonStyle the style of finish button.
 * @property captureButtonStyle the style of capture button.
 * @property confirmButtonStyle the style of confirm button.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
@Immutable
data class BlinkRecognizerStyle(
    val guidelineHintColor: Color,
    val shutterSurfaceColor: Color,
    val progressBarColor: Color,
    val tooltipStyle: ToolTipStyle,
    val torchButtonStyle: TorchButtonStyle,
    val cancelButtonStyle: CancelButtonStyle,
    val retakeButtonStyle: RetakeButtonStyle,
    val finishButtonStyle: FinishButtonStyle,
    val captureButtonStyle: CaptureButtonStyle,
    val confirmButtonStyle: ConfirmButtonStyle
) {
    /**
     * Style for tooltip UI element.
     *
     * @property tooltipColor the background color of tooltip UI element.
     * @property textColor the color of the text inside tooltip.
     * @property pointHeight the height of the point at the bottom of the tooltip.
     * @property boxRadius the radius of the tooltip corners.
     */
    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Immutable
    data class ToolTipStyle(
        val tooltipColor: Color,
        val textColor: Color,
        val pointHeight: Dp,
        val boxRadius: Dp
    ) {
        /**
         * The companion holds only the defaults factory and its resource-backed fallbacks. The
         * factory passes arguments to the constructor by position. tooltipColor and textColor are
         * both Color, and pointHeight and boxRadius are both Dp, so reordering either pair in the
         * constructor would swap the values without a compile error.
         */
        @Keep
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        companion object {
            /**
             * Computed by a composable getter rather than stored, so the value is read from
             * resources on every access and follows the current configuration. dimensionResource
             * is composable, so this can only be read during composition. That is why it serves
             * only as a default argument of the composable defaults() below.
             */
            private val DEFAULT_POINT_HEIGHT: Dp
                @Composable
                get() = dimensionResource(id = R.dimen.default_tooltip_point_height)

            /**
             * Same rule as the point height: it is resolved from resources on each read, and only
             * inside composition.
             */
            private val DEFAULT_BOX_RADIUS: Dp
                @Composable
                get() = dimensionResource(id = R.dimen.default_tooltip_box_radius)

            /**
             * Returns the default [ToolTipStyle] for [BlinkRecognizerStyle].
             *
             * @param tooltipColor the color of the tooltip. By default, it's [ColorScheme.primary].
             * @param textColor the color of text inside the tooltip. By default, it's [ColorScheme.onPrimary].
             * @param pointHeight the size of the triangular point in dp at the bottom of the rectangle that fills the tip.
             * By default, it's R.dimen.default_tooltip_point_height.
             * @param boxRadius the rounding of the tooltip in dp. By default, it's R.dimen.default_tooltip_box_radius.
             */
            @Composable
            fun defaults(
                tooltipColor: Color = MaterialTheme.colorScheme.primary,
                textColor: Color = MaterialTheme.colorScheme.onPrimary,
                pointHeight: Dp = DEFAULT_POINT_HEIGHT,
                boxRadius: Dp = DEFAULT_BOX_RADIUS
            ) = ToolTipStyle(
                tooltipColor,
                textColor,
                pointHeight,
                boxRadius
            )
        }
    }

    /**
     * Style for torch button UI element.
     *
     * @property containerColor the background color of the torch button.
     * @property rippleColor the color of the ripple effect when pressing the button.
     * @property padding the inner padding of the button.
     * @property icons the icons of torch button pressed and not pressed states.
     * @property tint the color of the icon.
     */
    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Immutable
    data class TorchButtonStyle(
        val containerColor: Color,
        val rippleColor: Color,
        val padding: PaddingValues,
        val icons: Icons,
        val tint: Color
    ) {

        /**
         * The icons of torch button pressed and not pressed states.
         *
         * @property activated the icon for torch button pressed state.
         * @property activatedContentDescription the content description of torch button pressed state.
         * @property normal the icon for torch button not pressed state.
         * @property normalContentDescription the content description of torch button not pressed state.
         */
        @Keep
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        @Immutable
        data class Icons(
            @DrawableRes val activated: Int,
            val activatedContentDescription: String? = null,
            @DrawableRes val normal: Int,
            val normalContentDescription: String? = null
        ) {

            @Keep
            @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
            companion object {

                /**
                 * Returns the default [Icons] for [TorchButtonStyle].
                 *
                 * @param activated the icon for torch button pressed state.
                 * @param activatedContentDescription the content description of torch button pressed state.
                 * @param normal the icon for torch button not pressed state.
                 * @param normalContentDescription the content description of torch button not pressed state.
                 */
                @Composable
                @Suppress("LongParameterList")
                fun defaults(
                    @DrawableRes activated: Int = R.drawable.ic_torch_on,
                    activatedContentDescription: String? = null,
                    @DrawableRes normal: Int = R.drawable.ic_torch,
                    normalContentDescription: String? = null
                ) = Icons(
                    activated,
                    activatedContentDescription,
                    normal,
                    normalContentDescription
                )
            }
        }

        /**
         * Colors are read from MaterialTheme.colorScheme at call time, so the returned style
         * follows the theme around the caller. Padding defaults to the none dimension, unlike the
         * cancel button, which uses the normal padding. The icons come from Icons.defaults(),
         * whose content descriptions default to null.
         */
        @Keep
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        companion object {

            /**
             * Returns the default [TorchButtonStyle] for [BlinkRecognizerStyle].
             *
             * @param containerColor the background color of the torch button.
             * @param rippleColor the color of the ripple effect when pressing the button.
             * @param padding the inner padding of the button.
             * @param icons the icons for the pressed and not pressed state of the torch button.
             * @param tint the tint of the torch button.
             */
            @Composable
            @Suppress("LongParameterList")
            fun defaults(
                containerColor: Color = MaterialTheme.colorScheme.secondary,
                rippleColor: Color = MaterialTheme.colorScheme.onSecondary,
                padding: PaddingValues = PaddingValues(dimensionResource(id = R.dimen.default_padding_none)),
                icons: Icons = Icons.defaults(),
                tint: Color = MaterialTheme.colorScheme.onPrimary
            ) = TorchButtonStyle(
                containerColor = containerColor,
                rippleColor = rippleColor,
                padding = padding,
                icons = icons,
                tint = tint
            )
        }
    }

    /**
     * Style for cancel button UI element.
     *
     * @property containerColor the background color of the cancel button.
     * @property rippleColor the color of the ripple effect when pressing the button.
     * @property padding the inner padding of the button.
     * @property icon the icon of cancel button.
     * @property contentDescription the content description of cancel button.
     * @property tint the color of the icon.
     */
    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Immutable
    data class CancelButtonStyle(
        val containerColor: Color,
        val rippleColor: Color,
        val padding: PaddingValues,
        @DrawableRes val icon: Int,
        val contentDescription: String?,
        val tint: Color
    ) {
        @Keep
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        companion object {
            /**
             * Theme-driven colors as for the torch button, but the inner padding defaults to the
             * normal dimension rather than none. Arguments are passed by name here, so constructor
             * order does not matter. contentDescription has no default in the constructor; this
             * function supplies null.
             */
            @Composable
            fun defaults(
                containerColor: Color = MaterialTheme.colorScheme.secondary,
                rippleColor: Color = MaterialTheme.colorScheme.onSecondary,
                padding: PaddingValues = PaddingValues(dimensionResource(id = R.dimen.default_padding_normal)),
                @DrawableRes icon: Int = R.drawable.ic_exit,
                contentDescription: String? = null,
                tint: Color = MaterialTheme.colorScheme.onPrimary,
            ) = CancelButtonStyle(
                containerColor = containerColor,
                rippleColor = rippleColor,
                padding = padding,
                icon = icon,
                contentDescription = contentDescription,
                tint = tint
            )
        }
    }

    /**
     * Style for retake button UI element.
     *
     * @property primaryContainerColor the background color of the retake button.
     * @property secondaryContainerColor the color of the retake button pressed effect.
     * @property rippleColor the color of the ripple effect when pressing the button.
     * @property icon the icon of retake button.
     * @property padding the inner padding of the button.
     * @property tint the color of the icon.
     * @property contentDescription the content description of retake button.
     */
    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Immutable
    data class RetakeButtonStyle(
        val primaryContainerColor: Color,
        val secondaryContainerColor: Color,
        val rippleColor: Color,
        @DrawableRes val icon: Int,
        val padding: PaddingValues,
        val tint: Color,
        val contentDescription: String?
    ) {

        /**
         * Arguments go to the constructor by position. primaryContainerColor,
         * secondaryContainerColor, rippleColor and tint are all Color, so a reordering among them
         * in either the constructor or this call would swap colors silently. icon, padding and
         * contentDescription have distinct types, so misplacing them fails to compile.
         */
        @Keep
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        companion object {
            /**
             * Returns the default [RetakeButtonStyle] for [BlinkRecognizerStyle].
             *
             * @param primaryContainerColor the background color of the retake button.
             * @param secondaryContainerColor the color of the retake button pressed effect.
             * @param rippleColor the color of the ripple effect when pressing the button.
             * @param icon the icon of retake button.
             * @param padding the inner padding of the button.
             * @param tint the color of the icon.
             * @param contentDescription the content description of retake button.
             */
            @Composable
            @Suppress("LongParameterList")
            fun defaults(
                primaryContainerColor: Color = MaterialTheme.colorScheme.primary,
                secondaryContainerColor: Color = MaterialTheme.colorScheme.secondary,
                rippleColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
                @DrawableRes icon: Int = R.drawable.ic_retake,
                padding: PaddingValues = PaddingValues(dimensionResource(id = R.dimen.default_padding_none)),
                tint: Color = MaterialTheme.colorScheme.onPrimary,
                contentDescription: String? = null
            ) = RetakeButtonStyle(
                primaryContainerColor,
                secondaryContainerColor,
                rippleColor,
                icon,
                padding,
                tint,
                contentDescription
            )
        }
    }

    /**
     * Style for finish button UI element.
     *
     * @property primaryContainerColor the background color of the finish button.
     * @property secondaryContainerColor the color of the finish button pressed effect.
     * @property rippleColor the color of the ripple effect when pressing the button.
     * @property icon the icon of finish button.
     * @property padding the inner padding of the button.
     * @property tint the color of the icon.
     * @property contentDescription the content description of finish button.
     */
    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Immutable
    data class FinishButtonStyle(
        val primaryContainerColor: Color,
        val secondaryContainerColor: Color,
        val rippleColor: Color,
        @DrawableRes val icon: Int,
        val padding: PaddingValues,
        val tint: Color,
        val contentDescription: String?
    ) {

        /**
         * Same parameters, defaults and positional call as the retake button; only the default
         * icon differs. The four Color parameters must stay in constructor order, since a swap
         * among them still compiles.
         */
        @Keep
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        companion object {
            /**
             * Returns the default [FinishButtonStyle] for [BlinkRecognizerStyle].
             *
             * @param primaryContainerColor the background color of the finish button.
             * @param secondaryContainerColor the color of the finish button pressed effect.
             * @param rippleColor the color of the ripple effect when pressing the button.
             * @param icon the icon of finish button.
             * @param padding the inner padding of the button.
             * @param tint the color of the icon.
             * @param contentDescription the content description of finish button.
             */
            @Composable
            @Suppress("LongParameterList")
            fun defaults(
                primaryContainerColor: Color = MaterialTheme.colorScheme.primary,
                secondaryContainerColor: Color = MaterialTheme.colorScheme.secondary,
                rippleColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
                @DrawableRes icon: Int = R.drawable.ic_confirm,
                padding: PaddingValues = PaddingValues(dimensionResource(id = R.dimen.default_padding_none)),
                tint: Color = MaterialTheme.colorScheme.onPrimary,
                contentDescription: String? = null
            ) = FinishButtonStyle(
                primaryContainerColor,
                secondaryContainerColor,
                rippleColor,
                icon,
                padding,
                tint,
                contentDescription
            )
        }
    }

    /**
     * Style for capture button UI element.
     *
     * @property primaryContainerColor the background color of the capture button.
     * @property secondaryContainerColor the color of the capture button pressed effect.
     * @property rippleColor the color of the ripple effect when pressing the button.
     * @property icon the icon of capture button.
     * @property padding the inner padding of the button.
     * @property tint the color of the icon.
     * @property contentDescription the content description of capture button.
     */
    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Immutable
    data class CaptureButtonStyle(
        val primaryContainerColor: Color,
        val secondaryContainerColor: Color,
        val rippleColor: Color,
        @DrawableRes val icon: Int,
        val padding: PaddingValues,
        val tint: Color,
        val contentDescription: String?
    ) {

        /**
         * Same shape as the retake and finish defaults, with only the capture icon as the
         * different default. The same positional rule applies: the four Color parameters must keep
         * the constructor order.
         */
        @Keep
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        companion object {

            /**
             * Returns the default [CaptureButtonStyle] for [BlinkRecognizerStyle].
             *
             * @param primaryContainerColor the background color of the capture button.
             * @param secondaryContainerColor the color of the capture button pressed effect.
             * @param rippleColor the color of the ripple effect when pressing the button.
             * @param icon the icon of capture button.
             * @param padding the inner padding of the button.
             * @param tint the color of the icon.
             * @param contentDescription the content description of capture button.
             */
            @Composable
            @Suppress("LongParameterList")
            fun defaults(
                primaryContainerColor: Color = MaterialTheme.colorScheme.primary,
                secondaryContainerColor: Color = MaterialTheme.colorScheme.secondary,
                rippleColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
                @DrawableRes icon: Int = R.drawable.ic_camera_capture,
                padding: PaddingValues = PaddingValues(dimensionResource(id = R.dimen.default_padding_none)),
                tint: Color = MaterialTheme.colorScheme.onPrimary,
                contentDescription: String? = null,
            ) = CaptureButtonStyle(
                primaryContainerColor,
                secondaryContainerColor,
                rippleColor,
                icon,
                padding,
                tint,
                contentDescription
            )
        }
    }

    /**
     * Style for confirm button UI element.
     *
     * @property primaryContainerColor the background color of the confirm button.
     * @property secondaryContainerColor the color of the confirm button pressed effect.
     * @property rippleColor the color of the ripple effect when pressing the button.
     * @property icon the icon of confirm button.
     * @property padding the inner padding of the button.
     * @property tint the color of the icon.
     * @property contentDescription the content description of confirm button.
     */
    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Immutable
    data class ConfirmButtonStyle(
        val primaryContainerColor: Color,
        val secondaryContainerColor: Color,
        val rippleColor: Color,
        @DrawableRes val icon: Int,
        val padding: PaddingValues,
        val tint: Color,
        val contentDescription: String?
    ) {

        /**
         * Same shape as the other container-colored buttons, differing only in the default icon.
         * Arguments are positional, so the four Color parameters must match the constructor order.
         */
        @Keep
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        companion object {

            /**
             * Returns the default [ConfirmButtonStyle] for [BlinkRecognizerStyle].
             *
             * @param primaryContainerColor the background color of the confirm button.
             * @param secondaryContainerColor the color of the confirm button pressed effect.
             * @param rippleColor the color of the ripple effect when pressing the button.
             * @param icon the icon of confirm button.
             * @param padding the inner padding of the button.
             * @param tint the color of the icon.
             * @param contentDescription the content description of confirm button.
             */
            @Composable
            @Suppress("LongParameterList")
            fun defaults(
                primaryContainerColor: Color = MaterialTheme.colorScheme.primary,
                secondaryContainerColor: Color = MaterialTheme.colorScheme.secondary,
                rippleColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
                @DrawableRes icon: Int = R.drawable.ic_add,
                padding: PaddingValues = PaddingValues(dimensionResource(id = R.dimen.default_padding_none)),
                tint: Color = MaterialTheme.colorScheme.onPrimary,
                contentDescription: String? = null,
            ) = ConfirmButtonStyle(
                primaryContainerColor,
                secondaryContainerColor,
                rippleColor,
                icon,
                padding,
                tint,
                contentDescription
            )
        }
    }

    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    companion object {
        /**
         * Returns the default [BlinkRecognizerStyle].
         *
         * @param guidelineHintColor the color of the guideline.
         * @param shutterSurfaceColor the color of the shutter surface.
         * @param progressBarColor the color of the progress bar.
         * @param tooltipStyle the style of the tooltip UI element.
         * @param torchButtonStyle the style of the torch button UI element.
         * @param cancelButtonStyle the style of the cancel button UI element.
         * @param retakeButtonStyle the style of the retake button UI element.
         * @param finishButtonStyle the style of the finish button UI element.
         * @param captureButtonStyle the style of the capture button UI element.
         * @param confirmButtonStyle the style of the confirm button UI element.
         */
        @Composable
        @Suppress("LongParameterList")
        fun defaults(
            guidelineHintColor: Color = MaterialTheme.colorScheme.primary,
            shutterSurfaceColor: Color = Color.Black,
            progressBarColor: Color = MaterialTheme.colorScheme.primary,
            tooltipStyle: ToolTipStyle = ToolTipStyle.defaults(),
            torchButtonStyle: TorchButtonStyle = TorchButtonStyle.defaults(),
            cancelButtonStyle: CancelButtonStyle = CancelButtonStyle.defaults(),
            retakeButtonStyle: RetakeButtonStyle = RetakeButtonStyle.defaults(),
            finishButtonStyle: FinishButtonStyle = FinishButtonStyle.defaults(),
            captureButtonStyle: CaptureButtonStyle = CaptureButtonStyle.defaults(),
            confirmButtonStyle: ConfirmButtonStyle = ConfirmButtonStyle.defaults(),
        ) = BlinkRecognizerStyle(
            guidelineHintColor = guidelineHintColor,
            shutterSurfaceColor = shutterSurfaceColor,
            tooltipStyle = tooltipStyle,
            torchButtonStyle = torchButtonStyle,
            cancelButtonStyle = cancelButtonStyle,
            retakeButtonStyle = retakeButtonStyle,
            finishButtonStyle = finishButtonStyle,
            captureButtonStyle = captureButtonStyle,
            confirmButtonStyle = confirmButtonStyle,
            progressBarColor = progressBarColor,
        )
    }
}

/**
 * Has no default value, so reading it outside a provider throws an error.
 */
internal val LocalBlinkRecognizerStyle: ProvidableCompositionLocal<BlinkRecognizerStyle> =
    staticCompositionLocalOf { error("No BlinkRecognizerStyle provided. Please provide one using CompositionLocalProvider.") }
