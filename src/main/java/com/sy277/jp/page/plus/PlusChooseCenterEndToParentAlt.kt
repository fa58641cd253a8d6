package com.sy277.jp.page.plus

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Vertically centered on anchor, held 17dp in from the parent's end edge.
 */
private class PlusChooseCenterEndToParentAlt(private val anchor: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            centerVerticallyTo(anchor)
            end.linkTo(parent.end, 17.dp)
        }
    }
}
