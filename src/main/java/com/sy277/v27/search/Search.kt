/*
 * Builds the search screen in Compose. A top bar holds a back icon, a native EditText hosted
 * through AndroidView, a clear icon and a search action, and an optional tab row sits below it. A
 * lazy list below that switches between discovery content (history, hot words, guess and hot game
 * columns) and search results. All state lives in SearchVM; the page reads it and writes a few
 * values back (searchKeyWord, showState, searchType, deleteState), and showState, set from the
 * typed text, decides which list body renders. Results page in through a footer item whose effect
 * calls loadMore until noMore is set. On first composition initData runs, and the field gets focus
 * 500 ms later.
 */
package com.sy277.v27.search

import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import com.sy277.app.R
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.jp.C2
import com.sy277.jp.CF8F9FB
import com.sy277.jp.RCS22
import com.sy277.jp.white
import com.sy277.v27.JPSearchActivity
import com.sy277.v31.T
import com.sy277.v31.click
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
fun SearchPage(vm: SearchVM) {
    // Each remember captures the vm's state holder once, on first composition, so later reads and
    // writes in this page go to those same holder objects rather than to copies.
    val hintTextState = remember { vm.hintTextState }
    val history = remember { vm.history }
    val hots = remember { vm.hots }
    val guesses = remember { vm.guesses }
    val games = remember { vm.games }
    val historyScroll = remember { vm.historyScroll }
    val hotWordsScroll = remember { vm.hotWordsScroll }
    val gameColumnsScroll = remember { vm.gameColumnsScroll }
    val searchType = remember { vm.searchType }
    val hotWordsTitle = remember { vm.hotWordsTitle }
    val guessTitle = remember { vm.guessTitle }
    val hotGamesTitle = remember { vm.hotGamesTitle }
    val showState = remember { vm.showState }
    val tips = remember { vm.tips }
    val resultState = remember { vm.resultState }
    val results = remember { vm.results }
    val noResult = remember { vm.noResult }
    val deleteState = remember { vm.deleteState }
    val page = remember { vm.page }
    val noMore = remember { vm.noMore }
    val zdyGames = remember { vm.zdyGames }
    Column(
        Modifier
            .fillMaxSize()
            .background(white)
    ) {
        Row(
            Modifier
                .statusBarsPadding()
                .fillMaxWidth()
                .height(48.dp),
            Arrangement.Start, Alignment.CenterVertically
        ) {
            // The back icon finishes the activity through its static reference; if that reference
            // is null, the safe call does nothing.
            Image(
                painterResource(id = R.mipmap.back_black), null,
                Modifier
                    .size(48.dp)
                    .click { JPSearchActivity.activity?.finish() }
                    .padding(14.dp), contentScale = ContentScale.Inside
            )
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(38.dp)
                    .background(Color(0xFFEFEFEF), RCS22),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.xy_search),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 18.dp)
                        .size(18.dp)
                )
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .padding(horizontal = 10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The factory runs once to create the EditText, while update reruns on
                    // recomposition and reapplies the hint from hintTextState. A new hint
                    // therefore reaches the view without the view being rebuilt.
                    AndroidView(
                        factory = { context ->
                            AppCompatEditText(context).apply {
                                layoutParams =
                                    ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                setPadding(0, 0, 0, 0)
                                // The listener returns true for every editor action, not only
                                // IME_ACTION_DONE, so each such action triggers vm.searchClick()
                                // and is consumed.
                                imeOptions = EditorInfo.IME_ACTION_DONE
                                setOnEditorActionListener { _, _, _ -> vm.searchClick(); true }
                                gravity = Gravity.CENTER_VERTICAL
                                background = null
                                textSize = 14f
                                setTextColor(android.graphics.Color.parseColor("#333333"))
                                isSingleLine = true
                                maxLines = 1
                                // setTextCursorDrawable taking a resource id exists only from API
                                // 29 (Q); older devices keep the default cursor.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    setTextCursorDrawable(R.drawable.search_et_cursor)
                                }
                                setHintTextColor(android.graphics.Color.parseColor("#999999"))

                                // 添加文本监听
                                addTextChangedListener(object : TextWatcher {
                                    override fun afterTextChanged(s: Editable?) {}
                                    override fun beforeTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        count: Int,
                                        after: Int
                                    ) {
                                    }

                                    override fun onTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        before: Int,
                                        count: Int
                                    ) {
                                        // Every keystroke copies the whole current text into the
                                        // vm. An empty field makes showState true and shows the
                                        // discovery view; any text, even one space, makes it false
                                        // and switches to the results body.
                                        vm.searchKeyWord = s.toString()
                                        showState.value = TextUtils.isEmpty(s.toString())
                                    }
                                })
                                // The view is stored in SearchEditor so that code outside the
                                // factory can reach it: the clear icon and the focus request at
                                // the end of the page.
                                SearchEditor.edit = this
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                        update = {
                            it.hint = hintTextState.value
                        }
                    )
                }
                // The close icon clears the field and the vm results, which returns the page
                // to the discovery view.
                Image(
                    painterResource(id = R.mipmap.ic_fuli_close),
                    null,
                    Modifier
                        .size(32.dp)
                        .click {
                            // setText("") fires onTextChanged, which already sets searchKeyWord to
                            // "" and showState to true. The two explicit assignments below still
                            // take effect when SearchEditor.edit is null. clearResults comes last,
                            // once the page is back in discovery mode.
                            SearchEditor.edit?.setText("")
                            vm.searchKeyWord = ""
                            showState.value = true
                            vm.clearResults()
                        }
                        .padding(10.dp)
                )
            }
            // The search action calls the same vm.searchClick() as the keyboard action, so tapping
            // it and pressing the IME key start the same search.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .click { vm.searchClick() }
                    .padding(start = 20.dp, end = 25.dp)
                    .wrapContentWidth(),
                contentAlignment = Alignment.Center
            ) {
                T("搜索", Modifier, C2, 14)
            }
        }
        // The tab row shows only when the activity-level searchType is 0. For any other value
        // there is no way to change the tab from this page, and the vm's searchType alone picks
        // which result renderer is used.
        if (JPSearchActivity.searchType == 0) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 11.5.dp, vertical = 10.dp)
                    .padding(bottom = 5.dp)
                    .height(28.dp),
                Arrangement.SpaceBetween,
                Alignment.CenterVertically
            ) {
                SearchType(
                    "搜游戏",
                    1,
                    searchType.intValue
                ) {
                    // The tab value is written before vm.tabClick() runs, so anything that reads
                    // searchType during that call sees the newly selected tab.
                    searchType.intValue = 1; vm.tabClick()
                }
                SearchType(
                    "搜礼包",
                    2,
                    searchType.intValue
                ) {
                    searchType.intValue = 2; vm.tabClick()
                }
                SearchType(
                    "搜活动",
                    3,
                    searchType.intValue
                ) {
                    searchType.intValue = 3; vm.tabClick()
                }
                SearchType(
                    "搜新服",
                    4,
                    searchType.intValue
                ) {
                    searchType.intValue = 4; vm.tabClick()
                }
            }
        }
        // The list state comes from the vm rather than from remember, so the scroll position is
        // kept wherever the vm outlives this composition.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(CF8F9FB), state = vm.listState
        ) {
            // showState picks one of two list bodies. True shows history, hot words and game
            // columns; false shows custom games, tips and paged results.
            if (showState.value) {
                if (history.isNotEmpty()) {
                    item {
                        // History header: title and a toggle for the delete mode
                        ConstraintLayout(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(46.dp)
                        ) {
                            // Two refs place the title at the start and the edit toggle at the
                            // end, both centered vertically in the 46 dp header.
                            val (title, edit) = createRefs()
                            T(
                                "历史记录",
                                Modifier.constrainAs(title) {
                                    start.linkTo(parent.start, 10.dp)
                                    centerVerticallyTo(parent)
                                },
                                C2,
                                14
                            )
                            // The label follows deleteState, and a tap flips it. The same flag is
                            // passed to each history chip, so one tap switches every chip between
                            // normal and delete mode.
                            T(
                                if (deleteState.value) "完成" else "编辑",
                                Modifier
                                    .constrainAs(edit) {
                                        end.linkTo(parent.end, 10.dp)
                                        centerVerticallyTo(parent)
                                    }
                                    .click { deleteState.value = !deleteState.value },
                                C2,
                                12
                            )
                        }
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(28.dp)
                                .horizontalScroll(historyScroll),
                            Arrangement.Start,
                            Alignment.Top
                        ) {
                            // The 10 dp boxes at both ends pad the scrolling content, so the first
                            // and last chips are not flush with the screen edges once scrolled.
                            Box(Modifier.size(10.dp))
                            history.forEach {
                                ClickHistoryItem(
                                    it,
                                    deleteState.value
                                )
                            }
                            Box(Modifier.size(10.dp))
                        }
                    }
                }
                if (hots.isNotEmpty()) {
                    item {
                        Title(hotWordsTitle.value)
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(28.dp)
                                .horizontalScroll(hotWordsScroll),
                            Arrangement.Start,
                            Alignment.Top
                        ) {
                            Box(Modifier.size(10.dp))
                            hots.forEach {
                                // Hot entries with a null or empty s_best_title produce no chip,
                                // so a list of three entries with one blank title shows two chips.
                                it.s_best_title?.let { title ->
                                    if (title.isNotEmpty())
                                        ClickSearchItem(
                                            text = title,
                                            icon = true,
                                            url = it.pic
                                        )
                                }
                            }
                            Box(Modifier.size(10.dp))
                        }
                    }
                }
                // The guess and game columns, each 220 dp wide, sit side by side in one
                // horizontally scrolling row. If both lists are empty, this item is an empty row.
                item {
                    Row(
                        Modifier
                            .wrapContentSize()
                            .horizontalScroll(gameColumnsScroll),
                        Arrangement.Start,
                        Alignment.Top
                    ) {
                        if (guesses.isNotEmpty()) {
                            Column(modifier = Modifier.width(220.dp)) {
                                Title(guessTitle.value)
                                // Ranks start at 1 because index + 1 is passed, so the first game
                                // in the list is shown as number 1.
                                guesses.forEachIndexed { index: Int, vo: GameInfoVo ->
                                    ClickSearchGameItem(vo, index + 1)
                                }
                            }
                        }
                        if (games.isNotEmpty()) {
                            Column(modifier = Modifier.width(220.dp)) {
                                Title(hotGamesTitle.value)
                                games.forEachIndexed { index: Int, vo: GameInfoVo ->
                                    ClickSearchGameItem(vo, index + 1)
                                }
                            }
                        }
                    }
                }
            } else {
                // Custom games lead the results body and show whenever that list is non-empty,
                // whether or not resultState is true.
                if (zdyGames.isNotEmpty()) {
                    items(zdyGames.size) {
                        ZdySearchResultGame(zdyGames[it])
                    }
                }

                // A tips row is added only for non-empty text; an empty string adds no item.
                if (tips.value.isNotEmpty()) {
                    item {
                        SearchResultTips(tips.value)
                    }
                }

                // resultState chooses between the paged results of the current tab and the
                // noResult list, which is drawn with the game row layout.
                if (resultState.value) {
                    // The tab value picks the renderer: 1 games, 2 cards, 3 activities, 4 servers.
                    // Any other value adds no result rows, though the footer item below is still
                    // added.
                    when (searchType.intValue) {
                        1 -> {
                            items(results.size) { index: Int ->
                                SearchResultGame(
                                    results[index]
                                )
                            }
                        }

                        2 -> {
                            items(results.size) { index: Int ->
                                SearchResultCard(
                                    results[index]
                                )
                            }
                        }

                        3 -> {
                            items(results.size) { index: Int ->
                                SearchResultActive(
                                    results[index]
                                )
                            }
                        }

                        4 -> {
                            items(results.size) { index: Int ->
                                SearchResultServer(
                                    results[index]
                                )
                            }
                        }
                    }
                    // When noMore is true a fixed footer ends the list; otherwise a footer item
                    // with a load-more effect is added in its place.
                    if (noMore.value) {
                        item {
                            noMoreFooter()
                        }
                    } else {
                        item {
                            // The effect is keyed on Unit, so it runs each time this footer item
                            // enters composition, which happens when the list is scrolled to its
                            // end. For example, reaching the bottom of page 1 calls loadMore with
                            // the page state, and the appended rows push the footer out of view
                            // until the next scroll reaches it.
                            LaunchedEffect(Unit) {
                                loadMore(vm, page)
                            }
                        }
                    }
                } else {
                    // With no results, the noResult games fill the list, one row for each entry;
                    // an empty list adds no rows.
                    items(noResult.size) {
                        SearchResultGame(
                            noResult[it]
                        )
                    }
                }
            }
        }
    }
    // 初始化数据
    LaunchedEffect(Unit) {
        // initData runs once, when the page first enters composition; the effect does not restart
        // on recomposition.
        vm.initData()
        // The 500 ms wait gives the AndroidView time to be created and stored in SearchEditor.edit
        // before focus is requested; without the wait, edit may still be null and the request
        // would be skipped.
        delay(500)
        // requestFocus is a View call, so it runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            SearchEditor.edit?.requestFocus()
        }
    }

}
