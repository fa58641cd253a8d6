package com.sy277.app1.model.plus

import com.sy277.v31.vip.VipTypeVo

/** The member day's amount the user may take (yuan). */
class PlusDayBean {
    var total: String? = null
}

/**
 * The PLUS page: members so far, the user's level and expiries (PLUS et, monthly card et_vip,
 * seconds), whether PLUS was never bought, today's claimed welfare (0 none, 1 coins, 3 coupon)
 * and the tiers with the user's prices.
 */
class PlusPageDataVo {
    var vip_count = 0
    var vip_level = 0
    var et: Long? = null
    var et_vip: Long? = null
    var never_plus = 0
    var get_coupon_type = 0
    var cards: List<VipTypeVo>? = null
}

/** A PLUS order: day days of package type2 (1 coins, 2 coupons) for rmb yuan. */
class PlusOrderVo {
    var order_id: String? = null
    var day = 0
    var rmb = 0
    var type2 = 0
    var status: String? = null
}
