/*
 * Composes the VIP page header inside a ConstraintLayout scope: a background filling the box, the
 * user's icon, the nickname and a subtitle. The background image and the subtitle both switch on
 * isVipState. Each pass assigns contentTracker, resets the scope and recreates its refs, and
 * constrains the nickname and subtitle against the icon ref. It compares the scope's
 * helpersHashCode before and after building. If the value changed, onHelpersChanged is scheduled
 * to run once the composition commits.
 */
package com.sy277.v31.vip

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.sy277.app.R
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.jp.ab7223
import com.sy277.jp.c2

class VipPageInlineLayoutContent(
    private val contentTracker: androidx.compose.runtime.MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val userInfo: UserInfoVo.DataBean?,
    private val isVipState: androidx.compose.runtime.MutableState<Boolean>,
    private val vipInfoState: androidx.compose.runtime.MutableState<VipInfo?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        contentTracker.value = Unit
        // Read before reset() so the value from the previous pass can be compared once the
        // children are built.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()

        val (userIcon, userNick, userSubtitle) = scope.createRefs()

        // Has no constrainAs, so this background takes no part in the ref constraints.
        androidx.compose.foundation.Image(
            painter = androidx.compose.ui.res.painterResource(
                id = if (isVipState.value) {
                    R.mipmap.vip_month1
                } else {
                    R.mipmap.vip_month2
                }
            ),
            contentDescription = null,
            contentScale = androidx.compose.ui.layout.ContentScale.FillBounds,
            modifier = androidx.compose.ui.Modifier.fillMaxSize()
        )

        // A null user or a null icon gives an empty url.
        com.sy277.v31.NetUserIcon(
            url = userInfo?.user_icon ?: "",
            modifier = with(scope) {
                androidx.compose.ui.Modifier.constrainAs(
                    ref = userIcon,
                    constrainBlock = remember { iconConstraint },
                )
            },
            size = 40,
        )

        // Falls back only on null: a null nickname uses username, then an empty string, but an
        // empty nickname is shown as it is.
        com.sy277.v31.T(
            userInfo?.user_nickname ?: userInfo?.username ?: "",
            c2,
            fontSize = 22,
            bold = true,
            modifier = with(scope) {
                androidx.compose.ui.Modifier.constrainAs(
                    ref = userNick,
                    constrainBlock = remember(userIcon) { nicknameConstraint(userIcon) },
                )
            },
        )

        // When isVipState is true but vipInfoState is null, the text reads 有效期: 未开通.
        com.sy277.v31.T(
            if (isVipState.value) {
                "有效期: ${vipInfoState.value?.toTimeStr() ?: "未开通"}"
            } else {
                "您还未开通月卡"
            },
            ab7223,
            fontSize = 13,
            modifier = with(scope) {
                androidx.compose.ui.Modifier.constrainAs(
                    ref = userSubtitle,
                    constrainBlock = remember(userIcon) { subtitleConstraint(userIcon) },
                )
            },
        )

        // Differs only if building the children changed the scope's helpers.
        if (scope.helpersHashCode != helpersHashCode) {
            // SideEffect runs onHelpersChanged after this composition is committed, not while
            // composing.
            androidx.compose.runtime.SideEffect(onHelpersChanged)
        }
    }
}
