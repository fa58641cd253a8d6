package com.sy277.jp.page.plus

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Vertically centered on anchor and placed 10dp past anchor's end edge, so both share a row.
 */
private class PlusChooseCenterStartToEnd(private val anchor: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            centerVerticallyTo(anchor)
            start.linkTo(anchor.end, 10.dp)
        }
    }
}
