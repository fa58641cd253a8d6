package com.sy277.app1.model.exchange

import com.sy277.app.core.data.model.BaseVo

/** What a redeemed code granted. */
class ExchangeVo : BaseVo() {
    var data: List<Item>? = null

    class Item {
        /** vip, integral, ptb_coin, coupon, or another kind of reward */
        var code_type: String? = null
        var desc: String? = null
    }
}
