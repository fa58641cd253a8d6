/*
 * Holds one lazy-list item lambda that shows EmptyComposeView, exposed as a static field through
 * @JvmField.
 */
package com.sy277.v26.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * BookScreen 列表的空态占位 item。
 */
internal object BookScreenParts {
    @JvmField
    val bookScreenEmptyItem: @Composable LazyItemScope.() -> Unit = {
        EmptyComposeView()
    }
}
