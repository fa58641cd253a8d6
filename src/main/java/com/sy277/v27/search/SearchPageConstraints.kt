package com.sy277.v27.search

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/** The search history header's title: at the parent's top start. */
object SearchHistoryTitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
        }
    }
}

/** "全部删除": before "完成", centred on the title. */
class SearchClearAllConstraints(
    private val done: ConstrainedLayoutReference,
    private val title: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            end.linkTo(done.start)
            centerVerticallyTo(title)
        }
    }
}

/** The divider: between "全部删除" and "完成", centred on the title. */
class SearchDividerConstraints(
    private val title: ConstrainedLayoutReference,
    private val delete: ConstrainedLayoutReference,
    private val done: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(delete.end)
            end.linkTo(done.start)
            centerVerticallyTo(title)
        }
    }
}

/** At the parent's end, centred on the title ("完成", or the delete icon). */
class SearchEndConstraints(private val title: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            end.linkTo(parent.end)
            centerVerticallyTo(title)
        }
    }
}

class SearchPageClearAllAction(private val vm: SearchVM) : () -> Unit {
    override fun invoke() = vm.clearHistory()
}

class SearchPageDoneAction(private val deleteState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        deleteState.value = false
    }
}

/** The delete icon: enters the delete mode. */
class SearchPageEnterDeleteModeAction(private val deleteState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        deleteState.value = true
    }
}
