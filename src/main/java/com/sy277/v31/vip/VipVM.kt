package com.sy277.v31.vip

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.sy277.app1.core.view.dlg.PlusDialogHelper
import com.sy277.jp.api.isOk
import com.sy277.jp.ext.toast
import com.sy277.jp.vm.BaseJPVM
import com.sy277.jp.vm.post
import com.sy277.v27.BaseJPActivity

class VipVM : BaseJPVM() {
    val vipIndex = mutableStateOf(0)
    val list = mutableStateListOf<VipPlayedVo>()
    val couponDialog = mutableStateOf(false)
    val vipPlayedGame = mutableStateOf(false)
    val types = mutableStateListOf<VipTypeVo>()
    val isVip = mutableStateOf(false)
    val isGetReward = mutableStateOf(false)
    val mVipInfo = mutableStateOf<VipInfo?>(null)

    /** Loads the user's card, today's claim and the plans; the selected plan is the one to buy. */
    fun initData() = launch {
        val rr = post<VipPageVo>("api" to "vip_card_info")
        val data = rr.data ?: return@launch (rr.msg ?: "请求月卡信息失败").toast()
        isVip.value = data.is_vip == 1
        isGetReward.value = data.is_get_reward == 1
        mVipInfo.value = data.vip_info
        types.clear()
        types.addAll(data.types.orEmpty())
        types.getOrNull(vipIndex.value)?.let {
            PlusDialogHelper.setType(it.vip_level ?: 0)
            PlusDialogHelper.setRmb(it.total ?: 0)
            PlusDialogHelper.setDay(it.expiry_time ?: 0)
        }
    }

    private var playedShown = false

    /** The user's played games that take the card; the sheet shows them once, if there are some. */
    fun getPlayedGame() = launch {
        val rr = post<List<VipPlayedVo>>("api" to "vip_played_game")
        list.clear()
        list.addAll(rr.data.orEmpty())
        if (list.isNotEmpty() && !playedShown) vipPlayedGame.value = true.also { playedShown = true }
    }

    /** Claims today's welfare coupon, then shows it. */
    fun getCoupon() = launch {
        val rr = post<GetDailyDateVo>("api" to "get_daily_coupon")
        if (rr.isOk) {
            isGetReward.value = true
            couponDialog.value = true
        } else rr.msg?.toast()
    }

    /**
     * Orders the plan that PlusDialogHelper holds. The order waits for its payment: the card
     * starts once it is paid (and AppModel.vipPayFresh loads the page again).
     */
    fun buyVip(context: Context) = launch {
        (context as? BaseJPActivity)?.loading("正在下单")
        val rr = try {
            post<VipRecordVo>(
                "api" to "vip_card_buy", "vip_level" to "${PlusDialogHelper.type}",
                "rmb" to "${PlusDialogHelper.rmb}", "day" to "${PlusDialogHelper.day}"
            )
        } finally {
            (context as? BaseJPActivity)?.loadingComplete()
        }
        val order = rr.data ?: return@launch (rr.msg ?: "下单失败").toast()
        "订单${order.order_id}未支付，月卡未开通".toast()
    }
}
