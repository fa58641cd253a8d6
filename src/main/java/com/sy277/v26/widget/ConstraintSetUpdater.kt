/*
 * Each call copies the scope's container object into a new RawConstraintSet. While either state is
 * still null, the copy becomes both start and end. Once both are set, later copies go to the
 * channel instead.
 */
package com.sy277.v26.widget

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class ConstraintSetUpdater(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val raw = RawConstraintSet(scope.containerObject.clone())
        if (start.value != null && end.value != null) {
            // trySend does not suspend, and a failed send is ignored.
            channel.trySend(raw)
        } else {
            start.value = raw
            end.value = start.value
        }
    }
}
