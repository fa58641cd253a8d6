package com.sy277.app.core.data.model.jump

/**
 * Where a banner or link leads: page_type names the screen, param what it shows.
 */
class AppJumpInfoBean(val page_type: String, val param: ParamBean?) {

    class ParamBean {
        var gameid = 0
        var game_type = 0
        var target_url: String? = null
    }
}
