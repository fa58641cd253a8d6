/*
 * Maps a pager page index to the screen it composes: pages 1 and 2 get their own screens, and
 * every other index falls through to BookScreen.
 */
package com.sy277.v26.compose

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

/**
 * 新游页的分页内容：1 为 FirstScreen，2 为 WeekNewScreen，其余为 BookScreen。
 */
internal object NewGamePageParts {
    @JvmField
    val newGamePagerPage: @Composable PagerScope.(Int) -> Unit = { pageIndex ->
        when (pageIndex) {
            // Index 0 and any index above 2 reach the else branch.
            1 -> FirstScreen()
            2 -> WeekNewScreen()
            else -> BookScreen()
        }
    }
}
