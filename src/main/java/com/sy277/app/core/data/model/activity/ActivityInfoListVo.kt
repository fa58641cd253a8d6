/*
 * Parses the announcements reply: BaseVo's state and msg, plus a nullable list of items.
 */
package com.sy277.app.core.data.model.activity

import com.sy277.app.core.data.model.BaseVo

/** The announcements, newest first. */
class ActivityInfoListVo : BaseVo() {
    var data: List<Item>? = null

    class Item {
        var id: String? = null
        var title: String? = null
        var time: Long = 0
    }
}
