package com.sy277.v31.vip

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 底部中心水平位置约束 - 在父容器中水平居中，底部约束到参考框底部
 */
private class CenterHorizontalBottomToRef(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerHorizontallyTo(scope.parent)
        // Centred on the parent, not ref; only the bottom follows ref, with a 38dp
        // margin.
        scope.bottom.linkTo(ref.bottom, 38.dp)// 链接到底部
    }
}

/** The coupon's tap area, over its button near the bottom. */
internal fun boxConstraint(ref: ConstrainedLayoutReference): ConstrainScope.() -> Unit = CenterHorizontalBottomToRef(ref)
