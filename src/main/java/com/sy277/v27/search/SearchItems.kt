/*
 * Compose pieces of the search screen: tabs, history and hot-word chips, ranked game rows, result
 * rows and a footer. Chips and result rows use the SearchVM from viewModel(). Under the same
 * ViewModelStoreOwner as SearchPage(viewModel()) in JPSearchActivity, that is the screen's own
 * instance, so history, keyword and results are shared. Every tap that opens a game goes through
 * openGame to JPSearchActivity.jump.
 */
package com.sy277.v27.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sy277.app.R
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.app1.parseTime
import com.sy277.jp.C2
import com.sy277.jp.C6
import com.sy277.jp.C9
import com.sy277.jp.CF6
import com.sy277.jp.CFF5342
import com.sy277.jp.CMain
import com.sy277.jp.RCS
import com.sy277.jp.RCS10
import com.sy277.jp.White
import com.sy277.jp.highLightSpanStyle
import com.sy277.jp.normalSpanStyle
import com.sy277.v27.JPSearchActivity
import com.sy277.v27.splitChild
import com.sy277.v31.T
import com.sy277.v31.click

/** A search tab: filled while it is the selected one. */
@Composable
fun SearchType(text: String, value: Int, selected: Int, onClick: () -> Unit) {
    // Only the tab whose value equals selected is on, and both its background and its text colour
    // follow this one flag.
    val on = value == selected
    Box(
        Modifier
            .width(80.dp)
            .fillMaxHeight()
            .background(if (on) CMain else CF6, RCS)
            .click(onClick),
        contentAlignment = Alignment.Center
    ) {
        T(text, Modifier, if (on) White else C6, 13)
    }
}

@Composable
fun Title(text: String) {
    T(text, Modifier.padding(horizontal = 10.dp, vertical = 12.dp), C2, 14, true)
}

/** A word chip: searches it, or in delete mode removes it from the history. */
@Composable
fun ClickHistoryItem(text: String, deleteMode: Boolean, vm: SearchVM = viewModel()) {
    // In delete mode a tap calls removeHistory, which drops the word and saves the history at
    // once. Otherwise searchWord puts the word in the field, sets showState to false and, for a
    // non-blank word, starts a page-1 search. The click comes before the inner 12dp padding, so
    // that padding can be tapped too.
    Row(
        Modifier
            .padding(end = 8.dp)
            .height(28.dp)
            .background(White, RCS)
            .click { if (deleteMode) vm.removeHistory(text) else vm.searchWord(text) }
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        T(text, Modifier, C6, 12, singleLine = true)
        if (deleteMode) Image(painterResource(R.mipmap.ic_fuli_close), "删除", Modifier.padding(start = 4.dp).size(12.dp))
    }
}

/** A hot word chip, with its icon when it has one; a tap searches it. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ClickSearchItem(text: String, icon: Boolean, url: String?, vm: SearchVM = viewModel()) {
    Row(
        Modifier
            .padding(end = 8.dp)
            .height(28.dp)
            .background(White, RCS)
            .click { vm.searchWord(text) }
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon needs both icon true and a non-empty url, so icon true with url null or ""
        // shows only the text.
        if (icon && !url.isNullOrEmpty()) GlideImage(url, null, Modifier.padding(end = 4.dp).size(14.dp))
        T(text, Modifier, C6, 12, singleLine = true)
    }
}

/**
 * Builds the detail fragment from gameid and game_type, and jump starts it through
 * FragmentHolderActivity from the activity held in JPSearchActivity's companion.
 */
private fun openGame(vo: GameInfoVo) =
    JPSearchActivity.jump(NewGameDetailInfoFragment.newInstance(vo.gameid, vo.game_type), vo.game_reserve == 1)

/** A game of a ranked column: its rank (the first three in red), icon and name; a tap opens it. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ClickSearchGameItem(vo: GameInfoVo, rank: Int) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(44.dp)
            .click { openGame(vo) }
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Ranks up to 3 take CFF5342 and the rest take C9, so rank 3 and rank 4 differ. The fixed
        // 20dp width keeps the icons in line for one- and two-digit ranks.
        T("$rank", Modifier.width(20.dp), if (rank <= 3) CFF5342 else C9, 14, true)
        GlideImage(vo.gameicon, null, Modifier.size(32.dp).clip(RCS10), requestBuilderTransform = { it.centerCrop() })
        T(vo.gamename_a ?: "", Modifier.padding(start = 8.dp), C2, 13, singleLine = true)
    }
}

@Composable
fun SearchResultTips(tips: String) {
    T(tips, Modifier.padding(horizontal = 11.5.dp, vertical = 10.dp), C9, 12)
}

/** A result row of the gift, activity and server searches: the game, one line of it, an action. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun SearchResultRow(vo: GameInfoVo, line: String, action: String, vm: SearchVM = viewModel()) {
    // The top and horizontal paddings come before the background, which leaves 8dp gaps between
    // cards and 11.5dp margins outside them. The 9dp padding after the click is inside the card
    // and can be tapped.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .padding(horizontal = 11.5.dp)
            .background(White, RCS10)
            .click {
                // The name is saved before the page opens: addHistory skips a null or blank name,
                // and it moves an existing entry to the front instead of adding it twice.
                vm.addHistory(vo.gamename_a)
                openGame(vo)
            }
            .padding(9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        GlideImage(vo.gameicon, null, Modifier.size(60.dp).clip(RCS10), requestBuilderTransform = { it.centerCrop() })
        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(buildAnnotatedString {
                (vo.gamename_a ?: "").splitChild(SearchVM.kw).forEach {
                    withStyle(if (it.second) highLightSpanStyle else normalSpanStyle) { append(it.first) }
                }
            })
            T(line, Modifier.padding(top = 6.dp), C9, 12, singleLine = true)
        }
        // The action box has no click of its own, so a tap on it counts as the row's click.
        Box(Modifier.width(58.dp).height(26.dp).background(CMain, RCS), contentAlignment = Alignment.Center) {
            T(action, Modifier, White, 13)
        }
    }
}

@Composable
fun SearchResultCard(vo: GameInfoVo) = SearchResultRow(vo, "礼包：${vo.card_name}", "领取")

@Composable
fun SearchResultActive(vo: GameInfoVo) = SearchResultRow(vo, vo.activity_title ?: "", "查看")

@Composable
fun SearchResultServer(vo: GameInfoVo) =
    SearchResultRow(vo, "${vo.server_name}  ${parseTime(vo.begintime, "MM-dd HH:mm")}开服", "进入")

@Composable
fun noMoreFooter() {
    Box(Modifier.fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) {
        T("没有更多了", Modifier, C9, 12)
    }
}
