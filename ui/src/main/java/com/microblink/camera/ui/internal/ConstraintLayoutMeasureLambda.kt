/*
 * Returns the placement block for a ConstraintLayout: when it runs, it passes the placement scope,
 * the measurables and their placeables to the measurer, which positions the children.
 */
package com.microblink.camera.ui.internal

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

@Suppress("FunctionName")
internal fun ConstraintLayoutMeasureLambda(
    measurer: Measurer2,
    measurables: List<Measurable>,
    placeableMap: Map<Measurable, Placeable>
): (Placeable.PlacementScope) -> Unit = { placeablesScope ->
    measurer.performLayout(
        placeablesScope,
        measurables,
        placeableMap
    )
}
