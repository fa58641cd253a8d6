package com.sy277.v31.vip

import androidx.constraintlayout.compose.ConstrainScope

/**
 * 约束到父容器中心位置 - 在父容器中水平和垂直居中
 */
private object CenterInParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // No margins are given, so the element stays exactly centered on both axes.
        scope.centerTo(scope.parent)// 居中
    }
}

/** The claimed coupon's picture, in the middle of the dialog. */
internal val couponImageConstraint: ConstrainScope.() -> Unit = CenterInParent
