package com.sy277.jp.page.plus

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

/**
 * Placement block that delegates to the measurer, placing each measurable with the placeable
 * measured for it beforehand.
 */
class PlusChooseLayoutPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable?>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) = with(measurer) { scope.performLayout(measurables,placeableMap) }

}
