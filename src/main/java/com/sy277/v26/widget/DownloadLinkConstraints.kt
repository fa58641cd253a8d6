/*
 * Supplies a reusable constraint block that places an element beside a given download reference,
 * stretching it from the parent's start up to that reference.
 */
package com.sy277.v26.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class DownloadLinkConstraints(private val download: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start, 15.dp)
        scope.top.linkTo(scope.parent.top, 5.dp)
        scope.end.linkTo(download.start, 7.dp)
        // fillToConstraints makes the width span exactly the gap between the 15dp start margin and
        // the 7dp end margin.
        scope.width = Dimension.fillToConstraints
    }
}
