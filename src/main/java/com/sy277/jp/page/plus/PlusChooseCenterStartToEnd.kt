package com.sy277.jp.page.plus

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Vertically centered on i and placed 10dp past i's end edge, so both share a row.
 */
private class PlusChooseCenterStartToEnd(private val i: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            centerVerticallyTo(i)
            start.linkTo(i.end, 10.dp)
        }
    }
}
