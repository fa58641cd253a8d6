package com.sy277.v31.vip

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 约束到参考框开始位置下方 - 约束到参考框下方并左对齐
 */
private class BelowReferenceStart(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // The start edge is flush with ref's start, and the top sits 15dp below ref's bottom.
        scope.start.linkTo(ref.start)
        scope.top.linkTo(ref.bottom, 15.dp)
    }
}

/** The user card's validity line, below the avatar. */
internal fun subtitleConstraint(ref: ConstrainedLayoutReference): ConstrainScope.() -> Unit = BelowReferenceStart(ref)
