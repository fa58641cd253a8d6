package com.sy277.jp.vm

import com.sy277.jp.api.isOk
import com.sy277.jp.ext.toast
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

/** A bound bank card; card_type 2 is a credit card. */
class BankCardVo {
    var bank_name: String? = null
    var account_number: String? = null
    var idcard: String? = null
    var real_name: String? = null
    var mobile: String? = null
    var card_type = 1
}

/**
 * The bank-card top-up: the user's bound cards, the chosen one, the order that the code request
 * makes and its payment.
 */
class BankCardVM : BaseJPVM() {

    val codeStr = MutableStateFlow(IDLE)
    val list = MutableStateFlow<List<BankCardVo?>?>(null)
    val phone4 = MutableStateFlow("")
    val isCreditCard = MutableStateFlow(false)
    val selectCard = MutableStateFlow<BankCardVo?>(null)
    var orderId: String? = null
    private var countdown: Job? = null

    class OrderVo {
        var order_id: String? = null
        var status: String? = null
        var msg: String? = null
    }

    fun init() {
        countdown?.cancel()
        codeStr.value = IDLE
        phone4.value = ""
        orderId = null
    }

    /** Loads the bound cards; returns once they are in. */
    suspend fun freshCardList() {
        launch {
            val r = post<List<BankCardVo>>(newMap().apply { put("api", "bank_card_list") })
            if (r.isOk) list.value = r.data else (r.msg ?: "银行卡列表获取失败").toast()
        }.join()
    }

    /** Keeps the chosen card while it is still bound, else takes the first one. */
    fun initCard() {
        val cards = list.value.orEmpty().filterNotNull()
        val chosen = cards.firstOrNull { it.account_number == selectCard.value?.account_number } ?: cards.firstOrNull()
        chosen?.let { select(it) }
    }

    /** Another card drops the order, code and countdown made for the one before. */
    fun select(card: BankCardVo) {
        if (card.account_number != selectCard.value?.account_number) init()
        selectCard.value = card
        isCreditCard.value = card.card_type == 2
    }

    /** Makes the order; the bank sends the code to the card's phone, and the button counts down. */
    fun createOrder(amount: Double, accountNumber: String, idcard: String, realName: String, mobile: String) {
        launch {
            val r = post<OrderVo>(newMap().apply {
                put("api", "union_pay_order")
                put("amount", amount.toString())
                put("account_number", accountNumber)
                put("idcard", idcard)
                put("real_name", realName)
                put("mobile", mobile)
            })
            if (!r.isOk) {
                (r.msg ?: "获取验证码失败").toast()
                return@launch
            }
            orderId = r.data?.order_id
            phone4.value = mobile.takeLast(4)
            countdown = launch {
                for (s in 60 downTo 1) {
                    codeStr.value = "${s}s"
                    delay(1000)
                }
                codeStr.value = IDLE
            }
        }
    }

    /** Pays the order with the code; shows the server's answer. */
    fun unionPay(orderId: String, code: String, ccv2: String, expiry: String) {
        launch {
            val r = post<OrderVo>(newMap().apply {
                put("api", "union_pay")
                put("order_id", orderId)
                put("code", code)
                put("ccv2", ccv2)
                put("expiry", expiry)
            })
            (if (r.isOk) r.data?.msg else r.msg)?.toast()
        }
    }


    companion object {
        const val IDLE = "获取验证码"
    }
}
