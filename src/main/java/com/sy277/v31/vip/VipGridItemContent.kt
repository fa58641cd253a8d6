/*
 * Renders one game cell of a lazy grid: a clickable 80dp column holding the game's icon, loaded
 * through Glide with a VipIconLoad request transform, above its name text.
 */
package com.sy277.v31.vip

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.jp.c3
import com.sy277.v31.T
import com.sy277.v31.click

/**
 * Content of one grid cell, drawn from the item at index `index` of items.
 */
class VipGridItemContent(
    private val items: List<GameInfoVo>,
    private val context: Context,
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // items[index] throws when index is out of range, so the grid's item count must not exceed
        // items.size.
        val vo = items[index]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .click(
                    remember(context, vo) { VipGameClick(context, vo) },
                ),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            GlideImage(
                model = vo.gameicon,
                contentDescription = null,
                modifier = Modifier.size(60.dp),
                requestBuilderTransform = remember(context) { VipIconLoad(context) },
            )
            T(
                vo.gamename_a,
                c3,
                11,
                false,
                Modifier.widthIn(0.dp, 66.dp),
                true,
            )
        }
    }
}
