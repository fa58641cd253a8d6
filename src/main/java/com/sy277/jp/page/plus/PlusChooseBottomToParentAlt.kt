/*
 * Links the constrained composable's bottom edge to the parent's bottom edge, with zero margin.
 */
package com.sy277.jp.page.plus

import androidx.constraintlayout.compose.ConstrainScope

private object PlusChooseBottomToParentAlt : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) { bottom.linkTo(parent.bottom) }
    }
}
