/*
 * Holds AppStyleVo.HeaderInfo: four nullable strings, each null until something sets it.
 */
package com.sy277.app.core.data.model.splash

class SplashVo {

    class AppStyleVo {

        class HeaderInfo {
            var xz_bg: String? = null
            var news_bg: String? = null
            var default_color: String? = null
            var selected_color: String? = null
        }
    }
}
