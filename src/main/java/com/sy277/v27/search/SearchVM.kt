package com.sy277.v27.search

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.sy277.app.BaseApp
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app1.model.main.recommend.ZDYItem
import com.sy277.jp.api.post277
import com.sy277.jp.vm.BaseJPVM
import com.sy277.v27.JPSearchActivity

/** The search field of the screen, for the clear button and the focus after start. */
object SearchEditor {
    var edit: AppCompatEditText? = null
}

/** A hot word of the server. */
class SearchHotItem(val s_best_title: String?, val pic: String?)

class SearchHotVo(val hint: String?, val title: String?, val list: List<SearchHotItem>?)

class SearchRecommendVo(val guess_title: String?, val guess: List<GameInfoVo>?, val hot_title: String?, val hot: List<GameInfoVo>?)

class SearchResultVo(val list: List<GameInfoVo>?, val zdy: List<ZDYItem>?)

/**
 * The search screen's state: the discovery lists (history, hot words, two game columns) and the
 * results of the keyword, page by page, from the server's search api.
 */
class SearchVM : BaseJPVM() {
    val hintTextState = mutableStateOf("")
    val history = mutableStateListOf<String>()
    val hots = mutableStateListOf<SearchHotItem>()
    val guesses = mutableStateListOf<GameInfoVo>()
    val games = mutableStateListOf<GameInfoVo>()
    val historyScroll = ScrollState(0)
    val hotWordsScroll = ScrollState(0)
    val gameColumnsScroll = ScrollState(0)

    /** 1 games, 2 gift cards, 3 activities, 4 new servers. */
    val searchType = mutableIntStateOf(JPSearchActivity.searchType.takeIf { it != 0 } ?: 1)
    val hotWordsTitle = mutableStateOf("")
    val guessTitle = mutableStateOf("")
    val hotGamesTitle = mutableStateOf("")
    val showState = mutableStateOf(true)
    val tips = mutableStateOf("")
    val resultState = mutableStateOf(false)
    val results = mutableStateListOf<GameInfoVo>()
    val noResult = mutableStateListOf<GameInfoVo>()
    val deleteState = mutableStateOf(false)
    val page = mutableIntStateOf(1)
    val noMore = mutableStateOf(false)
    val zdyGames = mutableStateListOf<ZDYItem>()
    val listState = LazyListState()
    var searchKeyWord = ""

    /** Counts the searches, so that the reply of one that was replaced is dropped. */
    private var serial = 0
    private val store = BaseApp.mInstance.getSharedPreferences("search", Context.MODE_PRIVATE)

    /** The stored history, the hot words and the recommended games. */
    suspend fun initData() {
        history.clear()
        history.addAll(store.getString(HISTORY, "")!!.split("\n").filter { it.isNotEmpty() })
        launch {
            post277<SearchHotVo>("api" to "search_hot")?.let {
                hintTextState.value = it.hint ?: ""
                hotWordsTitle.value = it.title ?: ""
                hots.clear()
                hots.addAll(it.list.orEmpty())
            }
            post277<SearchRecommendVo>("api" to "search_recommend")?.let {
                guessTitle.value = it.guess_title ?: ""
                guesses.clear()
                guesses.addAll(it.guess.orEmpty())
                hotGamesTitle.value = it.hot_title ?: ""
                games.clear()
                games.addAll(it.hot.orEmpty())
            }
        }
    }

    /** Searches the keyword of the field from its first page; an empty field searches nothing. */
    fun searchClick() {
        if (searchKeyWord.isBlank()) return
        clearResults()
        kw = searchKeyWord
        search(1)
    }

    /** A word tapped in the history or the hot words: into the field, and searched. */
    fun searchWord(word: String) {
        SearchEditor.edit?.setText(word)
        searchKeyWord = word
        showState.value = false
        searchClick()
    }

    /** Another tab searches the keyword again, for its type. */
    fun tabClick() {
        if (searchKeyWord.isNotBlank()) searchClick()
    }

    /** Drops the results (and a search under way). */
    fun clearResults() {
        serial++
        kw = ""
        page.intValue = 1
        results.clear()
        zdyGames.clear()
        noResult.clear()
        tips.value = ""
        resultState.value = false
        noMore.value = false
    }

    /** Loads page p of the keyword's results; an empty first page shows the recommended games. */
    fun search(p: Int) = launch {
        val mine = serial
        val type = searchType.intValue
        val r = post277<SearchResultVo>(
            "api" to "search", "kw" to kw, "type" to "$type", "page" to "$p", "pagecount" to "$PAGE_COUNT"
        )
        if (mine != serial) return@launch
        val list = r?.list.orEmpty()
        page.intValue = p
        if (p == 1) zdyGames.addAll(r?.zdy.orEmpty())
        results.addAll(list)
        noMore.value = list.size < PAGE_COUNT
        resultState.value = results.isNotEmpty()
        if (results.isEmpty()) {
            tips.value = "没有找到“$kw”的相关结果，为您推荐以下游戏"
            noResult.addAll(guesses)
        }
    }

    fun addHistory(name: String?) {
        if (name.isNullOrBlank()) return
        history.remove(name)
        history.add(0, name)
        saveHistory()
    }

    fun removeHistory(name: String) {
        history.remove(name)
        saveHistory()
    }

    fun clearHistory() {
        history.clear()
        saveHistory()
    }

    private fun saveHistory() = store.edit().putString(HISTORY, history.joinToString("\n")).apply()

    companion object {
        /** The keyword of the results shown, which their names highlight. */
        var kw = ""
        const val PAGE_COUNT = 10
        private const val HISTORY = "history"
    }
}

/** The next page of the results, when the list's end comes into view. */
suspend fun loadMore(vm: SearchVM, page: MutableIntState) {
    vm.search(page.intValue + 1).join()
}
