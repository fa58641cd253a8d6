package com.sy277.v31.vip

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 约束到参考框开始位置下方 - 约束到参考框下方并左对齐
 */
private class BelowReferenceStart(private val i: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // The start edge is flush with i's start, and the top sits 15dp below i's bottom.
        constrainAs.start.linkTo(i.start)
        constrainAs.top.linkTo(i.bottom, 15.dp)
    }
}

/** The user card's validity line, below the avatar. */
internal fun subtitleConstraint(ref: ConstrainedLayoutReference): ConstrainScope.() -> Unit = BelowReferenceStart(ref)
