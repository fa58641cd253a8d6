/*
 * Holds composable lambdas with a LazyItemScope receiver, so each can be passed to a lazy list's
 * item builder as its content. Two of them draw only fixed 10 dp empty space, and the others call
 * PlusQuanYi1 or PlusTips.
 */
package com.sy277.jp.page.plus

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object PlusScreenParts {
    /**
     * Takes the full item width at a fixed 10 dp height.
     */
    val plusBanTips: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)
        )
    }
    val plusTitle2: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .size(10.dp)
        )
    }
    val plusQX: @Composable LazyItemScope.() -> Unit = {
        PlusQuanYi1()
    }
    /**
     * Emits a 10 dp spacer and then PlusTips as two children of the same item.
     */
    val plusGames: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .size(10.dp)
        )
        PlusTips()
    }
}
