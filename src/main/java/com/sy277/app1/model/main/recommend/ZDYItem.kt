package com.sy277.app1.model.main.recommend

/**
 * A custom ("ZDY") search entry of the server: a name, a line of text and where it leads.
 */
class ZDYItem {
    var zdy_name: String? = null
    var zdy_name2: String? = null
    var zdy_genre_name: String? = null
    var zdy_des: String? = null
    var pic: String? = null
    var jump_target: String? = null
}
