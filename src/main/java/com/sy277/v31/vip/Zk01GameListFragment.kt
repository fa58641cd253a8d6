/*
 * Shows a titled four-column grid of games of one kind, fetched from the vip_game_list api. The
 * fragment hosts a ComposeView that runs GameGrid. GameGrid starts a load keyed on the kind, which
 * fills the observable list in GameGridVM. Subclasses choose the title and kind through the
 * constructor, and the defaults give the 0.1-discount list.
 */
package com.sy277.v31.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.jp.C2
import com.sy277.jp.vm.BaseJPVM
import com.sy277.jp.vm.post
import com.sy277.jp.white
import com.sy277.v31.T
import ui.fragment.SupportFragment

/** The games of one kind (here the 0.1-discount ones) as a grid; a cell opens the game. */
open class Zk01GameListFragment(private val title: String = "0.1折游戏", private val kind: String = "zk01") :
    SupportFragment() {

    /**
     * Builds the UI as a ComposeView each time the view is created, with no XML layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(inflater.context).apply { setContent { GameGrid(title, kind) } }
}

class GameGridVM : BaseJPVM() {
    val games = mutableStateListOf<GameInfoVo>()

    /**
     * Clears before adding, so a reload replaces the games instead of appending; a reply without
     * data leaves the grid empty.
     */
    fun load(kind: String) = launch {
        val rr = post<List<GameInfoVo>>("api" to "vip_game_list", "kind" to kind)
        games.clear()
        games.addAll(rr.data.orEmpty())
    }
}

@Composable
private fun GameGrid(title: String, kind: String, vm: GameGridVM = viewModel()) {
    // Keyed on kind, so a new kind reloads while plain recompositions do not.
    LaunchedEffect(kind) { vm.load(kind) }
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().background(white)) {
        T(title, C2, 18, true, Modifier.padding(15.dp))
        LazyVerticalGrid(GridCells.Fixed(4)) {
            // VipGridItemContent is called with the list and context, and the result is invoked
            // with this item scope and the cell index.
            items(vm.games.size) { VipGridItemContent(vm.games, context)(this, it) }
        }
    }
}
