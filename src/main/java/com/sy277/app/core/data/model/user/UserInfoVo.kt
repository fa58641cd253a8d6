package com.sy277.app.core.data.model.user

class UserInfoVo {

    class DataBean {
        var uid: Int = 0
        var username: String? = null
        var user_nickname: String? = null
        var user_icon: String? = null
        var token: String? = null
        var mobile: String? = null
        /** The ID card number of the real-name check, null before it. */
        var idcard: String? = null
        /** platform-coin balance */
        var pingtaibi: String? = null
        /** welfare-coin balance */
        var benefits_coin: String? = null
        /** 0: no PLUS, 1: PLUS, above: a higher PLUS level */
        var vip_level: Int = 0
    }
}
