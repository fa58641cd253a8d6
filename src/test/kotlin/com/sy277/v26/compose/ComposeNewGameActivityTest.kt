/*
 * Opens ComposeNewGameActivity against AppTest's server and checks its three tabs of new games:
 * the booking, first-release and weekly lists. It checks the texts each row shows and that tapping
 * a row opens that game's detail page. open waits for NewGameVM.loaded before reading the screen.
 * ended destroys the activity after each test so that its work does not reach the next test.
 */
package com.sy277.v26.compose

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonArray
import com.sy277.AppTest
import com.sy277.app.config.AppStatusManager
import com.sy277.app1.AppModel
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ComposeNewGameActivityTest : AppTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    private var screen: ActivityController<ComposeNewGameActivity>? = null

    @Before
    fun started() {
        // Setting appStatus to 1 marks the app as started, so the screen opens normally instead of
        // restarting.
        AppStatusManager.getInstance().appStatus = 1
    }

    /** Ends the screen, so that no work of its is left for the next test. */
    @After
    fun ended() {
        screen?.pause()?.stop()?.destroy()
        compose.waitForIdle()
    }

    private fun open() {
        screen = Robolectric.buildActivity(ComposeNewGameActivity::class.java).setup()
        // ViewModelProvider on the activity returns the NewGameVM instance the screen itself uses,
        // so its loaded flag reflects the screen's data.
        val vm = ViewModelProvider(screen!!.get())[NewGameVM::class.java]
        waitUntil { vm.loaded.value }
        compose.waitForIdle()
    }

    private fun page(tab: String) {
        compose.onNodeWithText(tab).performClick()
        compose.waitForIdle()
    }

    /** The game whose page the last tap opened. */
    private fun openedGame(): Int {
        // nextStartedActivity removes the intent it returns, so each call sees only the page
        // opened by the latest tap.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewGameDetailInfoFragment::class.java.name, intent.getStringExtra("fragment"))
        return intent.getBundleExtra("arguments")!!.getInt("gameid")
    }

    @Test
    fun eachPageShowsItsGamesAndARowOpensItsGame() {
        open()
        // the first page: the games open for booking
        compose.onNodeWithText("三国如龙传").assertExists()
        compose.onNodeWithText("三国志幻想大陆").performClick()
        assertEquals(1011, openedGame())
        page("首发新游")
        listOf("三国志·战略版", "官方版", "福利", "少年三国志", "零", "仙剑奇侠传", "开始玩").forEach {
            compose.onNodeWithText(it).assertExists()
        }
        page("本周新游")
        // The weekly list is also kept in AppModel.YZRMXY, in the order the server sent it.
        assertEquals(listOf("原神", "三国志·战略版", "三国战纪", "仙剑奇侠传"), AppModel.YZRMXY.map { it.gamename_a })
        // the first three have medals, the fourth its number; tags by the game's fields
        listOf("4", "2100MB", "5折", "H5游戏", "开始玩").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("三国战纪").performClick()
        assertEquals(1006, openedGame())
    }

    @Test
    fun withoutGamesEachPageIsEmpty() {
        // Emptying the games array before the screen opens leaves every tab with no rows. Size
        // texts containing MB appear only on rows.
        server.data().getAsJsonObject("games.json").add("games", JsonArray())
        open()
        for (tab in listOf("首发新游", "本周新游", "新游预约")) {
            page(tab)
            compose.onAllNodesWithText("MB", substring = true).assertCountEquals(0)
        }
        assertTrue(AppModel.YZRMXY.isEmpty())
    }
}
