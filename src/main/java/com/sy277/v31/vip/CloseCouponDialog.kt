package com.sy277.v31.vip

import androidx.compose.runtime.MutableState

/**
 * 关闭优惠券弹窗回调 - 关闭优惠券对话框
 */
private class CloseCouponDialog(private val couponDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Same write as DismissCouponDialog, so closing and dismissing leave identical state.
        couponDialog.value = false// 关闭弹窗
    }
}

/** The coupon dialog's close: hides it. */
internal fun couponCloseAction(couponDialog: MutableState<Boolean>): () -> Unit = CloseCouponDialog(couponDialog)
