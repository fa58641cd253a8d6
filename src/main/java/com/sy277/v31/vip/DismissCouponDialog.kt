package com.sy277.v31.vip

import androidx.compose.runtime.MutableState

/**
 * 忽略优惠券弹窗回调 - 忽略优惠券对话框
 */
private class DismissCouponDialog(private val couponDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Same write as CloseCouponDialog, so both paths hide the dialog the same way.
        couponDialog.value = false// 关闭弹窗
    }
}

/** The coupon's tap area: the coupon is claimed already, so it hides the dialog too. */
internal fun couponDismissAction(couponDialog: MutableState<Boolean>): () -> Unit = DismissCouponDialog(couponDialog)
