/*
 * A PlainFragment given 游戏详情, whose factory passes gameid and, under key game_type, gameType to
 * with().
 */
package com.sy277.app1.core.view.game

import com.sy277.app.core.view.PlainFragment

class NewGameDetailInfoFragment : PlainFragment("游戏详情") {

    companion object {
        @JvmStatic
        fun newInstance(gameid: Int, gameType: Int) =
            NewGameDetailInfoFragment().with("gameid" to gameid, "game_type" to gameType)
    }
}
