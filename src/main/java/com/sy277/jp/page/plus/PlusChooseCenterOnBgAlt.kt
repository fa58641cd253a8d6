/*
 * Centers the constrained composable on bg along both axes, with margins left at zero.
 */
package com.sy277.jp.page.plus

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class PlusChooseCenterOnBgAlt(val bg: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) { centerTo(bg) }
    }
}
