/*
 * Places a composable 11dp in from the parent's start edge and 4dp below bg's bottom edge, so it
 * sits under bg.
 */
package com.sy277.jp.page.plus

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class PlusChooseStartTop(val bg: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(parent.start, 11.dp)
            top.linkTo(bg.bottom, 4.dp)
        }
    }
}
