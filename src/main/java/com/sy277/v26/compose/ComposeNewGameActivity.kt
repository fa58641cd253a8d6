/*
 * The new-games activity shows NewGamePage only once NewGameVM's loaded is true. Content starts
 * initData once. initData runs the three new_games requests one after another (first, week, book)
 * and sets loaded in finally, so the page appears even if a request throws. The week list goes
 * into the shared AppModel.YZRMXY rather than into the VM. goGameDetail opens a game's detail
 * page.
 */
package com.sy277.v26.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sy277.app.BaseApp
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app1.AppModel
import com.sy277.app1.core.view.game.NewGameDetailInfoFragment
import com.sy277.jp.api.post277
import com.sy277.jp.vm.BaseJPVM
import com.sy277.v27.BaseJPActivity

/**
 * The new-games pages (新游), on the server's new-games lists.
 */
class ComposeNewGameActivity : BaseJPActivity() {

    @Composable
    override fun Content() {
        val vm = viewModel<NewGameVM>()
        // A Unit key makes this effect run when Content enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) { vm.initData() }
        // this week's list is read once, when its page is made: the pages wait for it
        if (vm.loaded.value) NewGamePage()
    }

    companion object {
        /**
         * The detail page is started from BaseApp.mInstance, the application object, rather than
         * from the activity.
         */
        fun goGameDetail(gameid: Int, gameType: Int) =
            FragmentHolderActivity.startFragmentInActivity(BaseApp.mInstance, NewGameDetailInfoFragment.newInstance(gameid, gameType))
    }
}

class NewGameVM : BaseJPVM() {
    val first = mutableStateListOf<GameInfoVo>()
    val book = mutableStateListOf<GameInfoVo>()
    val loaded = mutableStateOf(false)

    /** The first-release and booking lists, and this week's ranking (AppModel.YZRMXY). */
    suspend fun initData() {
        launch {
            try {
                // A throw here skips the week and book requests; a null list adds nothing, and
                // addAll appends to what first already holds.
                first.addAll(post277<List<GameInfoVo>>("api" to "new_games", "type" to "first").orEmpty())
                AppModel.YZRMXY = post277<List<GameInfoVo>>("api" to "new_games", "type" to "week").orEmpty().toMutableList()
                book.addAll(post277<List<GameInfoVo>>("api" to "new_games", "type" to "book").orEmpty())
            } finally {
                // In finally, so the page shows on failure too, with whatever lists were filled.
                loaded.value = true
            }
        }
    }
}
