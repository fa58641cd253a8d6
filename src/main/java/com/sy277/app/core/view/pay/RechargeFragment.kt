package com.sy277.app.core.view.pay

import com.sy277.app.core.view.PlainFragment

class RechargeFragment : PlainFragment("充值") {

    companion object {
        @JvmStatic
        fun newInstance(showBack: Boolean) = RechargeFragment().with("showBack" to showBack)
    }
}
