package com.sy277.app1.model.me

import com.sy277.app.core.data.model.BaseVo

class CouponNumVo : BaseVo() {
    var data: Data? = null

    class Data {
        /** the number of the user's coupons */
        var count_v: String? = null
    }
}
