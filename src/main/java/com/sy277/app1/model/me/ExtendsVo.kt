package com.sy277.app1.model.me

import com.sy277.app.core.data.model.BaseVo

/** Extra content of the Me page. */
class ExtendsVo : BaseVo() {
    var data: Data? = null

    class Data {
        var user_banner_1: List<ExtendsBannerVo>? = null
    }
}
