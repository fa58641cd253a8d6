/*
 * Builds the tap action for a game cell, which opens that game's detail screen inside
 * FragmentHolderActivity.
 */
package com.sy277.v31.vip

import android.content.Context
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app1.view.GameDetailFragment

/**
 * 打开游戏详情回调 - 打开游戏详情页面
 */
private class OpenGameDetail(private val context: Context, private val vo: GameInfoVo) : () -> Unit {
    override fun invoke() {
        // vo's gameid and game_type are read at tap time and passed into the fragment, with the
        // last flag set to false.
        FragmentHolderActivity.startFragmentInActivity(context, GameDetailFragment.newInstance(vo.gameid, vo.game_type, false))
    }
}

/** A game cell's tap: the game's detail page. */
internal fun VipGameClick(context: Context, vo: GameInfoVo): () -> Unit = OpenGameDetail(context, vo)
