/*
 * A PlainFragment titled 领券中心; newInstance stores flag, which is listed under the title.
 */
package com.sy277.app.core.view.coupon

import com.sy277.app.core.view.PlainFragment

class CouponFragment : PlainFragment("领券中心") {

    companion object {
        @JvmStatic
        fun newInstance(flag: Boolean) = CouponFragment().with("flag" to flag)
    }
}
