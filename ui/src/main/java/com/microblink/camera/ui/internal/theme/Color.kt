/*
 * Holds the library's fixed colors and turns the host app's theme attributes into a Material3
 * light ColorScheme. colorSchemeFromContext asks getThemeColor for each themed role. getThemeColor
 * returns the attribute's color only when it resolves to a color type, and otherwise returns the
 * supplied fixed color. The background, surface and error roles are fixed here and ignore the
 * theme.
 */
package com.microblink.camera.ui.internal.theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Each value is packed as 0xAARRGGBB. The two SeeThrough colors have a top byte below FF, so they
 * are partly transparent; the rest are opaque.
 */
internal val DarkGrey = Color(0xFF212121)
internal val SeeThroughBlack = Color(0x99000000)
internal val SeeThroughWhite = Color(0xCCFFFFFF)
internal val LightGrey = Color(0xFF7B7B7B)
internal val BlinkBlue = Color(0xFF48B2E8)
internal val BlinkRed = Color(0xFFB00020)
internal val BlinkBlueTapped = Color(0xFF6AADCF)
internal val ChipBackground = Color(0xFF7B7B7B)

@Composable
internal fun colorSchemeFromContext(context: Context): ColorScheme =
    lightColorScheme(
        primary = Color(
            context.getThemeColor(
                attr = com.google.android.material.R.attr.colorPrimary,
                defaultColor = BlinkBlue.toArgb()
            )
        ),
        onPrimary = Color(
            context.getThemeColor(
                attr = com.google.android.material.R.attr.colorOnPrimary,
                defaultColor = Color.White.toArgb()
            )
        ),
        primaryContainer = Color(
            context.getThemeColor(
                attr = com.google.android.material.R.attr.colorPrimaryVariant,
                defaultColor = BlinkBlueTapped.toArgb()
            )
        ),
        secondary = Color(
            context.getThemeColor(
                attr = com.google.android.material.R.attr.colorSecondary,
                defaultColor = LightGrey.toArgb()
            )
        ),
        onSecondary = Color(
            context.getThemeColor(
                attr = com.google.android.material.R.attr.colorSecondaryVariant,
                defaultColor = DarkGrey.toArgb()
            )
        ),
        secondaryContainer = Color(
            context.getThemeColor(
                attr = com.google.android.material.R.attr.colorSecondaryContainer,
                defaultColor = LightGrey.toArgb()
            )
        ),
        onSecondaryContainer = Color(
            context.getThemeColor(
                attr = com.google.android.material.R.attr.colorOnSecondaryContainer,
                defaultColor = DarkGrey.toArgb()
            )
        ),
        background = Color.White,
        onBackground = Color.Black,
        surface = Color.White,
        onSurface = Color.Black,
        error = BlinkRed,
        onError = Color.White
    )

/**
 * resolveAttribute is called with resolveRefs true, so an attribute that points to another color
 * resource is followed to its final value. One TypedValue can be passed in and reused; each call
 * overwrites it.
 */
@ColorInt
internal fun Context.getThemeColor(
    typedValue: TypedValue = TypedValue(),
    @AttrRes attr: Int,
    @ColorInt defaultColor: Int
): Int {
    return if (theme.resolveAttribute(attr, typedValue, true) && typedValue.isColor) {
        typedValue.data
    } else {
        defaultColor
    }
}

/**
 * Color types form a contiguous range of TypedValue types. This range check accepts every color
 * form and rejects dimensions, strings and unresolved references, which then fall back to the
 * default.
 */
private val TypedValue.isColor: Boolean
    get() = type >= TypedValue.TYPE_FIRST_COLOR_INT &&
        type <= TypedValue.TYPE_LAST_COLOR_INT
