/*
 * Copies a layout's measured height, in pixels, into shared int state that other code reads.
 */
package com.microblink.camera.ui.internal

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

internal class TooltipHeightTracker(
    private val tooltipHeight: MutableIntState,
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coordinates: LayoutCoordinates) {
        val latestHeight = coordinates.size.height
        // Comparing first skips the state write when a callback reports an unchanged height.
        if (tooltipHeight.intValue != latestHeight) {
            tooltipHeight.intValue = latestHeight
        }
    }
}
