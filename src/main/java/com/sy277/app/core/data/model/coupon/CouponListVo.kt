package com.sy277.app.core.data.model.coupon

class CouponListVo {

    class DataBean {
        var amount: String = ""
        /** The condition of use, e.g. "满100可用" */
        var use_cdt_2: String? = null
        /** 10: already claimed */
        var status: Int = 0
    }
}
