/*
 * Holds the PLUS membership page's state and the server calls that fill and change it. plusData
 * copies the plus_info reply into the Compose states and into cardMap, and it sets data last.
 * getCoupon and getPlusDayReward post a claim, and on an ok reply they launch plusData or
 * getPlusDay again so the page shows the new state. The three buy entry points all end in order,
 * which posts plus_buy. buyPackage and buyCouponPackage look up the days by price in cardMap, so
 * plusData must have filled it first or the days go out as 0.
 */
package com.sy277.jp.vm

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.sy277.app1.core.view.dlg.PlusDialogHelper
import com.sy277.app1.model.plus.PlusDayBean
import com.sy277.app1.model.plus.PlusOrderVo
import com.sy277.app1.model.plus.PlusPageDataVo
import com.sy277.jp.api.isOk
import com.sy277.jp.ext.toast
import com.sy277.v31.vip.VipTypeVo

class PlusJPVM : BaseJPVM() {
    val data = mutableStateOf<PlusPageDataVo?>(null)
    val isGetCoupon = mutableStateOf(false)
    val getCouponType = mutableIntStateOf(0)
    val plusDay = mutableStateOf<PlusDayBean?>(null)
    val vipLevel = mutableIntStateOf(0)
    val et = mutableStateOf<Long?>(null)
    val etVip = mutableStateOf<Long?>(null)
    val neverPlus = mutableStateOf(false)

    /** The tiers by their days, with the user's prices. */
    val cardMap = mutableMapOf<Int, VipTypeVo?>()

    fun plusData() = launch {
        val rr = post<PlusPageDataVo>("api" to "plus_info")
        // When data is null, the reply's message (or the fixed fallback) is toasted and no state
        // changes, so the page keeps what it last showed.
        val d = rr.data ?: return@launch (rr.msg ?: "请求PLUS会员信息失败").toast()
        vipLevel.intValue = d.vip_level
        et.value = d.et
        etVip.value = d.et_vip
        neverPlus.value = d.never_plus == 1
        getCouponType.intValue = d.get_coupon_type
        // Any positive type counts as taken; 0 or below counts as not taken.
        isGetCoupon.value = d.get_coupon_type > 0
        // Cards are keyed by expiry_time, so a card without one goes under 0 and a later card with
        // the same days replaces an earlier one. The map is never cleared, so entries from an
        // earlier load stay unless a new card has the same key.
        d.cards.orEmpty().forEach { cardMap[it.expiry_time ?: 0] = it }
        data.value = d
    }

    fun getPlusDay() = launch {
        // A reply without data sets plusDay to null rather than keeping the old value.
        plusDay.value = post<PlusDayBean>("api" to "plus_day").data
    }

    /** Today's welfare: 1 the coins, 3 the coupon. */
    fun getCoupon(type: Int) = launch {
        val rr = post<Any>("api" to "plus_coupon", "type" to "$type")
        // plusData only launches a new load, so the success toast shows before the page has
        // reloaded.
        if (rr.isOk) plusData().also { "领取成功".toast() } else rr.msg?.toast()
    }

    /** Takes the member day's amount. */
    fun getPlusDayReward() = launch {
        val rr = post<PlusDayBean>("api" to "plus_day_reward")
        // The amount in the toast comes from this reward reply, not from the reloaded plusDay.
        if (rr.isOk) getPlusDay().also { "已领取${rr.data?.total}元".toast() } else rr.msg?.toast()
    }

    /** Says the user's orders. */
    fun plusRecord() = launch {
        val orders = post<List<PlusOrderVo>>("api" to "plus_record").data.orEmpty()
        // For example, a paid 30-day order of package 2 at 68 reads "30天 套餐2 ¥68 已支付"; any status
        // other than "paid" reads 未支付.
        val lines = orders.map { "${it.day}天 套餐${it.type2} ¥${it.rmb} ${if (it.status == "paid") "已支付" else "未支付"}" }
        (if (lines.isEmpty()) "暂无购买记录" else lines.joinToString("\n")).toast()
    }

    /** Orders the tier of [days] days at [price], of the package PlusDialogHelper.type2 holds. */
    fun buy(days: Int, price: Int) = order(days, price, PlusDialogHelper.type2) {}

    fun buyPackage(type: Int, price: Int) = order(daysAt(price), price, type) {}

    fun buyCouponPackage(price: Int, cb: (Boolean) -> Unit) = order(daysAt(price), price, 2, cb)

    /**
     * Returns the expiry_time of the first card, in insertion order, whose total equals price.
     * Example: with cards {30: total 68, 90: total 168}, a price of 168 gives 90, and a price with
     * no match gives 0.
     */
    private fun daysAt(price: Int) = cardMap.values.firstOrNull { it?.total == price }?.expiry_time ?: 0

    /** The order waits for its payment: PLUS starts once it is paid (freshKey loads the page again). */
    private fun order(days: Int, price: Int, type2: Int, cb: (Boolean) -> Unit) = launch {
        val rr = post<PlusOrderVo>("api" to "plus_buy", "day" to "$days", "rmb" to "$price", "type2" to "$type2")
        val order = rr.data
        // Even when an order comes back, the toast says it is unpaid; nothing here opens PLUS.
        if (order == null) rr.msg?.toast() else "订单${order.order_id}未支付，PLUS会员未开通".toast()
        // cb gets isOk whether or not order data came back; buy and buyPackage pass empty
        // callbacks.
        cb(rr.isOk)
    }
}
