/*
 * Composes the VIP card into a shared ConstraintLayoutScope: a background chosen by VIP status,
 * the user icon, a name line and a subtitle. Each composition resets the scope and builds fresh
 * constraints, then a SideEffect hands the scope to VipConstraintCapture.
 */
package com.sy277.v31.vip

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import com.sy277.app.R
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.jp.ab7223
import com.sy277.jp.c2
import com.sy277.v31.NetUserIcon
import com.sy277.v31.T
import kotlinx.coroutines.channels.Channel

/**
 * 卡片内容
 */
internal class VipConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val userInfo: UserInfoVo.DataBean?,
    private val isVipState: MutableState<Boolean>,
    private val vipInfoState: MutableState<VipInfo?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        contentTracker.value = Unit

        // Only an Unknown source is changed to Content; any other value already set is kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }

        // Clearing the scope first keeps refs and constraints from the previous composition out of
        // this one.
        scope.reset()
        with(scope) {
            val (iconRef, nameTx, dateTx) = scope.createRefs()

            // The background has no constrainAs, so it just fills the layout; vip_month1 is shown
            // for VIP users and vip_month2 otherwise.
            Image(
                painter = painterResource(
                    id = if (isVipState.value) R.mipmap.vip_month1
                    else R.mipmap.vip_month2
                ),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = Modifier.fillMaxSize()
            )

            NetUserIcon(
                Modifier
                    .constrainAs(iconRef) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    },
                userInfo?.user_icon ?: "",
                40
            )
            // Falls back from nickname to username, then to an empty string when userInfo is null.
            T(
                userInfo?.user_nickname ?: userInfo?.username ?: "",
                c2,
                22,
                true,
                Modifier
                    .constrainAs(nameTx) {
                        start.linkTo(iconRef.end, 4.dp)
                        end.linkTo(parent.absoluteRight, 10.dp)
                        top.linkTo(iconRef.top)
                        // fillToConstraints stretches the name from the icon's end plus 4dp to the
                        // absolute right edge minus 10dp; absoluteRight ignores layout direction,
                        // unlike end.
                        width = Dimension.fillToConstraints
                    }
            )
            // A VIP user with no VipInfo gets the 未开通 fallback after the prefix; non-VIP users get
            // a fixed line.
            val subTitle =
                if (isVipState.value) {
                    "有效期: ${vipInfoState.value?.toTimeStr() ?: "未开通"}"
                } else {
                    "您还未开通月卡"
                }
            T(
                subTitle,
                ab7223,
                13,
                modifier = Modifier
                    .constrainAs(dateTx) {
                        end.linkTo(parent.absoluteRight, 2.dp)
                        start.linkTo(iconRef.end, 4.dp)
                        // Bottom-aligning to the icon while the name is top-aligned puts the two
                        // lines at the icon's upper and lower edges.
                        bottom.linkTo(iconRef.bottom)
                        width = Dimension.fillToConstraints
                    }
            )
        }

        // Keyed on scope and channel, remember keeps one capture object across recompositions, and
        // SideEffect runs it after each successful composition, so it reads the constraints just
        // built.
        SideEffect(effect = remember(scope, channel) { VipConstraintCapture(scope, start, end, channel) })
    }
}
