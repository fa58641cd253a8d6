/*
 * Gson model of the redeemed-code reply: a nullable list of items, each with a code, a description
 * and a time.
 */
package com.sy277.app1.model.exchange

import com.sy277.app.core.data.model.BaseVo

/** The user's redeemed codes. */
class ExchangeListVo : BaseVo() {
    var data: List<Item>? = null

    class Item {
        var code: String? = null
        var desc: String? = null
        var time: Long = 0
    }
}
