/*
 * Callback that sets the vipGuide state to true whenever it is invoked.
 */
package com.sy277.jp.page.plus

import androidx.compose.runtime.MutableState

private class PlusChooseSetVipGuide(val vipGuide: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        vipGuide.value = true
    }
}
