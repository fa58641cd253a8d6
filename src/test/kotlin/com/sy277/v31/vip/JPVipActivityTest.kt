/*
 * Exercises the monthly-card screens against the server object the tests share. A test signs in or
 * not, starts the activity, then checks text, toasts, the server's stored JSON and the intents
 * started. Navigation inside the activity goes through AppNav on the UI thread. The server's vip
 * data is changed before a start to shape what the screen loads, and read after an action to check
 * what the screen sent. One test points the API at a second local server that answers with HTML.
 */
package com.sy277.v31.vip

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import com.sy277.AppTest
import com.sy277.app.config.AppStatusManager
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.login.LoginFragment
import com.sy277.app1.AppModel
import com.sy277.app1.view.GameDetailFragment
import com.sy277.jp.api.JPApiHelper
import com.sy277.v31.route.AppNav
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.VipApis
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class JPVipActivityTest : AppTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun started() {
        AppStatusManager.getInstance().appStatus = 1
    }

    /**
     * setup() takes the activity to resumed; no extras are passed.
     */
    private fun start() = Robolectric.buildActivity(JPVipActivity::class.java).setup().get()

    private fun shows(text: String) = compose.shows(text)

    private fun toast(text: String) = compose.toast(text)

    /**
     * Reads the server's live data, so edits change later replies and the contents reflect
     * requests already made.
     */
    private fun vip(): JsonObject = server.data().getAsJsonObject("vip")

    @Test
    fun signedOutUserIsSentToTheSignInOnce() {
        val page = start()
        compose.waitForIdle()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(FragmentHolderActivity::class.java.name, next.component!!.className)
        assertEquals(LoginFragment::class.java.name, next.getStringExtra("fragment"))
        assertTrue(page.isFinishing)
        compose.waitForIdle()
        // After idle there must be no second start, so the redirect to sign-in happens once.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun nonVipSeesPlansAndPlayedGamesAndBuysUnpaidUntilTheTestPays() {
        signIn("player1", "123456")
        // 1001 is player1's uid, as the order check below also shows.
        vip().getAsJsonObject("played").getAsJsonArray("1001").add(999) // a game with no info
        start()
        shows("您还未开通月卡")
        compose.onNodeWithText("小明").assertIsDisplayed()
        listOf("7天", "¥18", "¥42", "30天", "¥180", "90天", "¥540", "立即购买").forEach { compose.onNodeWithText(it).assertExists() }
        shows("仙剑奇...")
        compose.onNodeWithText("龙城传...").assertExists()
        // Dismisses the dialog, which otherwise covers the controls tapped next.
        compose.onNodeWithText("我知道了").performClick()

        compose.onNodeWithText("领取福利").performScrollTo().performClick()
        // Without a card, claiming gives only this toast.
        toast("请购买月卡后领取福利")

        compose.onNodeWithText("30天").performClick()
        compose.onNodeWithText("立即购买").performScrollTo().performClick()
        // The buy leaves an unpaid order, which the toast names by its id VIP1.
        toast("订单VIP1未支付，月卡未开通")
        val order = vip().getAsJsonArray("orders")[0].asJsonObject
        // Each field is read as a string, so all four compare as text.
        assertEquals(listOf("1001", "30", "48", "unpaid"), listOf("uid", "day", "rmb", "status").map { order[it].asString })
        compose.onNodeWithText("您还未开通月卡").assertExists()

        // Paying on the server alone does not change the screen; bumping vipPayFresh makes it
        // reload, and then the renew button shows.
        VipApis.pay(server, "VIP1")
        AppModel.vipPayFresh.intValue++
        shows("立即续费")
        // single() fails unless exactly one validity line shows.
        compose.onAllNodesWithText("有效期: ", substring = true).fetchSemanticsNodes().single()

        compose.onNodeWithText("开通记录").performScrollTo().performClick()
        shows("30天省钱月卡")
        compose.onNodeWithText("¥48").assertExists()
        // Back returns from the record page to the main page.
        compose.runOnUiThread { AppNav.back() }
        shows("立即续费")
    }

    @Test
    fun vipClaimsOncePerDayAndSeesTheClaimRecord() {
        signIn("player2", "654321")
        start()
        shows("有效期: 2100-01-01")
        compose.onNodeWithText("领取福利").performScrollTo().performClick()
        shows("今日已领取")
        compose.onNode(isDialog()).assertExists()
        // Exactly one claim is stored after the tap.
        assertEquals(1, vip().getAsJsonArray("claims").size())
        // the server allows one claim a day
        val again = JPApiHelper.do277Post(mapOf("api" to "get_daily_coupon")).string()
        assertTrue(again, again.contains("今日已领取"))

        compose.runOnUiThread { AppNav.to(PageVipCoupon.route) }
        shows("省钱月卡每日福利券")
        compose.onNodeWithText("5元").assertExists()
        compose.runOnUiThread { AppNav.to(PageVipRule.route) }
        shows("省钱月卡使用规则")
    }

    @Test
    fun recordPagesAreEmptyOrSayTheReplyCantBeRead() {
        signIn("player1", "123456")
        start()
        shows("您还未开通月卡")
        compose.runOnUiThread { AppNav.to(PageVipRecord.route) }
        // An empty record page leaves no text containing 省钱月卡, while its title stays.
        waitUntil { compose.onAllNodesWithText("省钱月卡", substring = true).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("开通记录").assertExists()

        // Port 0 picks a free port; every path answers 200 with a body of "<html>".
        val broken = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        broken.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("<html>".toByteArray()) } }
        broken.start()
        try {
            System.setProperty("sy277.api", "http://127.0.0.1:${broken.address.port}/")
            // back then to reopens the page, so it requests again from the new address.
            compose.runOnUiThread { AppNav.back(); AppNav.to(PageVipRecord.route) }
            toast("请求月卡购买记录失败")
            compose.runOnUiThread { AppNav.back(); AppNav.to(PageVipCoupon.route) }
            toast("请求领券记录失败")
        } finally {
            // stop(0) closes at once, without waiting for open exchanges.
            broken.stop(0)
        }
    }

    @Test
    fun zk01GamesShowAsAGridWhoseCellsOpenTheGame() {
        val app = RuntimeEnvironment.getApplication()
        // Under Robolectric this only records an intent; the next line builds the holder from it.
        FragmentHolderActivity.startFragmentInActivity(app, Zk01GameListFragment())
        val holder = Robolectric.buildActivity(FragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val page = holder.get()
        shows("龙城传奇")
        listOf("0.1折游戏", "仙剑奇缘", "三国霸业").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("星海战舰").assertDoesNotExist()
        compose.onNodeWithText("龙城传奇").performClick()
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(GameDetailFragment::class.java.name, detail.getStringExtra("fragment"))
        assertEquals(303, detail.getBundleExtra("arguments")!!.getInt("gameid"))
        // the grid's window leaves with the test, so no composition of it waits for the next one
        holder.pause().stop().destroy()
        compose.waitForIdle()
    }
}
