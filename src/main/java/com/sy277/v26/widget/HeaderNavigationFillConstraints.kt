/*
 * Pins a constrained composable to the parent's bottom edge and stretches it across the parent's
 * full width, from start to end.
 */
package com.sy277.v26.widget

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/** `constrainAs` 约束：贴父布局底部，横向填满父布局 */
internal object HeaderNavigationFillConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // Start and end links alone would leave a wrapped width and only center the item;
        // fillToConstraints makes it span both links.
        scope.width = Dimension.fillToConstraints
    }
}
