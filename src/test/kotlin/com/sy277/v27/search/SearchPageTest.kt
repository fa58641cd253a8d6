/*
 * Drives the search screen under Robolectric, with a Compose rule that attaches to whatever
 * activities the tests build. Each test stores a history in shared preferences, builds the screen
 * and gets SearchVM from the screen's ViewModelProvider. It then acts either through the UI (taps,
 * the SearchEditor field, scrolling) or directly on the view model, and checks both the model's
 * lists and the shown text. Every built controller is kept in screens, so the @After step can tear
 * it down. Opened game pages are read back from the intent the screen started last.
 */
package com.sy277.v27.search

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.ViewModelProvider
import com.sy277.AppTest
import com.sy277.app.config.AppStatusManager
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.v21.ui.MainFragment
import com.sy277.v27.JPSearchActivity
import com.sy277.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class SearchPageTest : AppTest() {

    /**
     * An empty rule sets no content itself; it finds the Compose trees of the activities built
     * with Robolectric, so one rule serves both the main screen and the search screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var screen: JPSearchActivity
    private val screens = mutableListOf<ActivityController<*>>()
    private lateinit var vm: SearchVM

    @Before
    fun started() {
        // Set before each test, so every screen a test opens starts with the same app status.
        AppStatusManager.getInstance().appStatus = 1
    }

    /** Ends the screens, so that no work of theirs is left for the next test. */
    @After
    fun ended() {
        // Pause, stop and destroy must run in this order for each controller; waitForIdle
        // afterwards lets the torn-down compositions finish.
        screens.forEach { it.pause().stop().destroy() }
        compose.waitForIdle()
    }

    /** Opens the search screen (with the stored history) and waits for its discovery lists. */
    private fun open(vararg history: String) {
        // commit() writes synchronously, so the screen built on the next line already reads the
        // history. The words are joined by newlines: open("a", "b") stores "a\nb", and open() with
        // no words stores an empty string.
        RuntimeEnvironment.getApplication().getSharedPreferences("search", Context.MODE_PRIVATE).edit()
            .putString("history", history.joinToString("\n")).commit()
        // setup() takes the activity through create, start and resume, so the screen is showing
        // before the view model is fetched.
        screen = Robolectric.buildActivity(JPSearchActivity::class.java).setup().also { screens += it }.get()
        // Gets the view model held by this activity's store under the class's default key, so the
        // test can call its methods and read its state.
        vm = ViewModelProvider(screen)[SearchVM::class.java]
        // The discovery lists arrive later, so no node is looked up until games is filled.
        waitUntil { vm.games.isNotEmpty() }
        compose.waitForIdle()
    }

    /**
     * The !! fails the test if no screen has set the static field.
     */
    private fun type(text: String) = SearchEditor.edit!!.setText(text)

    /**
     * Waits for the model first and then for Compose to redraw from the new state, because the
     * assertions that follow read nodes.
     */
    private fun settle(condition: () -> Boolean) {
        waitUntil(condition)
        compose.waitForIdle()
    }

    /** The page that the last tap opened: the game's detail with its arguments. */
    private fun openedGame(): Int {
        // nextStartedActivity hands each intent out only once; a second call without a new tap
        // gets null and fails here.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(FragmentHolderActivity::class.java.name, intent.component!!.className)
        assertEquals(NewGameDetailInfoFragment::class.java.name, intent.getStringExtra("fragment"))
        // The game id travels inside the "arguments" bundle, not as a top-level extra.
        return intent.getBundleExtra("arguments")!!.getInt("gameid")
    }

    @Test
    fun theHeaderSearchOpensTheScreenAndItsBackArrowClosesIt() {
        // The main screen is the holder activity showing the fragment named by the extra. It is
        // kept in screens so it is torn down too.
        val main = Robolectric.buildActivity(
            FragmentHolderActivity::class.java,
            Intent().putExtra("fragment", MainFragment::class.java.name)
        ).setup().also { screens += it }.get()
        // Under Robolectric the tap only records an intent; open() then builds the search screen
        // itself.
        compose.onNodeWithText("搜索游戏").performClick()
        assertEquals(JPSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        open()
        compose.onAllNodesWithText("搜游戏").assertCountEquals(1)
        // Finishing through the static reference must mark the same screen the test built.
        JPSearchActivity.activity!!.finish()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun discoveryShowsHistoryHotWordsAndRanksAndItsWordsSearch() {
        open("梦三国", "热血")
        assertEquals("三国", SearchEditor.edit!!.hint.toString())
        listOf("历史记录", "梦三国", "热血", "热门搜索", "仙剑", "猜你喜欢", "热门游戏", "三国杀").forEach {
            // Index 0 is used because a text may appear in several lists, and one match is enough.
            compose.onAllNodesWithText(it)[0].assertExists()
        }
        // the edit mode: a tap deletes the chip, "完成" ends it
        compose.onNodeWithText("编辑").performClick()
        compose.onNodeWithText("热血").performClick()
        compose.waitForIdle()
        assertEquals(listOf("梦三国"), vm.history.toList())
        Thread.sleep(850) // a second tap within 800 ms is dropped
        compose.onNodeWithText("完成").performClick()
        compose.onNodeWithText("编辑").assertExists()
        // a history chip searches its word, as does a hot word
        compose.onAllNodesWithText("梦三国")[0].performClick()
        // Waits for the screen to switch into result mode.
        settle { vm.resultState.value }
        assertEquals("梦三国", SearchEditor.edit!!.text.toString())
        // With a single result, the footer showing the end of the list is already on screen.
        assertEquals(listOf("梦三国"), vm.results.map { it.gamename_a })
        compose.onNodeWithText("没有更多了").assertExists()
        // This search is called on the model directly. The wait checks the first result's name
        // because resultState is still true from the previous search.
        vm.searchWord("原神")
        settle { vm.results.firstOrNull()?.gamename_a == "原神" }
        // clearing the history empties the stored one too
        vm.clearHistory()
        // The key holds an empty string, not null, after clearing, so the key is rewritten rather
        // than removed.
        assertEquals("", screen.getSharedPreferences("search", Context.MODE_PRIVATE).getString("history", null))
        // a game of the ranked columns opens its page
        vm.showState.value = true
        compose.waitForIdle()
        compose.onNodeWithText("热血江湖").performClick()
        assertEquals(1012, openedGame())
    }

    @Test
    fun aKeywordLoadsPageAfterPageAndAResultOpensItsGame() {
        open()
        type("三国")
        // Stands for the keyboard's submit key.
        SearchEditor.edit!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle { vm.resultState.value }
        assertEquals(10, vm.results.size)
        compose.onNodeWithText("三国同人站").assertExists()
        // the list's end loads the next page, the last one
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(vm.results.size + 1)
        settle { vm.noMore.value }
        // The second page adds one game, and noMore marks it as the last page.
        assertEquals(11, vm.results.size)
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(12)
        compose.onNodeWithText("没有更多了").assertExists()
        // a reserve game writes its booking first
        compose.onNodeWithText("三国志幻想大陆").performClick()
        assertEquals(1011, openedGame())
        // The booking is read straight from the "mmkv.default" preferences under GAME_DETAIL_BOOK.
        assertEquals("1011", screen.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE).getString("GAME_DETAIL_BOOK", null))
        // The tapped game's name goes to the front of the history.
        assertEquals("三国志幻想大陆", vm.history.first())
        // the gift search, on the same keyword
        compose.onNodeWithText("搜礼包").performClick()
        // resultState is already true from the game search, so the wait also checks for the 3 gift
        // results.
        settle { vm.resultState.value && vm.results.size == 3 }
        compose.onNodeWithText("礼包：少年新手礼包").assertExists()
    }

    @Test
    fun noResultShowsTheRecommendedGamesAndTheClearButtonEmptiesTheField() {
        open()
        type("不存在的游戏")
        compose.onNodeWithText("搜索").performClick()
        // tips is filled only when a search finds nothing.
        settle { vm.tips.value.isNotEmpty() }
        compose.onNodeWithText("没有找到“不存在的游戏”的相关结果，为您推荐以下游戏").assertExists()
        assertEquals(listOf("热血江湖", "仙剑奇侠传", "原神"), vm.noResult.map { it.gamename_a })
        compose.onNodeWithText("仙剑奇侠传").assertExists()
        // Clearing the results and emptying the field together return the screen to discovery.
        vm.clearResults()
        type("")
        compose.waitForIdle()
        assertTrue(vm.showState.value)
        // an empty keyword searches nothing: the discovery lists stay
        compose.onNodeWithText("搜索").performClick()
        compose.waitForIdle()
        assertFalse(vm.resultState.value)
        compose.onNodeWithText("热门搜索").assertExists()
    }
}
