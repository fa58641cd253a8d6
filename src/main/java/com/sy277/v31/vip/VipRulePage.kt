/*
 * Shows the card's fixed rule texts in a scrollable column under the shared VIP title bar.
 */
package com.sy277.v31.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sy277.jp.C3
import com.sy277.jp.white
import com.sy277.v31.T

/**
 * Static copy with one paragraph per entry; the numbering is part of the strings.
 */
private val rules = listOf(
    "1. 省钱月卡购买后立即生效，有效期内每天可领取一次福利代金券。",
    "2. 代金券只可用于支持省钱月卡的游戏，点击“特权”图片可查看这些游戏。",
    "3. 有效期内续费，有效期顺延。",
    "4. 月卡为虚拟商品，购买后不支持退款。",
)

/** The card's rules. */
@Composable
fun VipRulePage() {
    Column(Modifier.fillMaxSize().background(white)) {
        VipTitleBar("省钱月卡使用规则")
        // Only the rule list scrolls; the title bar stays fixed above it.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(15.dp)) {
            // A 12dp bottom padding on each entry spaces the paragraphs apart.
            rules.forEach { T(it, C3, 14, modifier = Modifier.padding(bottom = 12.dp)) }
        }
    }
}
