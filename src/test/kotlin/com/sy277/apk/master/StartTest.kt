package com.sy277.apk.master

import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sy277.AppTest
import com.sy277.app.R
import com.sy277.app.config.AppStatusManager
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.user.welfare.GameWelfareFragment
import com.sy277.app.model.UserInfoModel
import com.sy277.app1.AppModel
import com.sy277.jp.page.fuli.JPFuliActivity
import com.sy277.screenText
import com.sy277.v26.widget.HeaderNavigationLayout
import com.sy277.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /**
     * An empty rule launches no activity of its own; it reads the Compose content of the
     * activities that the tests build.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Starts the app at its launcher and follows it to the main page. */
    private fun startApp(): ActivityController<FragmentHolderActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash must set app status 1 and finish itself before the main screen is built from
        // its next intent.
        assertEquals(1, AppStatusManager.getInstance().appStatus)
        assertTrue(splash.isFinishing)
        return Robolectric.buildActivity(FragmentHolderActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    }

    /** Taps the header's sign-in link and sends the form; returns the sign-in screen. */
    private fun signIn(main: FragmentHolderActivity, username: String, password: String): FragmentHolderActivity {
        compose.onNodeWithText("点击登录").performClick()
        // Under Robolectric, tapping the link only records an intent, so the login screen is built
        // from that intent by hand.
        val login = Robolectric.buildActivity(FragmentHolderActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        send(login, username, password)
        return login
    }

    private fun send(login: FragmentHolderActivity, username: String, password: String) {
        login.findViewById<EditText>(R.id.et_username)!!.setText(username)
        login.findViewById<EditText>(R.id.et_password)!!.setText(password)
        // Clears earlier toasts, so the later waits see only the reply to this send.
        ShadowToast.reset()
        login.findViewById<Button>(R.id.btn_login)!!.performClick()
    }

    @Test
    fun startShowsTheSignedOutHeader() {
        val main = startApp().get()
        // Setting the shared count to 3 must show a "3" badge; setting it back to 0 must remove
        // the badge and leaves the shared state at 0.
        HeaderNavigationLayout.messageCount.value = 3
        compose.onNodeWithText("您尚未登录").assertExists()
        compose.onNodeWithText("搜索游戏").assertExists()
        compose.onNodeWithText("3").assertExists()
        assertTrue(screenText(main).contains("点击登录"))
        HeaderNavigationLayout.messageCount.value = 0
        compose.onNodeWithText("3").assertDoesNotExist()
    }

    @Test
    fun signInFromTheHeader() {
        val main = startApp()
        val login = signIn(main.get(), "player1", "123456")
        // The login screen finishes once the server accepts the credentials; the reply comes in
        // off the main thread, so the test waits for it.
        waitUntil { login.isFinishing }
        assertEquals("小明", UserInfoModel.getInstance().userInfo!!.user_nickname)
        assertTrue(AppModel.isLogin)
        // back on the main page, the header shows the signed-in state
        main.pause().resume()
        // Checked after the pause and resume above, which let the header show the signed-in state.
        compose.onNodeWithText("玩家中心").assertExists()
        // 签到 opens the task centre, 礼包 the game cards
        compose.onNodeWithText("签到").performClick()
        assertEquals(JPFuliActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
        compose.onNodeWithText("礼包").performClick()
        assertEquals(GameWelfareFragment::class.java.name,
            shadowOf(main.get()).nextStartedActivity.getStringExtra("fragment"))
    }

    @Test
    fun wrongPasswordOrEmptyFieldKeepsTheUserOut() {
        val login = signIn(startApp().get(), "player1", "000000")
        // After the reset in send, any toast at all marks the server's reply.
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        Thread.sleep(1001) // the button takes one tap a second
        send(login, "player1", "")
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast())
        // Neither rejection may finish the form or sign the user in.
        assertFalse(login.isFinishing)
        assertFalse(AppModel.isLogin)
    }
}
