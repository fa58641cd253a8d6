/*
 * Measures a constraint layout's children through a Measurer2, sizes the layout to what it
 * reports, and then hands placement back to the same measurer. Reading contentTracker and
 * remeasureRequesterState inside measure subscribes this pass to both states. Writing either one
 * therefore makes Compose run measure again.
 */
package com.sy277.v31.vip

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

private class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // This map is passed to performMeasure and then to performLayout in the placement block.
        // Both calls share it, so layout places what measure produced.
        val measureResults = mutableMapOf<Measurable, Placeable>()
        // Measure
        contentTracker.value // Dummy read to trigger re-measure on change in ConstraintLayout
        val layoutSize = measurer.performMeasure(
            constraints, layoutDirection, constraintSet,
            measurables, measureResults, optimizationLevel
        )
        // Read so that a remeasure request triggers measuring again
        remeasureRequesterState.value

        return layout(layoutSize.width, layoutSize.height, placementBlock = {
            with(measurer) { performLayout(measurables, measureResults) }
        })
    }
}
