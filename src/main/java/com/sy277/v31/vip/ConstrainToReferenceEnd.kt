package com.sy277.v31.vip

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 约束到参考框结束位置 - 约束到参考框右侧并垂直居中
 */
private class ConstrainToReferenceEnd(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Sits 5dp after ref's end and shares ref's vertical center, so it follows ref.
        scope.start.linkTo(ref.end, 5.dp)
        scope.centerVerticallyTo(ref)
    }
}

/** The user card's nickname, after the avatar. */
internal fun nicknameConstraint(ref: ConstrainedLayoutReference): ConstrainScope.() -> Unit = ConstrainToReferenceEnd(ref)
