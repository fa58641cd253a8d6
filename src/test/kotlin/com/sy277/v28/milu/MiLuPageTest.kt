/*
 * Checks the feed page composed alone in a bare ComponentActivity under Robolectric. Each test
 * shows the page, waits up to ten seconds for its first section title, then reads node text and
 * bounds. The very tall screen qualifier lays every section out at once, so their order can be
 * checked by the top of each text. One test empties a section in the shared data before showing
 * the page; another reads the intents that taps start.
 */
package com.sy277.v28.milu

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.gson.JsonArray
import com.sy277.AppTest
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.screenText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.MiluApis

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h5000dp")
class MiLuPageTest : AppTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Content is set after setup, on the resumed activity; the page fetches its feed itself.
     */
    private fun show(): ComponentActivity =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent { MiLuPage() } }

    /**
     * Unlike an assertion, fetchSemanticsNodes does not fail on zero matches, so this check can be
     * polled and negated.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * The first hero title marks the feed as arrived; waitUntil throws after 10 000 ms.
     */
    private fun loaded() = compose.waitUntil(10_000) { shown("星海传说 新服开启") }

    @Test
    fun nothingShowsUntilTheFeedIsThereThenItsSectionsInOrder() {
        lateinit var page: ComponentActivity
        // while the test holds the server, the feed does not come
        synchronized(server) {
            page = show()
            compose.waitForIdle()
            assertEquals(emptyList<String>(), screenText(page))
        }
        loaded()
        val order = listOf(
            "星海传说 新服开启", "龙城霸业 开服狂欢", "消消乐园", "加入游戏内测员,领取专属福利!", "仙剑情缘 内测招募",
            "这周大家都在玩的爆款游戏", "策略·战棋", "极速狂飙 本周爆款", "暗黑契约", "极速狂飙", "每日签到领好礼",
            "诚招游戏体验官，进游戏享受GM特权福利！", "暗黑契约 招募体验官", "臻选口碑好游 超多福利领到手软", "幻想牧场",
            "幻想牧场 口碑之选", "武侠江湖", "火热新游 抢先体验", "机甲风暴 抢先体验", "精选关注度超高的人游戏 玩点新鲜的",
            "机甲风暴", "猫咪旅馆 限时福利", "猫咪旅馆", "樱之物语", "上线就送充值，可以真正领充值的手游！",
            "武侠江湖 上线送648", "二次元",
        )
        // fetchSemanticsNode fails if a text matches no node or several, so each listed title must
        // be unique. The list equals its sorted copy only if the tops never decrease down the
        // list.
        val tops = order.map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
        // the second boutique (wxck) comes after the last ad; the genres count their games
        val sanguo = compose.onAllNodesWithText("三国志战旗").fetchSemanticsNodes()
        // The last match of the repeated game must lie between that title's top and the last
        // title's top.
        assertTrue(sanguo.last().boundsInRoot.top in tops[order.indexOf("武侠江湖 上线送648")]..tops.last())
        assertTrue(shown("1款")) // 策略: 三国志战旗 alone
    }

    @Test
    fun anEmptySectionIsLeftOutWithItsTitleAndAd() {
        // Puts an empty array in place of the section's games in the shared data before the page
        // loads it.
        MiluApis.data.getAsJsonObject("sections").add("milu_index_page_bkcw", JsonArray())
        show()
        loaded()
        assertTrue(!shown("这周大家都在玩的爆款游戏") && !shown("极速狂飙 本周爆款") && !shown("暗黑契约"))
        assertTrue(shown("臻选口碑好游 超多福利领到手软") && shown("每日签到领好礼"))
    }

    @Test
    fun aTappedGameOpensItsPage() {
        val page = show()
        loaded()
        // Each triple holds the text to tap, the expected game id and the expected game type.
        for ((text, gameid, type) in listOf(Triple("暗黑契约", 1006, 2), Triple("魔法少女", 1013, 2), Triple("消消乐园", 1004, 3), Triple("极速狂飙 本周爆款", 1007, 1))) {
            compose.onNodeWithText(text).performClick()
            compose.waitForIdle()
            // Read after each tap, because each intent is handed out only once.
            val next = shadowOf(page).nextStartedActivity
            assertEquals(NewGameDetailInfoFragment::class.java.name, next.getStringExtra("fragment"))
            assertEquals(gameid, next.getBundleExtra("arguments")!!.getInt("gameid"))
            assertEquals(type, next.getBundleExtra("arguments")!!.getInt("game_type"))
        }
    }
}
