/*
 * Measures and places the constraint layout's children through the shared measurer. Reading
 * contentTracker and remeasureRequesterState inside measure subscribes the pass to both states. So
 * a content recomposition or a toggle by ConstraintRemeasureAction triggers a new measure.
 */
package com.sy277.v27.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

internal class SearchConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // performMeasure fills this insertion-ordered map, and performLayout places children from
        // it.
        val placeables: MutableMap<Measurable, Placeable> = LinkedHashMap()
        contentTracker.value
        val layoutSize = measurer.performMeasure(
            constraints, layoutDirection,
            constraintSet, measurables, placeables, optimizationLevel
        )
        remeasureRequesterState.value
        // The layout takes exactly the size computed by the measurer.
        return layout(layoutSize.width, layoutSize.height) {
            with(measurer) { performLayout(measurables, placeables) }
        }
    }
}
