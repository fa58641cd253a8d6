/*
 * Exercises the bank-card pay screen against the server data that AppTest provides: choosing a
 * card, requesting a code that creates an order, and submitting that order. open logs player1 in
 * through a real login call, sets a 12.5 amount in PayDataHelper and waits until BankCardVM has
 * preselected a card, so each test starts with a card chosen. requestCode reads the sent code from
 * the stored order, and submit waits past the button's tap guard and returns the next toast.
 * Native graphics and a tall screen qualifier give Compose room to lay out the nodes the tests
 * look up by text.
 */
package com.sy277.jp.page.pay

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.google.gson.reflect.TypeToken
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.sy277.AppTest
import com.sy277.app.R
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.pay.RechargeFragment
import com.sy277.app.config.AppStatusManager
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.app.model.UserInfoModel
import com.sy277.jp.api.JPApiHelper
import com.sy277.jp.api.RR
import com.sy277.jp.page.bank.JPBindNewCardActivity
import com.sy277.jp.vm.BankCardVM
import com.sy277.v22.PayDataHelper
import com.sy277.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
class JPPayActivityTest : AppTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var pay: JPPayActivity
    private lateinit var vm: BankCardVM

    @Before
    fun open() {
        AppStatusManager.getInstance().appStatus = 1
        val json = JPApiHelper.do277Post(mapOf("api" to "login", "username" to "player1", "password" to "123456")).string()
        // The login reply is parsed with the API's own Gson and RR wrapper, so the logged-in user
        // matches the one the server holds.
        UserInfoModel.getInstance().login(JPApiHelper.mGson.fromJson<RR<UserInfoVo.DataBean>>(json, object : TypeToken<RR<UserInfoVo.DataBean>>() {}.type).data)
        // 12.5 is shown on the page as "¥ 12.50".
        PayDataHelper.getInstance().mAmount = 12.5
        pay = Robolectric.buildActivity(JPPayActivity::class.java).setup().get()
        // Uses the activity as the ViewModelProvider owner, so this is the screen's own
        // BankCardVM.
        vm = ViewModelProvider(pay)[BankCardVM::class.java]
        waitUntil { vm.selectCard.value != null }
    }

    private fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        // Drains the main looper so work posted by the click lands before the next step.
        ShadowLooper.idleMainLooper()
    }

    private fun orders() = server.data().getAsJsonObject("pay").getAsJsonArray("orders").map { it.asJsonObject }

    /** Asks for the code and waits for the order; returns the code the bank sent. */
    private fun requestCode(): String {
        click("获取验证码")
        waitUntil { vm.orderId != null }
        // Takes the code from the server order whose order_id matches vm.orderId.
        return orders().first { it.get("order_id").asString == vm.orderId }.get("code").asString
    }

    private fun submit(): String? {
        // Toasts are reset so the wait below sees only this submit's answer.
        ShadowToast.reset()
        Thread.sleep(801) // the button takes one tap in 800 ms
        click("确认提交")
        waitUntil { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun showsTheAmountAndPreselectsTheFirstCard() {
        compose.onNodeWithText("¥ 12.50").assertExists()
        compose.onNodeWithText("6225 **** **** 5678").assertExists()
        // Two cards are loaded, and the first one, a debit card, is preselected.
        assertEquals(2, vm.list.value!!.size)
        assertEquals(false, vm.isCreditCard.value)
    }

    @Test
    fun cardSheetPicksACardAndOffersANewOne() {
        click("6225 **** **** 5678")
        // Choosing the second card from the sheet makes it the selected card and a credit card.
        click("中国银行 4563 **** **** 5432")
        assertEquals("4563510198765432", vm.selectCard.value!!.account_number)
        assertTrue(vm.isCreditCard.value)
        compose.onNodeWithText("4563 **** **** 5432").assertExists()
        click("¥ 12.50")
        click("添加银行卡")
        assertEquals(JPBindNewCardActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
    }

    @Test
    fun codeRequestMakesAnOrderAndCountsDown() {
        requestCode()
        val order = orders().single()
        assertEquals("6225880112345678", order.get("account_number").asString)
        assertEquals(12.5, order.get("amount").asDouble, 0.0)
        compose.onNodeWithText("验证码已发送到尾号1111的手机").assertExists()
        // During the countdown the label ends in "s", and tapping it then must not create a second
        // order.
        assertTrue(vm.codeStr.value.endsWith("s"))
        click(vm.codeStr.value)
        assertEquals(1, orders().size)
        // another card drops that order and its countdown: the next code request orders for it
        click("6225 **** **** 5678")
        click("中国银行 4563 **** **** 5432")
        // The same pause as in submit, so the code button accepts the new tap.
        Thread.sleep(801)
        requestCode()
        // The new order is for the second card, and the first order stays, which makes two.
        assertEquals("4563510198765432", orders().single { it.get("order_id").asString == vm.orderId }.get("account_number").asString)
        assertEquals(2, orders().size)
    }

    @Test
    fun topUpSendsTheTypedAmountToTheBankCardScreen() {
        // The intent names no class, but Robolectric still builds FragmentHolderActivity from it
        // with the recharge fragment.
        val holder = Robolectric.buildActivity(FragmentHolderActivity::class.java,
            Intent().putExtra("fragment", RechargeFragment::class.java.name)).setup().get()
        val amount = holder.findViewById<EditText>(R.id.et_amount)!!
        val bankPay = holder.findViewById<Button>(R.id.btn_bank_pay)!!
        // An amount of 0 is refused with a toast and starts no activity.
        amount.setText("0")
        bankPay.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(holder).nextStartedActivity)
        amount.setText("30")
        bankPay.performClick()
        // The pay screen is built from the intent the recharge screen started, and it shows 30
        // with two decimal places.
        Robolectric.buildActivity(JPPayActivity::class.java, shadowOf(holder).nextStartedActivity).setup()
        compose.onNodeWithText("¥ 30.00").assertExists()
    }

    @Test
    fun debitSubmitIsAnsweredUnpaidUnlessTheTestPaysIt() {
        val code = requestCode()
        // Types any six digits other than the sent code; 111111 is used only when the code is
        // 000000.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("000000".takeIf { it != code } ?: "111111")
        assertEquals("验证码错误", submit())
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(code)
        // The right code is still answered as unpaid until the order's status in the server data
        // is set to paid.
        assertEquals("订单未支付", submit())
        orders().single().addProperty("status", "paid")
        assertEquals("支付成功", submit())
    }

    @Test
    fun creditCardNeedsAThreeDigitCvvAndAnExpiry() {
        // Selecting the second card, a credit card, adds the CVV field as the second text field
        // and the expiry picker.
        vm.select(vm.list.value!![1]!!)
        val code = requestCode()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(code)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("12")
        // The checks run in order: a CVV that is not three digits is refused before the expiry is
        // checked.
        assertEquals("请填写信用卡安全码(3位数)", submit())
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("123")
        assertEquals("请选择信用卡有效期", submit())
        click("请选择信用卡有效期")
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so month 6 is July and the field shows 07/28.
        picker.updateDate(2028, 6, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        compose.onNodeWithText("07/28").assertExists()
        assertEquals("订单未支付", submit())
    }
}
