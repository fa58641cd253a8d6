/*
 * Fragment titled 游戏详情 whose newInstance hands gameid, game_type and flag to with as key-value
 * pairs.
 */
package com.sy277.app1.view

import com.sy277.app.core.view.PlainFragment

class GameDetailFragment : PlainFragment("游戏详情") {

    companion object {
        @JvmStatic
        fun newInstance(gameid: Int, gameType: Int, flag: Boolean) =
            GameDetailFragment().with("gameid" to gameid, "game_type" to gameType, "flag" to flag)
    }
}
