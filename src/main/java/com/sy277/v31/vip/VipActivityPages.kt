/*
 * Wraps each VIP page composable in a lambda value, so page content can be passed around and
 * invoked later. Because the opt-in is on the object, any experimental Material requirement of the
 * wrapped pages is absorbed here rather than passed on to callers.
 */
package com.sy277.v31.vip

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterialApi::class)
object VipActivityPages {
    internal val vipPage: @Composable () -> Unit = {
        VipPage()
    }

    internal val vipRulePage: @Composable () -> Unit = {
        VipRulePage()
    }

    internal val vipCouponPage: @Composable () -> Unit = {
        VipCouponPage()
    }

    internal val vipRecordPage: @Composable () -> Unit = {
        VipRecordPage()
    }

}
