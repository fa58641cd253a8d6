package com.sy277.v26.widget

/** 搜索入口点击：调用 onTab("/search") */
internal class SearchTabAction(
    private val layout: HeaderNavigationLayout,
) : () -> Unit {
    override fun invoke() {
        // Passes the route "/search" to onTab as the tab identifier.
        layout.onTab("/search")
    }
}
