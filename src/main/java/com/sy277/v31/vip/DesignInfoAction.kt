/*
 * A semantics block that sets the given Measurer2 as the designInfoProvider of the node it is
 * applied to.
 */
package com.sy277.v31.vip

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

private class DesignInfoAction(val measurer: Measurer2) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(value: SemanticsPropertyReceiver) {
        value.designInfoProvider = measurer
    }
}
