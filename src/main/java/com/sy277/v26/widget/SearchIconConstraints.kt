/*
 * Centers an item vertically on the referenced search box and starts it 8dp after the box's start,
 * so it begins inside the box.
 */
package com.sy277.v26.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/** 搜索图标约束：与搜索框垂直居中，距其起始边 8dp */
internal class SearchIconConstraints(
    private val search: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerVerticallyTo(search)
        scope.start.linkTo(search.start, margin = 8.dp)
    }
}
