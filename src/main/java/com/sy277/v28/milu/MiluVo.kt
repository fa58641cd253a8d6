/*
 * Plain holders that MiluVM fills by Gson from the milu_index reply, where each property name is
 * the JSON key it reads. Absent keys leave objects and lists null and ids 0, so readers must
 * handle null.
 */
package com.sy277.v28.milu

/** The MiLu feed page: its banner, its numbered ad slots and its game sections. */
class MiluVo {
    var slider_list: List<MiluAd>? = null
    var milu_table_plaque_1: MiluPlaque? = null
    var milu_index_page_haoyou: MiluList<MiluGame>? = null
    var milu_index_page_bkcw: MiluList<MiluGame>? = null
    var milu_index_page_syrt: MiluList<MiluGame>? = null
    var milu_index_page_xqhy: MiluList<MiluGame>? = null
    var milu_index_page_ecy: MiluList<MiluGame>? = null
    var milu_index_page_wxck: MiluList<MiluGame>? = null
    var milu_index_recommend_genre: MiluList<MiluGenre>? = null
}

class MiluList<T> {
    var list: List<T>? = null
}

/**
 * Nine separate optional slots rather than a list, and a missing slot stays null.
 */
class MiluPlaque {
    var pos_1: MiluAd? = null
    var pos_2: MiluAd? = null
    var pos_3: MiluAd? = null
    var pos_4: MiluAd? = null
    var pos_5: MiluAd? = null
    var pos_6: MiluAd? = null
    var pos_7: MiluAd? = null
    var pos_8: MiluAd? = null
    var pos_9: MiluAd? = null
}

/** A banner or ad picture; one that shows a game opens it. */
class MiluAd {
    var pic: String? = null
    var title: String? = null
    /**
     * Stays 0 when the key is absent, and AdPicture opens a game only for an id above 0.
     */
    var gameid: Int = 0
    var game_type: Int = 0
}

class MiluGame {
    var gameid: Int = 0
    var game_type: Int = 0
    var gamename_a: String? = null
    var gameicon: String? = null
    var genre_str: String? = null
    var game_summary: String? = null
}

class MiluGenre {
    var genre_name: String? = null
    var game_count: Int = 0
}
