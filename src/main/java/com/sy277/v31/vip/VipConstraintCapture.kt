/*
 * Records the constraint set built by the layout scope after composition. While start or end is
 * still unset, the snapshot becomes both; after that, each snapshot is offered to the channel.
 */
package com.sy277.v31.vip

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class VipConstraintCapture(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {

    override fun invoke() {
        val asSet = RawConstraintSet(scope.containerObject.clone())
        if (start.value == null || end.value == null) {
            start.value = asSet
            end.value = start.value
        } else {
            // trySend never suspends, and its result is not checked.
            channel.trySend(asSet)
        }
    }
}
