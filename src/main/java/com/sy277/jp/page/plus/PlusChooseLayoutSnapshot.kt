/*
 * Turns the scope's current container object into a `RawConstraintSet` each time it is invoked.
 * While either state is null, both states get that one set. Later sets are passed to the channel.
 */
package com.sy277.jp.page.plus

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

/**
 * 负责快照
 */
internal class PlusChooseLayoutSnapshot(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : Function0<Unit> {
    override fun invoke() {
        //快照当前的容器信息生成一个原始布局
        val rawConstraintSet = RawConstraintSet(scope.containerObject.clone())
        if (start.value == null || end.value == null) {
            //首次快照: 将开始状态和终了状态都设置为当前
            start.value = rawConstraintSet
            end.value = start.value
        } else {
            //之后的快照发送到通道
            channel.trySend(rawConstraintSet)
        }
    }
}
