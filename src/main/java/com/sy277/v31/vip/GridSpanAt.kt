/*
 * Adapts a span function that also needs the item into the index-only span lambda a lazy grid
 * calls for each cell.
 */
package com.sy277.v31.vip

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * 网格跨度计算 - 根据索引计算每个项目的网格跨度
 */
private class GridSpanAt(private val span: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan, private val items: List<Any?>) :
    (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, index, items[index])
}
