/*
 * Snapshots the scope's current container object as a RawConstraintSet whenever it is invoked.
 * Until both start and end hold a set, the snapshot seeds them; after that, each snapshot goes to
 * the channel.
 */
package com.sy277.v31.vip

import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class VipPageCaptureConstraintSet(
    private val scope: ConstraintLayoutScope,
    private val start: androidx.compose.runtime.MutableState<RawConstraintSet?>,
    private val end: androidx.compose.runtime.MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {
    override fun invoke() {
        val set = RawConstraintSet(scope.containerObject.clone())
        // The first capture seeds both states; later ones are sent through the channel.
        if (start.value != null && end.value != null) {
            // trySend does not suspend; its result is ignored, so a set the channel refuses is
            // lost.
            channel.trySend(set)
        } else {
            start.value = set
            end.value = start.value
        }
    }
}
