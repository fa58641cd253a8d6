package com.sy277.app.config

import com.mvvm.event.LiveBus
import com.sy277.app.core.data.model.user.UserInfoVo

object Constants {

    /** The signed-in user anew from the server, null when signed out. */
    @JvmField
    val EVENT_KEY_REFRESH_USERINFO_DATA = LiveBus.Key<UserInfoVo.DataBean?>("refresh_userinfo_data")
}
