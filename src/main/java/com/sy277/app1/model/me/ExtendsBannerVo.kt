/*
 * A banner of the Me page: its picture, page type and jump parameters.
 */
package com.sy277.app1.model.me

import com.sy277.app.core.data.model.jump.AppJumpInfoBean

class ExtendsBannerVo {
    var pic: String? = null
    var page_type: String? = null
    var param: AppJumpInfoBean.ParamBean? = null
}
