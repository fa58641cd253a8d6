package com.sy277.v31.vip

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 约束到参考框结束位置 - 约束到参考框右侧并垂直居中
 */
private class ConstrainToReferenceEnd(private val i: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Sits 5dp after i's end and shares i's vertical center, so it follows i.
        constrainAs.start.linkTo(i.end, 5.dp)
        constrainAs.centerVerticallyTo(i)
    }
}

/** The user card's nickname, after the avatar. */
internal fun nicknameConstraint(ref: ConstrainedLayoutReference): ConstrainScope.() -> Unit = ConstrainToReferenceEnd(ref)
