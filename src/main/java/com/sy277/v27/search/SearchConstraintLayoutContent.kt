/*
 * Composes the search-history header inside a ConstraintLayout scope: a title, then either a
 * delete icon or an edit row (delete-all, divider, done), chosen by deleteState. Each composition
 * writes contentTracker, which the measure policy reads, then resets the scope and creates fresh
 * refs before constraining children. After composition a side effect snapshots the scope's
 * constraint container; the first snapshot seeds start and end, and later ones go to the channel.
 * Click handlers either toggle deleteState or clear history through vm.
 */
package com.sy277.v27.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.sy277.app.R
import com.sy277.jp.c2
import com.sy277.jp.c80
import com.sy277.jp.cC
import com.sy277.jp.cFF5342
import com.sy277.v31.T
import com.sy277.v31.click
import kotlinx.coroutines.channels.Channel

internal class SearchConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val vm: SearchVM,
    private val deleteState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // SearchConstraintLayoutMeasurePolicy reads this state during measure, so each
        // recomposition of the content also forces a new measure.
        contentTracker.value = Unit
        // The source is set only while it is still Unknown, so a source recorded earlier is kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears the previous composition's refs and constraints before they are created again
        // below.
        scope.reset()
        with(scope) {
            // Five refs are created each time: img is used only by the icon branch, and tvDelete,
            // tvDivider and tvDone only by the edit row.
            val (tvTitle, img, tvDelete, tvDivider, tvDone) = scope.createRefs()
            T(
                "搜索历史",
                Modifier.constrainAs(tvTitle, remember<ConstrainScope.() -> Unit> { SearchHistoryTitleConstraints }),
                c2, 15, true
            )
            // When true, shows the edit row (delete-all, divider, done); otherwise a single icon.
            // Every item is vertically centred on tvTitle.
            if (deleteState.value) {
                T(
                    "全部删除",
                    Modifier
                        .constrainAs(
                            tvDelete,
                            remember<ConstrainScope.() -> Unit>(tvDone, tvTitle) { SearchClearAllConstraints(tvDone, tvTitle) }
                        )
                        .click(remember(vm) { SearchPageClearAllAction(vm) })
                        .padding(12.dp),
                    c80
                )
                // The divider is a 0.5dp by 12dp line whose constraints depend on the title and
                // both neighbouring buttons.
                Box(
                    modifier = Modifier
                        .constrainAs(tvDivider, remember<ConstrainScope.() -> Unit>(tvTitle, tvDelete, tvDone) {
                            SearchDividerConstraints(tvTitle, tvDelete, tvDone)
                        })
                        .height(12.dp)
                        .width(0.5.dp)
                        .background(cC),
                )
                // Done uses the same SearchEndConstraints as the icon in the other branch, so the
                // two take the same end slot.
                T(
                    "完成",
                    Modifier
                        .constrainAs(tvDone, remember<ConstrainScope.() -> Unit>(tvTitle) { SearchEndConstraints(tvTitle) })
                        .click(remember { SearchPageDoneAction(deleteState) })
                        .padding(12.dp),
                    cFF5342
                )
            } else {
                // Modifier order matters: click comes before padding, so the whole 32dp box takes
                // taps while the 6dp padding insets only the drawn image.
                Image(
                    modifier = Modifier
                        .size(32.dp)
                        .click(remember { SearchPageEnterDeleteModeAction(deleteState) })
                        .constrainAs(img, remember<ConstrainScope.() -> Unit>(tvTitle) { SearchEndConstraints(tvTitle) })
                        .padding(6.dp),
                    painter = painterResource(R.mipmap.ic_game_search_delete),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                )
            }
        }
        // The first composition stores the initial set; later ones hand the new set to the channel
        SideEffect(remember<() -> Unit>(scope, channel) {
            {
                // The container is cloned so that later resets of the scope leave the stored set
                // unchanged.
                val set = RawConstraintSet(scope.containerObject.clone())
                // Both values are set once the first set has been stored; after that every new set
                // is offered to the channel with trySend, which does not suspend.
                if (start.value != null && end.value != null) {
                    channel.trySend(set)
                } else {
                    // On the first run, start and end both hold this one set.
                    start.value = set
                    end.value = start.value
                }
            }
        })
    }

}
