/*
 * Uses the same vipLevel check as PlusCouponClaim1 but requests coupon type 3;
 * PlusChooseContentLayout hands it to the claim button's click.
 */
package com.sy277.jp.page.plus

import com.hjq.toast.Toaster
import com.sy277.jp.vm.PlusJPVM

internal class PlusCouponClaim3(
	private val vipLevel: Int,
	private val vm: PlusJPVM
) : Function0<Unit> {
	override fun invoke() {
		if (vipLevel > 0)
			vm.getCoupon(3)
		else
			Toaster.show("请先购买PLUS会员.")
	}
}

/** The daily coupon row's claim. */
internal fun couponClaimClick(vipLevel: Int, jpvm: PlusJPVM) = PlusCouponClaim3(vipLevel, jpvm)()
