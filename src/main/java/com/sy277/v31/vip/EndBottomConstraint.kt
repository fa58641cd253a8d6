package com.sy277.v31.vip

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 约束到底部末尾位置 - 将组件约束到父容器右侧和参考框顶部
 */
private class EndBottomConstraint(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Only end and bottom are linked: 15dp in from the parent's end, and the bottom flush with
        // ref's top.
        scope.end.linkTo(scope.parent.end, 15.dp)
        scope.bottom.linkTo(ref.top)
    }
}

/** The dialog's close icon, above the coupon's top edge at its end. */
internal fun closeConstraint(ref: ConstrainedLayoutReference): ConstrainScope.() -> Unit = EndBottomConstraint(ref)
