/*
 * Snapshots the layout scope's current container into a RawConstraintSet on every call. The first
 * snapshot seeds both the start and end states with the same set. After that, each new one is
 * offered to the channel.
 */
package com.sy277.jp.page.plus

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class PlusChooseConstraintSetUpdate(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val rawConstraintSet = RawConstraintSet(scope.containerObject.clone())
        // Once both sets exist, later ones go through the channel
        if (start.value != null && end.value != null) {
            // trySend never suspends. If the channel cannot take the set, its failed result is
            // ignored and that snapshot is lost.
            channel.trySend(rawConstraintSet)
        } else {
            start.value = rawConstraintSet
            // Start and end share one instance here, so the first set is both the starting and the
            // ending state.
            end.value = start.value
        }
    }
}
