/*
 * Centers an item vertically on the search box and links its start to the box's end with no
 * margin, so it directly follows the box.
 */
package com.sy277.v26.widget

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/** 搜索框后方元素约束：与搜索框垂直居中，紧接其结束边 */
internal class SearchTrailingConstraints(
    private val search: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerVerticallyTo(search)
        scope.start.linkTo(search.end)
    }
}
