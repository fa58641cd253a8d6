package com.sy277.app.network

object ZhGsonHelper {

    /**
     * Readies a reply's JSON text for Gson. The app shows the server's Chinese as it comes, so the
     * text is handed on unchanged.
     */
    @JvmStatic
    fun converts(json: String): String = json
}
