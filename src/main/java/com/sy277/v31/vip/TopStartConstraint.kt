package com.sy277.v31.vip

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * 约束到顶部开始位置 - 约束到父容器顶部左侧
 */
private object TopStartConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Fixed offsets: 27.5dp in from the parent's start and 11dp down from its top.
        scope.start.linkTo(scope.parent.start, 27.5.dp)
        scope.top.linkTo(scope.parent.top, 11.dp)
    }
}

/** The user card's avatar, at its top start. */
internal val iconConstraint: ConstrainScope.() -> Unit = TopStartConstraint
