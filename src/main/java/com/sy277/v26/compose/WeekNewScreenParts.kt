/*
 * Supplies two lazy-list item lambdas for the weekly list, an empty-state placeholder and a fixed
 * gap, both exposed as static fields through @JvmField.
 */
package com.sy277.v26.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * WeekNewScreen 列表的空态占位与 50dp 留白 item。
 */
internal object WeekNewScreenParts {
    @JvmField
    val weekNewScreenEmptyItem: @Composable LazyItemScope.() -> Unit = {
        EmptyComposeView()
    }

    /**
     * Modifier.size sets both width and height, so this item takes up a 50dp square.
     */
    @JvmField
    val weekNewScreenSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(50.dp))
    }
}
