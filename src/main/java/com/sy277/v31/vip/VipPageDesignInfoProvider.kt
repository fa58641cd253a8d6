/*
 * Semantics callback that stores the given measurer as the receiver's designInfoProvider, so
 * anything reading these semantics can get design info from it.
 */
package com.sy277.v31.vip

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

internal class VipPageDesignInfoProvider(
    private val measurer: Measurer2,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = measurer
    }
}
