/*
 * Centers an element vertically on the search reference. Its start sits right at the download
 * reference's end with no gap, and its end sits 12 dp before the parent's end.
 */
package com.sy277.v26.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SearchDownloadConstraint(
    private val search: ConstrainedLayoutReference,
    private val download: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerVerticallyTo(search)
        scope.start.linkTo(download.end, goneMargin = 0.dp, margin = 0.dp)
        // A goneMargin of 0 dp applies only when the linked target is gone.
        scope.end.linkTo(scope.parent.end, goneMargin = 0.dp, margin = 12.dp)
    }
}
