package com.sy277.v26.widget

/**
 * Click handler that asks the header layout to switch to the "/message" route.
 */
internal class MessageTabClick(private val layout: HeaderNavigationLayout) : () -> Unit {
    override fun invoke() {
        layout.onTab("/message")
    }
}
