package com.sy277.app1

import com.sy277.app.core.data.model.InitDataVo
import com.sy277.app.model.UserInfoModel

object AppModel {

    val isLogin: Boolean
        get() = UserInfoModel.getInstance().isLogined

    var extendMenu: List<InitDataVo.MenuItem>? = null
}
