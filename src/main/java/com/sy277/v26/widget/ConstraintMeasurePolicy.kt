/*
 * Measures a constraint layout's children through a Measurer2, reports the size it returns, and
 * hands placement to a LayoutPlacer. One placeable map per pass goes first to performMeasure and
 * then to the placement block. Because both MutableState values are read inside measure, Compose
 * runs this measurement again whenever either changes. RemeasureToggle flips the Boolean state to
 * force that.
 */
package com.sy277.v26.widget

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2
import java.util.LinkedHashMap

internal class ConstraintMeasurePolicy(
    private val contentTracker: MutableState<Any>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // A new map each pass keeps placeables from an earlier measurement out of this pass's
        // placement.
        val placeableMap = LinkedHashMap<Measurable, Placeable>()

        // Reading the state ties this measurement to content changes
        contentTracker.value

        val size = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeableMap,
            optimizationLevel
        )

        // Reading the state ties this measurement to remeasure requests
        remeasureRequesterState.value

        // The placement block runs later but uses the same list and map as this pass.
        return layout(
            size.width,
            size.height,
            placementBlock = LayoutPlacer(measurer, measurables, placeableMap)
        )
    }
}
