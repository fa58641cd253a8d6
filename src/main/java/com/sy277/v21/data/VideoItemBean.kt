package com.sy277.v21.data

import com.sy277.app.core.data.model.coupon.CouponListVo
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.jp.api.JPApiHelper

/**
 * One video of the video feed: the game it shows and the video's counts.
 */
class VideoItemBean {
    var gameid: Int? = null
    var game_type: Int? = null
    var gamename_a: String? = null
    var gamename_b: String? = null
    var genre_str: String? = null
    var game_labels: List<LabelBean>? = null
    var gameicon: String? = null
    var game_summary: String? = null
    var game_download_url: String? = null
    var client_package_name: String? = null
    var video_url: String? = null
    /** 0: not liked by the user */
    var is_favorite: Int? = null
    var comment_count: Int = 0
    var favorite_count: Int = 0
    var coupon_list: List<CouponListVo.DataBean>? = null

    class LabelBean {
        var label_name: String? = null
    }

    /** The game of the video, for the download helper (the fields of the same names). */
    fun toGameInfo(): GameInfoVo? = JPApiHelper.mGson.run { fromJson(toJson(this@VideoItemBean), GameInfoVo::class.java) }
}
