/*
 * Anchors the constrained composable to the parent's top with no gap and 5dp from the parent's
 * start.
 */
package com.sy277.jp.page.plus

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object PlusChooseTopStartAlt : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            top.linkTo(parent.top)
            start.linkTo(parent.start, 5.dp)
        }
    }
}
