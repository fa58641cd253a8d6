/*
 * Draws the new-games screen: a row of three tabs above a HorizontalPager, whose pages
 * NewGamePageParts picks by index. Tab 0 (新游预约) is BookScreen, 1 is FirstScreen and 2 is
 * WeekNewScreen, which matches the order of tabs. FirstScreen and BookScreen read the lists from
 * NewGameVM through viewModel(). GameCards turns a list into cards and puts an empty-state item in
 * place of an empty list. Each card is a ConstraintLayout whose content
 * FirstScreenGameFirstItemConstraintLayout builds from state that FirstScreenGameFirstItem
 * remembers per card.
 */
package com.sy277.v26.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.RawConstraintSet
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.jp.C3
import com.sy277.jp.C9
import com.sy277.jp.CMain
import com.sy277.v31.T
import com.sy277.v31.click
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/** The pages' tabs, in the pager's order. */
private val tabs = listOf("新游预约", "首发新游", "本周新游")

/** The new-games pages: their tabs over a pager of them. */
@Composable
fun NewGamePage() {
    // The page count comes from tabs, so adding a tab adds a page, and NewGamePageParts' else
    // branch would show BookScreen on it.
    val pager = rememberPagerState { tabs.size }
    // scrollToPage is a suspend call, so taps start it in this scope; it jumps without animating.
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().height(44.dp), verticalAlignment = Alignment.CenterVertically) {
            tabs.forEachIndexed { i, tab ->
                Box(Modifier.weight(1f).click { scope.launch { pager.scrollToPage(i) } }, contentAlignment = Alignment.Center) {
                    // The current page's tab gets CMain at size 16, the others C3 at 14.
                    T(tab, Modifier, if (pager.currentPage == i) CMain else C3, if (pager.currentPage == i) 16 else 14, true)
                }
            }
        }
        HorizontalPager(pager, Modifier.fillMaxSize(), pageContent = NewGamePageParts.newGamePagerPage)
    }
}

/** The first-release games. */
@Composable
fun FirstScreen() = GameCards(viewModel<NewGameVM>().first, FirstScreenParts.firstScreenEmptyItem)

/** The games open for booking. */
@Composable
fun BookScreen() = GameCards(viewModel<NewGameVM>().book, BookScreenParts.bookScreenEmptyItem)

@Composable
private fun GameCards(games: List<GameInfoVo>, empty: @Composable LazyItemScope.() -> Unit) {
    LazyColumn(Modifier.fillMaxSize()) {
        // When games is empty, only this item shows, because items(0) adds nothing.
        if (games.isEmpty()) item(content = empty)
        // Items have no keys, so they are tracked by position.
        items(games.size) { FirstScreenGameFirstItem(games[it]) }
    }
}

/** A game's card (drawn by FirstScreenGameFirstItemConstraintLayout); a tap opens the game. */
@Composable
fun FirstScreenGameFirstItem(vo: GameInfoVo) {
    val context = LocalContext.current
    // These pieces are remembered per card so they survive recomposition, and they are all handed
    // to FirstScreenGameFirstItemConstraintLayout. neverEqualPolicy makes each write of Unit count
    // as a change, and the conflated channel keeps only the newest constraint set sent.
    val contentTracker = remember { mutableStateOf(Unit, neverEqualPolicy()) }
    val compositionSource = remember { Ref<CompositionSource>().apply { value = CompositionSource.Unknown } }
    val start = remember { mutableStateOf<RawConstraintSet?>(null) }
    val end = remember { mutableStateOf<RawConstraintSet?>(null) }
    val channel = remember { Channel<RawConstraintSet>(Channel.CONFLATED) }
    ConstraintLayout(
        Modifier
            .fillMaxWidth()
            .height(108.dp)
            .click { ComposeNewGameActivity.goGameDetail(vo.gameid, vo.game_type) }
            .padding(horizontal = 12.dp, vertical = 12.dp)
    ) {
        // Keyed on the layout scope and vo, so a card given a different game builds new content,
        // and otherwise the same content is reused.
        val content = remember(this, vo) {
            FirstScreenGameFirstItemConstraintLayout(contentTracker, compositionSource, this, channel, start, end, vo, context)
        }
        content()
    }
}
