/*
 * Builds the search history header inside a ConstraintLayout scope each time it is invoked,
 * showing either the delete icon or the two delete-mode actions with a divider, depending on
 * deleteState. Before laying out, it writes contentTracker, records the scope's helpersHashCode
 * and resets the scope. After layout, it compares the hash again and, if it changed, runs
 * onHelpersChanged through SideEffect.
 */
package com.sy277.v27.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.sy277.jp.C2
import com.sy277.jp.C80
import com.sy277.jp.CC
import com.sy277.jp.CFF5342
import com.sy277.v31.T
import com.sy277.v31.click

/**
 * ConstraintLayout content of the search history header: the title, and either
 * the delete icon or, while in delete mode, the "delete all" / "done" actions.
 */
class SearchPageConstraintLayout(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val vm: SearchVM,
    private val deleteState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Assigned on every invocation so any reader of contentTracker sees a write each time this
        // content composes.
        contentTracker.value = Unit
        // The hash is captured before reset so the check at the end reflects only helpers added
        // during this pass.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()

        with(scope) {
            // All five refs are created every time, but deleteIcon is used only outside delete
            // mode and clearAll, divider and done only inside it.
            val (title, deleteIcon, clearAll, divider, done) = createRefs()
            T(
                "搜索历史", Modifier.constrainAs(title, remember { SearchHistoryTitleConstraints }),
                C2, 15, true
            )
            if (deleteState.value) {
                var modifier3 =
                    Modifier.constrainAs(clearAll, remember(done, title) {
                        SearchClearAllConstraints(done, title)
                    })
                // Keyed on vm, so a different SearchVM instance gets a fresh clear-all action.
                val action = remember(vm) { SearchPageClearAllAction(vm) }
                modifier3 = modifier3.click(action)
                T("全部删除", modifier3.padding(12.dp), C80)

                val modifier2_4 =
                    Modifier.constrainAs(divider, remember(title, clearAll, done) {
                        SearchDividerConstraints(title, clearAll, done)
                    })
                Box(modifier2_4.height(12.dp).width(0.5.dp).background(CC))

                var modifier3_6 =
                    Modifier.constrainAs(done, remember(title) { SearchEndConstraints(title) })
                // This remember has no keys, so the action keeps the deleteState instance from its
                // first composition; the same holds for the action at 75.
                modifier3_6 = modifier3_6.click(remember { SearchPageDoneAction(deleteState) })
                T("完成", modifier3_6.padding(12.dp), CFF5342)

            } else {
                val painter =
                    painterResource(com.sy277.app.R.mipmap.ic_game_search_delete)
                val modifier4 = Modifier.size(32.dp)
                val action = remember { SearchPageEnterDeleteModeAction(deleteState) }
                val modifier5 = modifier4.click(action)
                val modifier6 =
                    modifier5.constrainAs(deleteIcon, remember(title) { SearchEndConstraints(title) })
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = modifier6.padding(6.dp),
                    contentScale = ContentScale.FillBounds
                )
            }
        }

        // SideEffect defers onHelpersChanged until the composition is applied, and it is scheduled
        // only when the helpers hash differs from the one captured before reset.
        if (scope.helpersHashCode != helpersHashCode) {
            SideEffect(onHelpersChanged)
        }
    }
}
