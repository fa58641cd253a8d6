/*
 * Handles the claim for coupon type 1: when vipLevel is above zero, it asks the view model for the
 * coupon; otherwise it shows a toast asking the user to buy PLUS first.
 */
package com.sy277.jp.page.plus

import com.hjq.toast.Toaster
import com.sy277.jp.vm.PlusJPVM

internal class PlusCouponClaim1(
	private val vipLevel: Int,
	private val vm: PlusJPVM
) : Function0<Unit> {
	override fun invoke() {
		if (vipLevel > 0)
			vm.getCoupon(1)
		else
			Toaster.show("请先购买PLUS会员.")
	}
}

/** The daily coin row's claim. */
internal fun coinClaimClick(vipLevel: Int, jpvm: PlusJPVM) = PlusCouponClaim1(vipLevel, jpvm)()
