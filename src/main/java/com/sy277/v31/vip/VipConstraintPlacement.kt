/*
 * Placement block that makes the measurer position children from the measurables and placeables of
 * the measure pass that created it.
 */
package com.sy277.v31.vip

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal class VipConstraintPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable>
):(Placeable.PlacementScope)->Unit{
    override fun invoke(scope: Placeable.PlacementScope) {
            with(measurer) { scope.performLayout(measurables, placeableMap) }
    }

}
