/*
 * Checks under Robolectric that the message screen hosts the message-centre fragment, and that the
 * main screen's header leads to the Me page and to the messages. The Compose rule is empty, so it
 * only finds nodes in the activities these tests build themselves.
 */
package com.sy277.app.core.view.message

import android.content.Intent
import android.widget.FrameLayout
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sy277.AppTest
import com.sy277.app.R
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.model.UserInfoModel
import com.sy277.app1.core.view.me.MeFragment
import com.sy277.screenText
import com.sy277.v21.ui.MainFragment
import com.sy277.v26.widget.HeaderNavigationLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageActivityTest : AppTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun messageScreenShowsTheMessageCentre() {
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        // The fragment must sit in fl_container, and screenText is expected to return exactly one
        // string, the title.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_container) is MessageMainFragment)
        assertEquals(listOf("消息中心"), screenText(activity))
    }

    @Test
    fun headerOpensTheMePageAndTheMessages() {
        // Logs uid 1001 in directly through UserInfoModel, with no server call, before the main
        // screen is built.
        UserInfoModel.getInstance().login(UserInfoVo.DataBean().apply { uid = 1001 })
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentHolderActivity::class.java)
            .putExtra("fragment", MainFragment::class.java.name)
        val main = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        // waitForIdle lets the click's effects settle before the started activity is read.
        compose.onNodeWithText("玩家中心").performClick()
        compose.waitForIdle()
        assertEquals(MeFragment::class.java.name, shadowOf(main).nextStartedActivity.getStringExtra("fragment"))
        // The header is found by its place in the layout: the first fragment's root must be a
        // FrameLayout whose first child is the HeaderNavigationLayout, so changing that layout
        // breaks this cast.
        val header = (main.supportFragmentManager.fragments[0].view as FrameLayout).getChildAt(0) as HeaderNavigationLayout
        // Calls the header callback directly with the route string instead of tapping a tab view.
        header.cb.onTabClick("/message")
        assertEquals(MessageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
