/*
 * Centers an item vertically on the search box and starts it 28dp from the box's start, 20dp past
 * the 8dp icon offset.
 */
package com.sy277.v26.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/** 搜索文字约束：与搜索框垂直居中，距其起始边 28dp */
internal class SearchTextConstraints(
    private val search: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerVerticallyTo(search)
        scope.start.linkTo(search.start, margin = 28.dp)
    }
}
