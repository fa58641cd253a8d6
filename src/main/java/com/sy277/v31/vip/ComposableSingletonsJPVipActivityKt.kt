package com.sy277.v31.vip

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable

/**
 * Object vals are initialized once, so each page lambda is a single shared instance.
 */
@OptIn(ExperimentalMaterialApi::class)
object VipActivityPages {
    internal val `lambda$1035173146`: @Composable () -> Unit = {
        VipPage()
    }

    internal val `lambda$1899024387`: @Composable () -> Unit = {
        VipRulePage()
    }

    internal val `lambda$_710042974`: @Composable () -> Unit = {
        VipCouponPage()
    }

    internal val `lambda$975856961`: @Composable () -> Unit = {
        VipRecordPage()
    }

}
