/*
 * Requests a new measure pass and flags the inline constraint set as dirty.
 */
package com.sy277.v31.vip

import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

internal class VipPageRemeasureAction(
    private val remeasureRequesterState: androidx.compose.runtime.MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl,
) : () -> Unit {
    override fun invoke() {
        // Toggling rather than setting true makes the value differ on every call, so readers
        // always see a change.
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.knownDirty = true
    }
}
