/*
 * Converts dp to pixels through display density, and subtracts a top coordinate from 1.
 */
package com.microblink.camera.ui.internal

import android.content.Context
import android.graphics.RectF

internal fun convertDpToPixels(context: Context, dp: Float): Float =
    dp * context.resources.displayMetrics.density

internal fun RectF.calculateOffsetFromTop() = 1 - this.top
internal fun calculateOffsetFromTop(top: Float) = 1 - top
