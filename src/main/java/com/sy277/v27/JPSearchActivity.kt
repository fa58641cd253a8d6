package com.sy277.v27

import android.app.Activity
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.v27.search.SearchEditor
import com.sy277.v27.search.SearchPage
import ui.fragment.SupportFragment

/**
 * The search screen. The extra "searchType" (0, the default, shows the four search tabs) picks
 * what it searches.
 */
class JPSearchActivity : BaseJPActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        activity = this
        searchType = intent.getIntExtra("searchType", 0)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (activity === this) activity = null
        SearchEditor.edit = null
        super.onDestroy()
    }

    @Composable
    override fun Content() {
        SearchPage(viewModel())
    }

    companion object {
        var activity: Activity? = null
        var searchType = 0

        /** Opens a result's page. A reserve game's booking is in MMKV (GAME_DETAIL_BOOK) already. */
        fun jump(fragment: SupportFragment, isReserve: Boolean) {
            FragmentHolderActivity.startFragmentInActivity(activity, fragment)
        }
    }
}
