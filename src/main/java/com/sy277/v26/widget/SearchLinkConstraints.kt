/*
 * Supplies a constraint block placing an element 54dp after a search reference's end, with its
 * bottom 21dp from that reference's bottom.
 */
package com.sy277.v26.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SearchLinkConstraints(private val search: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(search.end, 54.dp)
        scope.bottom.linkTo(search.bottom, 21.dp)
    }
}
