package com.sy277.v31.vip

import com.sy277.app.core.data.model.BaseVo

/** The user's monthly-card state. */
class VipPageDataR : BaseVo() {
    var data: Data? = null

    class Data {
        /** 1 while the user holds a monthly card */
        var is_vip_card: Int? = null
    }
}
