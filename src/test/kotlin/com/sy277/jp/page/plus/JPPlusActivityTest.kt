/*
 * Checks the Plus membership page for a signed-out user, a member and a non-member, against the
 * plus section of the server data that AppTest provides. The private wrappers pass through to
 * shared Compose helpers, and shows matches substrings. Each test sets appStatus to 1 first, signs
 * in where it needs to and builds the activity itself.
 */
package com.sy277.jp.page.plus

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.google.gson.JsonObject
import com.sy277.AppTest
import com.sy277.app.config.AppStatusManager
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.login.LoginFragment
import com.sy277.app.core.view.pay.RechargeFragment
import com.sy277.jp.api.JPApiHelper
import com.sy277.shows
import com.sy277.signIn
import com.sy277.toast
import com.sy277.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.PlusApis

@RunWith(RobolectricTestRunner::class)
class JPPlusActivityTest : AppTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun started() {
        AppStatusManager.getInstance().appStatus = 1
    }

    private fun start() = Robolectric.buildActivity(JPPlusActivity::class.java).setup().get()

    private fun shows(text: String) = compose.shows(text, substring = true)

    private fun toast(text: String) = compose.toast(text)

    /**
     * onNode needs exactly one scrollable node, and scrolling brings the target text into the
     * semantics tree.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    private fun plus(): JsonObject = server.data().getAsJsonObject("plus")

    @Test
    fun signedOutUserIsSentToTheSignInAndThePageClosesOnce() {
        val page = start()
        compose.waitForIdle()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(LoginFragment::class.java.name, next.getStringExtra("fragment"))
        // A signed-out user is sent to sign-in and the page finishes itself.
        assertTrue(page.isFinishing)
        compose.waitForIdle()
        // After another idle pass no second sign-in screen has been started.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun memberSeesTheirPlusAndClaimsOneDailyWelfareAndTheMemberDay() {
        signIn("player2", "654321")
        val page = start()
        shows("PLUS会员 LV2  有效期至 2100-01-01")
        // first() fails on an empty list, so each text must appear at least once, though some may
        // appear more than once.
        listOf("阿强", "PLUS会员", "购买记录", "每日福利").forEach { compose.onAllNodesWithText(it).fetchSemanticsNodes().first() }
        compose.onNodeWithText("购买记录").performClick()
        toast("暂无购买记录")

        compose.onNodeWithText("立即领取").performClick()
        toast("领取成功")
        shows("已领取")
        // The daily claim is recorded in the server data with type 3.
        assertEquals(3, plus().getAsJsonArray("claims")[0].asJsonObject["type"].asInt)
        val again = JPApiHelper.do277Post(mapOf("api" to "plus_coupon", "type" to "1")).string()
        // A second claim made directly through the API is refused for the day; the reply is the
        // failure message.
        assertTrue(again, again.contains("今日已领取"))

        compose.onNodeWithText("会员日").performClick()
        shows("12.50")
        scrollTo("去充值")
        // Claiming the member-day reward of 12.50 leaves 0.00 available.
        compose.onNodeWithText("领取").performClick()
        toast("已领取12.50元")
        shows("0.00")
        compose.onNodeWithText("去充值").performClick()
        assertEquals(RechargeFragment::class.java.name, shadowOf(page).nextStartedActivity.getStringExtra("fragment"))

        scrollTo("已有1280人开通")
        scrollTo("PLUS会员说明")
    }

    @Test
    fun nonMemberIsToldToBuyAndEachPackageIsOrderedUnpaidUntilTheTestPays() {
        signIn("player1", "123456")
        start()
        shows("您还不是PLUS会员")
        compose.onNodeWithText("立即领取").performClick()
        toast("请先购买PLUS会员.")

        scrollTo("首开7折")
        compose.onNodeWithText("¥35").assertExists()
        scrollTo("购买套餐二")
        val buy = compose.onAllNodesWithText("¥150开通")
        // Two buttons share the same label, one for each package, and each creates its own unpaid
        // order.
        buy[0].performClick()
        toast("订单PLUS1未支付，PLUS会员未开通")
        buy[1].performClick()
        toast("订单PLUS2未支付，PLUS会员未开通")
        val orders = plus().getAsJsonArray("orders").map { o -> listOf("day", "rmb", "type2", "status").map { o.asJsonObject[it].asString } }
        // Both orders are for 90 days at 150 and differ only in type2.
        assertEquals(listOf(listOf("90", "150", "1", "unpaid"), listOf("90", "150", "2", "unpaid")), orders)
        scrollTo("您还不是PLUS会员")

        // Marks PLUS2 as paid; bumping freshKey is expected to make the page reload and show LV3.
        PlusApis.pay(server, "PLUS2")
        JPPlusActivity.freshKey.intValue++
        shows("PLUS会员 LV3")
    }
}
