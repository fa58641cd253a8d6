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

internal class VipConstraintMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState:MutableState<Unit>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // A fresh map is used for each pass. performMeasure fills it, and placement then reads it.
        val measures = mutableMapOf<Measurable, Placeable>()
        // Reading the state subscribes this measure pass to content changes
        contentTracker.value
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            measures,
            optimizationLevel
        )
        // Reading the state subscribes this measure pass to remeasure requests
        remeasureRequesterState.value
        // Placement gets this pass's measurables and measures, so a later pass cannot change what
        // this layout places.
        // The size comes from performMeasure, so the reported layout size matches the size the
        // measurer used for placement.
        return layout(
            layoutSize.width,
            layoutSize.height,
            placementBlock = VipConstraintPlacement(
                measurer = measurer,
                measurables = measurables,
                placeableMap = measures
            )
        )
    }
}
