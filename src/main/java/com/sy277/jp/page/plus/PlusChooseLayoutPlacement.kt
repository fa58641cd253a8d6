/*
 * Adapts `Measurer2.performLayout` into a placement lambda that places the given measurables using
 * the placeables already stored in `placeableMap`.
 */
package com.sy277.jp.page.plus

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

/**
 * 通过 measurer 和测量得到的结果进行布局
 */
private class PlusChooseLayoutPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurer) { scope.performLayout(measurables, placeableMap) }
    }
}
