/*
 * Holds only MenuItem: client_type defaults to 0, pic and title to null.
 */
package com.sy277.app.core.data.model

class InitDataVo {

    class MenuItem {
        var client_type: Int = 0
        var pic: String? = null
        var title: String? = null
    }
}
