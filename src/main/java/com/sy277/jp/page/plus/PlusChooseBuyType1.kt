/*
 * Purchase click handler that looks up the card keyed by the selected value in cardMap. It copies
 * the card's level and expiry and the current price into PlusDialogHelper's shared fields, with
 * type2 = 1, then opens PlusPurchaseFragment.
 */
package com.sy277.jp.page.plus

import androidx.compose.runtime.MutableIntState
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app1.core.view.dlg.PlusDialogHelper
import com.sy277.app1.core.view.plus.PlusPurchaseFragment
import com.sy277.jp.vm.PlusJPVM

private class PlusChooseBuyType1(val vm: PlusJPVM, val select: MutableIntState, val price: MutableIntState) : () -> Unit {
    override fun invoke() {
        val card = vm.cardMap.get(select.intValue)
        // If no card matches the selection, nothing is written and no screen opens. A null level
        // or expiry is stored as 0.
        card?.let {
            PlusDialogHelper.type = it.vip_level ?: 0
            PlusDialogHelper.type2 = 1
            PlusDialogHelper.rmb = price.intValue
            PlusDialogHelper.day = it.expiry_time ?: 0
            // When no activity is held, the helper fields stay written but no screen starts.
            JPPlusActivity.activity?.let { activity ->
                FragmentHolderActivity.startFragmentInActivity(activity, PlusPurchaseFragment())
            }
        }
    }
}
