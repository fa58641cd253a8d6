package com.sy277.v26.widget

/** 下载入口点击：调用 onTab("/download") */
internal class DownloadTabAction(
    private val layout: HeaderNavigationLayout,
) : () -> Unit {
    override fun invoke() {
        // Passes the route "/download" to onTab as the tab identifier.
        layout.onTab("/download")
    }
}
