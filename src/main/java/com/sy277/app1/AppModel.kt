package com.sy277.app1

import androidx.compose.runtime.mutableIntStateOf
import com.sy277.app.core.data.model.InitDataVo
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app.model.UserInfoModel

object AppModel {

    val isLogin: Boolean
        get() = UserInfoModel.getInstance().isLogined

    var extendMenu: List<InitDataVo.MenuItem>? = null

    /** The mainland build: shows the phone, real-name and password settings. */
    @get:JvmName("isCNBuild")
    var isCN = true

    fun isCN(): Boolean = isCN

    /** The overseas build. */
    var isHw = false

    /** Hides trading. */
    var GMControl = false

    /** The status bar's height, in dp. */
    var dp = 0

    /** This week's new games. */
    var YZRMXY: MutableList<GameInfoVo> = mutableListOf()

    /** Changed after a VIP purchase, so the VIP page loads again. */
    val vipPayFresh = mutableIntStateOf(0)
}
