/*
 * Makes the bottom sheet follow the vipPlayedGame flag each time toggle runs.
 */
package com.sy277.v31.vip

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState

/**
 * 底部弹窗切换状态 - 根据 vipPlayedGame 状态显示或隐藏底部弹窗
 */
private class ModalSheetToggle(private val state: ModalBottomSheetState, private val vipPlayedGame: MutableState<Boolean>) {
    /**
     * The sheet's show and hide suspend, so this must run in a coroutine and returns only once the
     * sheet has moved.
     */
    suspend fun toggle() {
        if (vipPlayedGame.value) state.show() else state.hide()// 根据 vipPlayedGame 状态显示或隐藏
    }
}
