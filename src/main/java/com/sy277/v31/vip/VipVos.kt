package com.sy277.v31.vip

import com.sy277.v31.toDate

/** The pages of [JPVipActivity]. */
object PageVip { const val route = "vip" }
object PageVipRule { const val route = "vip_rule" }
object PageVipCoupon { const val route = "vip_coupon" }
object PageVipRecord { const val route = "vip_record" }

/** The user's monthly card, valid until expiry_time (seconds). */
class VipInfo {
    var expiry_time: Long? = null

    fun toTimeStr(): String = expiry_time.toDate()
}

/** A plan: expiry_time days for total yuan, preferential_amount the price it replaces. */
class VipTypeVo {
    var vip_level: Int? = null
    var total: Int? = null
    var preferential_amount: Int? = null
    var expiry_time: Int? = null
}

/** The start page: the user's card, whether today's welfare is claimed, the plans. */
class VipPageVo {
    var is_vip = 0
    var is_get_reward = 0
    var vip_info: VipInfo? = null
    var types: List<VipTypeVo>? = null
}

/** A played game that takes the card. */
class VipPlayedVo {
    var gameinfo: List<VipGameVo>? = null
}

class VipGameVo {
    var game_name: String? = null
    var icon: String? = null
}

class GetDailyVo {
    var list: List<GetDailyDateVo>? = null
}

/** A day's claimed welfare coupon. */
class GetDailyDateVo {
    var coupon_name: String? = null
    var amount: Int? = null
    var add_time: Long? = null
}

/** A card order: day days for rmb yuan. */
class VipRecordVo {
    var order_id: String? = null
    var day: Int? = null
    var rmb: Int? = null
    var status: String? = null
    var add_time: Long? = null
}
