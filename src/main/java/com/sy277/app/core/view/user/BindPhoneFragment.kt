/*
 * A PlainFragment given 手机绑定, whose factory passes isBound and mobile to with() under those same
 * key names.
 */
package com.sy277.app.core.view.user

import com.sy277.app.core.view.PlainFragment

class BindPhoneFragment : PlainFragment("手机绑定") {

    companion object {
        @JvmStatic
        fun newInstance(isBound: Boolean, mobile: String) = BindPhoneFragment().with("isBound" to isBound, "mobile" to mobile)
    }
}
