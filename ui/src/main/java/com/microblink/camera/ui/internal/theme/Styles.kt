/*
 * Reads the camera UI's look from the current Android theme and turns it into a
 * BlinkRecognizerStyle made of Compose colors, Dp sizes, padding, and drawable or string
 * resources. The top-level builder reads three plain theme colors, then asks one companion builder
 * per nested style (tooltip, torch, cancel, retake, finish, capture, confirm) for its part. Each
 * of those builders looks up its own theme attribute, which must reference a style resource, and
 * reads single attributes from that style through withNestedStyleAttributes. Most values have a
 * resource default, used both when the theme references no style and when the style omits that
 * attribute. Dimensions are read in pixels and divided by display density to get Dp.
 */
package com.microblink.camera.ui.internal.theme

import android.content.Context
import android.content.res.TypedArray
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.microblink.camera.ui.R

/**
 * Assembles the full style from the given context. The three top-level colors go through
 * getThemeColor with an attribute and a fallback color. Each nested style comes from its own from
 * builder and falls back to that style's defaults() when the builder yields null. Nothing is
 * cached between calls, so each call reads the theme again through these builders.
 */
@Composable
internal fun BlinkRecognizerStyle.Companion.from(context: Context): BlinkRecognizerStyle {
    // The brand blue is read once and shared as the fallback for both the guideline hint and the
    // progress bar, so changing it changes both when the theme sets neither attribute.
    val defaultColorAccent = context.getColor(R.color.blink_blue)
    // The nested builders are independent of each other and of the three colors above, so their
    // order here does not matter. A theme may style some buttons and leave the rest at their
    // defaults.
    return BlinkRecognizerStyle(
        guidelineHintColor = Color(
            context.getThemeColor(
                attr = R.attr.guidelineHintViewBackground,
                defaultColor = defaultColorAccent
            )
        ),
        shutterSurfaceColor = Color(
            context.getThemeColor(
                attr = R.attr.shutterSurfaceColor,
                defaultColor = context.getColor(R.color.black)
            )
        ),
        progressBarColor = Color(
            context.getThemeColor(
                attr = R.attr.progressBarColor,
                defaultColor = defaultColorAccent
            )
        ),
        tooltipStyle = BlinkRecognizerStyle.ToolTipStyle.from(context)
            ?: BlinkRecognizerStyle.ToolTipStyle.defaults(),
        torchButtonStyle = BlinkRecognizerStyle.TorchButtonStyle.from(context)
            ?: BlinkRecognizerStyle.TorchButtonStyle.defaults(),
        cancelButtonStyle = BlinkRecognizerStyle.CancelButtonStyle.from(context)
            ?: BlinkRecognizerStyle.CancelButtonStyle.defaults(),
        retakeButtonStyle = BlinkRecognizerStyle.RetakeButtonStyle.from(context)
            ?: BlinkRecognizerStyle.RetakeButtonStyle.defaults(),
        finishButtonStyle = BlinkRecognizerStyle.FinishButtonStyle.from(context)
            ?: BlinkRecognizerStyle.FinishButtonStyle.defaults(),
        captureButtonStyle = BlinkRecognizerStyle.CaptureButtonStyle.from(context)
            ?: BlinkRecognizerStyle.CaptureButtonStyle.defaults(),
        confirmButtonStyle = BlinkRecognizerStyle.ConfirmButtonStyle.from(context)
            ?: BlinkRecognizerStyle.ConfirmButtonStyle.defaults(),
    )
}

/**
 * Builds the tooltip style from the style that blinkTooltipStyle points to. Each of the four
 * values resolves that attribute again and reads one attribute on its own, so a theme can set only
 * some of them. Because each array holds one attribute, its value sits at index 0. Sizes are
 * converted from pixels to Dp: a tooltipPointHeight of 24px at density 3.0 becomes Dp(8f).
 */
internal fun BlinkRecognizerStyle.ToolTipStyle.Companion.from(
    context: Context
): BlinkRecognizerStyle.ToolTipStyle? {
    // Colors are kept as ARGB ints up front, because TypedArray.getColor takes an int default, and
    // are wrapped in a Compose Color only at the end.
    val defaultTooltipColor = context.getColor(R.color.blink_blue)
    val defaultTooltipTextColor = context.getColor(android.R.color.white)
    // Pixels per dp for this display; every dimension below is divided by it, so the same value
    // shows at the same physical size on any screen.
    val density = context.resources.displayMetrics.density

    // The object is built directly, so a style comes back even when the theme defines nothing. The
    // elvis after each read covers the case where withNestedStyleAttributes gives null because no
    // style is referenced.
    return BlinkRecognizerStyle.ToolTipStyle(
        tooltipColor = context.withNestedStyleAttributes(
            R.attr.blinkTooltipStyle,
            intArrayOf(
                R.attr.tooltipColor
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultTooltipColor))
        } ?: Color(defaultTooltipColor),
        textColor = context.withNestedStyleAttributes(
            R.attr.blinkTooltipStyle,
            intArrayOf(
                R.attr.tooltipTextColor
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultTooltipTextColor))
        } ?: Color(defaultTooltipTextColor),
        pointHeight = context.withNestedStyleAttributes(
            R.attr.blinkTooltipStyle,
            intArrayOf(
                R.attr.tooltipPointHeight
            )
        ) { typedArray ->
            Dp(
                typedArray.getDimension(
                    0,
                    context.resources.getDimension(R.dimen.default_tooltip_point_height)
                ) / density
            )
        } ?: Dp(context.resources.getDimension(R.dimen.default_tooltip_point_height) / density),
        boxRadius = context.withNestedStyleAttributes(
            R.attr.blinkTooltipStyle,
            intArrayOf(
                R.attr.tooltipBoxRadius
            )
        ) { typedArray ->
            Dp(
                typedArray.getDimension(
                    0,
                    context.resources.getDimension(R.dimen.default_tooltip_box_radius)
                ) / density
            )
        } ?: Dp(context.resources.getDimension(R.dimen.default_tooltip_box_radius) / density),
    )
}

/**
 * Builds the torch button style from the style torchButtonStyle references, using platform
 * attribute names as slots: colorAccent for the container, colorPressedHighlight for the icon
 * tint, padding for uniform padding and tint for the ripple. The on and off states each have their
 * own icon and description attributes. TypedArray.getString gives null for an unset attribute, so
 * a missing description also falls back to the string resource. For padding, a style without it
 * gets default_padding_none converted to Dp, while no torch style at all gives Dp(0f) directly.
 */
internal fun BlinkRecognizerStyle.TorchButtonStyle.Companion.from(
    context: Context
): BlinkRecognizerStyle.TorchButtonStyle? {
    // Grey container, dark grey content and a white ripple are the fallbacks for this button.
    val defaultBackgroundColor = context.getColor(R.color.light_grey)
    val defaultContentColor = context.getColor(R.color.dark_grey)
    val defaultRippleColor = context.getColor(android.R.color.white)
    val density = context.resources.displayMetrics.density

    return BlinkRecognizerStyle.TorchButtonStyle(
        containerColor = context.withNestedStyleAttributes(
            R.attr.torchButtonStyle,
            intArrayOf(
                android.R.attr.colorAccent
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultBackgroundColor))
        } ?: Color(defaultBackgroundColor),
        tint = context.withNestedStyleAttributes(
            R.attr.torchButtonStyle,
            intArrayOf(
                android.R.attr.colorPressedHighlight
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultContentColor))
        } ?: Color(defaultContentColor),
        padding = context.withNestedStyleAttributes(
            R.attr.torchButtonStyle,
            intArrayOf(
                android.R.attr.padding
            )
        ) { typedArray ->
            PaddingValues(
                Dp(
                    typedArray.getDimension(
                        0,
                        context.resources.getDimension(R.dimen.default_padding_none)
                    ) / density
                )
            )
        } ?: PaddingValues(Dp(0f)),
        icons = BlinkRecognizerStyle.TorchButtonStyle.Icons(
            activated = context.withNestedStyleAttributes(
                R.attr.torchButtonStyle,
                intArrayOf(
                    R.attr.torchOnSrc
                )
            ) { typedArray ->
                typedArray.getResourceId(0, R.drawable.ic_torch_on)
            } ?: R.drawable.ic_torch_on,
            activatedContentDescription = context.withNestedStyleAttributes(
                R.attr.torchButtonStyle,
                intArrayOf(
                    R.attr.torchOnContentDescription
                )
            ) { typedArray ->
                typedArray.getString(0)
            } ?: context.getString(R.string.cd_torch_button_on),
            normal = context.withNestedStyleAttributes(
                R.attr.torchButtonStyle,
                intArrayOf(
                    R.attr.torchOffSrc
                )
            ) { typedArray ->
                typedArray.getResourceId(0, R.drawable.ic_torch)
            } ?: R.drawable.ic_torch,
            normalContentDescription = context.withNestedStyleAttributes(
                R.attr.torchButtonStyle,
                intArrayOf(
                    R.attr.torchOffContentDescription
                )
            ) { typedArray ->
                typedArray.getString(0)
            } ?: context.getString(R.string.cd_torch_button_off)
        ),
        rippleColor = context.withNestedStyleAttributes(
            R.attr.torchButtonStyle,
            intArrayOf(
                android.R.attr.tint
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultRippleColor))
        } ?: Color(defaultRippleColor),
    )
}

/**
 * Builds the cancel button style from cancelButtonStyle, using the same platform attribute slots
 * as the torch button plus src for the icon and contentDescription. Its padding falls back to
 * default_padding_normal instead of none, both when the style is missing and when only the
 * attribute is. The content description has no fallback and stays null when either the style or
 * the attribute is absent.
 */
internal fun BlinkRecognizerStyle.CancelButtonStyle.Companion.from(
    context: Context
): BlinkRecognizerStyle.CancelButtonStyle? {
    // Same fallback palette as the torch button, so by default the two look alike.
    val defaultBackgroundColor = context.getColor(R.color.light_grey)
    val defaultContentColor = context.getColor(R.color.dark_grey)
    val defaultRippleColor = context.getColor(android.R.color.white)
    val density = context.resources.displayMetrics.density

    return BlinkRecognizerStyle.CancelButtonStyle(
        containerColor = context.withNestedStyleAttributes(
            R.attr.cancelButtonStyle,
            intArrayOf(
                android.R.attr.colorAccent
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultBackgroundColor))
        } ?: Color(defaultBackgroundColor),
        tint = context.withNestedStyleAttributes(
            R.attr.cancelButtonStyle,
            intArrayOf(
                android.R.attr.colorPressedHighlight
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultContentColor))
        } ?: Color(defaultContentColor),
        padding = PaddingValues(
            context.withNestedStyleAttributes(
                R.attr.cancelButtonStyle,
                intArrayOf(
                    android.R.attr.padding
                )
            ) { typedArray ->
                Dp(
                    typedArray.getDimension(
                        0,
                        context.resources.getDimension(R.dimen.default_padding_normal)
                    ) / density
                )
            } ?: Dp(context.resources.getDimension(R.dimen.default_padding_normal) / density)
        ),
        icon = context.withNestedStyleAttributes(
            R.attr.cancelButtonStyle,
            intArrayOf(
                android.R.attr.src
            )
        ) {
            // getResourceId returns the given default when src is not set, so a style that omits
            // the icon still shows ic_exit.
            it.getResourceId(0, R.drawable.ic_exit)
        } ?: R.drawable.ic_exit,
        contentDescription = context.withNestedStyleAttributes(
            R.attr.cancelButtonStyle,
            intArrayOf(
                android.R.attr.contentDescription
            )
        ) {
            // Returns null when contentDescription is not set. withNestedStyleAttributes passes
            // that null through and no elvis follows, so the field receives null.
            it.getString(0)
        },
        rippleColor = context.withNestedStyleAttributes(
            R.attr.cancelButtonStyle,
            intArrayOf(
                android.R.attr.tint
            )
        ) {
            // The tint attribute feeds the ripple here, not the icon; the icon tint comes from
            // colorPressedHighlight above.
            Color(it.getColor(0, defaultRippleColor))
        } ?: Color(defaultRippleColor),
    )
}

/**
 * Builds the retake button style, which has two container colors: colorActivatedHighlight supplies
 * the primary one (blue fallback) and colorAccent the secondary one (light grey fallback), with
 * colorPressedHighlight as the tint. Padding is one Dp applied on all sides through PaddingValues,
 * falling back to default_padding_none. The finish, capture and confirm builders below read the
 * same attributes in the same way and differ only in the style attribute and the fallback icon.
 */
internal fun BlinkRecognizerStyle.RetakeButtonStyle.Companion.from(
    context: Context
): BlinkRecognizerStyle.RetakeButtonStyle? {
    // Blue is the primary fallback; the grey pair covers the secondary container and its content.
    val defaultBackgroundColor = context.getColor(R.color.blink_blue)
    val defaultSecondaryBackgroundColor = context.getColor(R.color.light_grey)
    val defaultSecondaryContentColor = context.getColor(R.color.dark_grey)
    val defaultRippleColor = context.getColor(android.R.color.white)
    val density = context.resources.displayMetrics.density

    return BlinkRecognizerStyle.RetakeButtonStyle(
        primaryContainerColor = context.withNestedStyleAttributes(
            R.attr.retakeButtonStyle,
            intArrayOf(
                android.R.attr.colorActivatedHighlight
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultBackgroundColor))
        } ?: Color(defaultBackgroundColor),
        secondaryContainerColor = context.withNestedStyleAttributes(
            R.attr.retakeButtonStyle,
            intArrayOf(
                android.R.attr.colorAccent
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultSecondaryBackgroundColor))
        } ?: Color(defaultSecondaryBackgroundColor),
        tint = context.withNestedStyleAttributes(
            R.attr.retakeButtonStyle,
            intArrayOf(
                android.R.attr.colorPressedHighlight
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultSecondaryContentColor))
        } ?: Color(defaultSecondaryContentColor),
        icon = context.withNestedStyleAttributes(
            R.attr.retakeButtonStyle,
            intArrayOf(
                android.R.attr.src
            )
        ) { typedArray ->
            typedArray.getResourceId(0, R.drawable.ic_retake)
        } ?: R.drawable.ic_retake,
        padding = PaddingValues(
            context.withNestedStyleAttributes(
                R.attr.retakeButtonStyle,
                intArrayOf(
                    android.R.attr.padding
                )
            ) { typedArray ->
                Dp(
                    typedArray.getDimension(
                        0,
                        context.resources.getDimension(R.dimen.default_padding_none)
                    ) / density
                )
            } ?: Dp(context.resources.getDimension(R.dimen.default_padding_none) / density)
        ),
        rippleColor = context.withNestedStyleAttributes(
            R.attr.retakeButtonStyle,
            intArrayOf(
                android.R.attr.tint
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultRippleColor))
        } ?: Color(defaultRippleColor),
        contentDescription = context.withNestedStyleAttributes(
            R.attr.retakeButtonStyle,
            intArrayOf(
                android.R.attr.contentDescription
            )
        )
        { typedArray ->
            typedArray.getString(0)
        },
    )
}

/**
 * Same reading as the retake builder, but from finishButtonStyle and with ic_confirm as the
 * fallback icon. A style for one of these buttons does not affect the others, because each builder
 * resolves only its own attribute.
 */
internal fun BlinkRecognizerStyle.FinishButtonStyle.Companion.from(
    context: Context
): BlinkRecognizerStyle.FinishButtonStyle? {
    val defaultBackgroundColor = context.getColor(R.color.blink_blue)
    val defaultSecondaryBackgroundColor = context.getColor(R.color.light_grey)
    val defaultSecondaryContentColor = context.getColor(R.color.dark_grey)
    val defaultRippleColor = context.getColor(android.R.color.white)
    // A padding of 16px at density 2.0 gives Dp(8f), applied on every side.
    val density = context.resources.displayMetrics.density

    return BlinkRecognizerStyle.FinishButtonStyle(
        primaryContainerColor = context.withNestedStyleAttributes(
            R.attr.finishButtonStyle,
            intArrayOf(
                android.R.attr.colorActivatedHighlight
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultBackgroundColor))
        } ?: Color(defaultBackgroundColor),
        secondaryContainerColor = context.withNestedStyleAttributes(
            R.attr.finishButtonStyle,
            intArrayOf(
                android.R.attr.colorAccent
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultSecondaryBackgroundColor))
        } ?: Color(defaultSecondaryBackgroundColor),
        tint = context.withNestedStyleAttributes(
            R.attr.finishButtonStyle,
            intArrayOf(
                android.R.attr.colorPressedHighlight
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultSecondaryContentColor))
        } ?: Color(defaultSecondaryContentColor),
        icon = context.withNestedStyleAttributes(
            R.attr.finishButtonStyle,
            intArrayOf(
                android.R.attr.src
            )
        ) { typedArray ->
            typedArray.getResourceId(0, R.drawable.ic_confirm)
        } ?: R.drawable.ic_confirm,
        padding = PaddingValues(
            context.withNestedStyleAttributes(
                R.attr.finishButtonStyle,
                intArrayOf(
                    android.R.attr.padding
                )
            ) { typedArray ->
                Dp(
                    typedArray.getDimension(
                        0,
                        context.resources.getDimension(R.dimen.default_padding_none)
                    ) / density
                )
            } ?: Dp(context.resources.getDimension(R.dimen.default_padding_none) / density)
        ),
        rippleColor = context.withNestedStyleAttributes(
            R.attr.finishButtonStyle,
            intArrayOf(
                android.R.attr.tint
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultRippleColor))
        } ?: Color(defaultRippleColor),
        contentDescription = context.withNestedStyleAttributes(
            R.attr.finishButtonStyle,
            intArrayOf(
                android.R.attr.contentDescription
            )
        )
        { typedArray ->
            typedArray.getString(0)
        },
    )
}

/**
 * Same reading as the retake builder, from captureButtonStyle, with ic_camera_capture as the
 * fallback icon. As there, contentDescription can come out null.
 */
internal fun BlinkRecognizerStyle.CaptureButtonStyle.Companion.from(
    context: Context
): BlinkRecognizerStyle.CaptureButtonStyle? {
    val defaultBackgroundColor = context.getColor(R.color.blink_blue)
    val defaultSecondaryBackgroundColor = context.getColor(R.color.light_grey)
    val defaultSecondaryContentColor = context.getColor(R.color.dark_grey)
    val defaultRippleColor = context.getColor(android.R.color.white)
    val density = context.resources.displayMetrics.density

    return BlinkRecognizerStyle.CaptureButtonStyle(
        primaryContainerColor = context.withNestedStyleAttributes(
            R.attr.captureButtonStyle,
            intArrayOf(
                android.R.attr.colorActivatedHighlight
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultBackgroundColor))
        } ?: Color(defaultBackgroundColor),
        secondaryContainerColor = context.withNestedStyleAttributes(
            R.attr.captureButtonStyle,
            intArrayOf(
                android.R.attr.colorAccent
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultSecondaryBackgroundColor))
        } ?: Color(defaultSecondaryBackgroundColor),
        tint = context.withNestedStyleAttributes(
            R.attr.captureButtonStyle,
            intArrayOf(
                android.R.attr.colorPressedHighlight
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultSecondaryContentColor))
        } ?: Color(defaultSecondaryContentColor),
        icon = context.withNestedStyleAttributes(
            R.attr.captureButtonStyle,
            intArrayOf(
                android.R.attr.src
            )
        ) { typedArray ->
            typedArray.getResourceId(0, R.drawable.ic_camera_capture)
        } ?: R.drawable.ic_camera_capture,
        padding = PaddingValues(
            context.withNestedStyleAttributes(
                R.attr.captureButtonStyle,
                intArrayOf(
                    android.R.attr.padding
                )
            ) { typedArray ->
                Dp(
                    typedArray.getDimension(
                        0,
                        context.resources.getDimension(R.dimen.default_padding_none)
                    ) / density
                )
            } ?: Dp(context.resources.getDimension(R.dimen.default_padding_none) / density)
        ),
        rippleColor = context.withNestedStyleAttributes(
            R.attr.captureButtonStyle,
            intArrayOf(
                android.R.attr.tint
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultRippleColor))
        } ?: Color(defaultRippleColor),
        contentDescription = context.withNestedStyleAttributes(
            R.attr.captureButtonStyle,
            intArrayOf(
                android.R.attr.contentDescription
            )
        )
        { typedArray ->
            typedArray.getString(0)
        },
    )
}

/**
 * Same reading from confirmButtonStyle, with ic_add as the fallback icon, so the default confirm
 * icon differs from the finish button's ic_confirm.
 */
internal fun BlinkRecognizerStyle.ConfirmButtonStyle.Companion.from(
    context: Context
): BlinkRecognizerStyle.ConfirmButtonStyle? {
    val defaultBackgroundColor = context.getColor(R.color.blink_blue)
    val defaultSecondaryBackgroundColor = context.getColor(R.color.light_grey)
    val defaultSecondaryContentColor = context.getColor(R.color.dark_grey)
    val defaultRippleColor = context.getColor(android.R.color.white)
    val density = context.resources.displayMetrics.density

    return BlinkRecognizerStyle.ConfirmButtonStyle(
        primaryContainerColor = context.withNestedStyleAttributes(
            R.attr.confirmButtonStyle,
            intArrayOf(
                android.R.attr.colorActivatedHighlight
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultBackgroundColor))
        } ?: Color(defaultBackgroundColor),
        secondaryContainerColor = context.withNestedStyleAttributes(
            R.attr.confirmButtonStyle,
            intArrayOf(
                android.R.attr.colorAccent
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultSecondaryBackgroundColor))
        } ?: Color(defaultSecondaryBackgroundColor),
        tint = context.withNestedStyleAttributes(
            R.attr.confirmButtonStyle,
            intArrayOf(
                android.R.attr.colorPressedHighlight
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultSecondaryContentColor))
        } ?: Color(defaultSecondaryContentColor),
        icon = context.withNestedStyleAttributes(
            R.attr.confirmButtonStyle,
            intArrayOf(
                android.R.attr.src
            )
        ) { typedArray ->
            typedArray.getResourceId(0, R.drawable.ic_add)
        } ?: R.drawable.ic_add,
        padding = PaddingValues(
            context.withNestedStyleAttributes(
                R.attr.confirmButtonStyle,
                intArrayOf(
                    android.R.attr.padding
                )
            ) { typedArray ->
                Dp(
                    typedArray.getDimension(
                        0,
                        context.resources.getDimension(R.dimen.default_padding_none)
                    ) / density
                )
            } ?: Dp(context.resources.getDimension(R.dimen.default_padding_none) / density)
        ),
        rippleColor = context.withNestedStyleAttributes(
            R.attr.confirmButtonStyle,
            intArrayOf(
                android.R.attr.tint
            )
        ) { typedArray ->
            Color(typedArray.getColor(0, defaultRippleColor))
        } ?: Color(defaultRippleColor),
        contentDescription = context.withNestedStyleAttributes(
            R.attr.confirmButtonStyle,
            intArrayOf(
                android.R.attr.contentDescription
            )
        )
        { typedArray ->
            typedArray.getString(0)
        },
    )
}

/**
 * Resolves the style referenced by [styleAttribute] in the current theme and reads
 * [nestedAttributes] from it. Returns null when the theme does not reference such a style.
 */
internal fun <T> Context.withNestedStyleAttributes(
    @AttrRes styleAttribute: Int,
    nestedAttributes: IntArray,
    block: (TypedArray) -> T,
): T? {
    val typedAttr = TypedValue()
    // With resolveRefs true, resolveAttribute follows references to the final value. It returns
    // false when the theme does not define the attribute at all, which the callers treat as no
    // custom style.
    if (!theme.resolveAttribute(styleAttribute, typedAttr, true)) return null
    val resourceId = typedAttr.resourceId
    // A resourceId of 0 means the attribute resolved to a plain value rather than a resource, so
    // there is no style to read attributes from.
    if (resourceId == 0) return null

    // Reads only from that style resource, not from the theme. Indices in the TypedArray follow
    // the order of nestedAttributes, which is why the single-attribute callers use index 0.
    val typedArray = obtainStyledAttributes(resourceId, nestedAttributes)

    // The block's result is returned as is. A null from it, such as getString on an unset
    // attribute, looks the same to callers as a missing style and takes the same elvis fallback.
    return try {
        block(typedArray)
    } finally {
        // Recycling in finally releases the array even if the block throws. The block must
        // therefore copy out the values it needs and never return or keep the TypedArray itself.
        typedArray.recycle()
    }
}
