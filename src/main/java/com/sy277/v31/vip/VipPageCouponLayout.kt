/*
 * Draws the coupon dialog content inside a ConstraintLayout scope: a full-width coupon image, a
 * close icon and an invisible tap area, each placed by a constraint block tied to the coupon
 * reference. Each pass assigns contentTracker, marks an unknown composition source as content,
 * resets the scope and rebuilds its references. After composition, a remembered
 * VipPageCaptureConstraintSet snapshots the constraints just built. The first snapshot seeds start
 * and end, and later ones go to the channel. Both tap targets get actions built from couponDialog.
 */
package com.sy277.v31.vip

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.sy277.app.R
import com.sy277.v31.click
import kotlinx.coroutines.channels.Channel

internal class VipPageCouponLayout(
    private val contentTracker: androidx.compose.runtime.MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: androidx.compose.runtime.MutableState<RawConstraintSet?>,
    private val end: androidx.compose.runtime.MutableState<RawConstraintSet?>,
    private val couponDialog: androidx.compose.runtime.MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Assigned first on every pass. Whether observers hear of it depends on the policy the
        // state was created with, since the value is always Unit.
        contentTracker.value = Unit
        // Only Unknown is upgraded to Content; any other value already set is left as it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears the previous pass's references and constraints, so the refs created below start
        // from an empty scope each time.
        scope.reset()

        // Both refs come from the freshly reset scope, so the close icon and tap area can be
        // constrained against the coupon image.
        val (couponRef, closeRef) = scope.createRefs()

        androidx.compose.foundation.Image(
            painter = androidx.compose.ui.res.painterResource(id = R.mipmap.vip_coupon_ok),
            contentDescription = null,
            contentScale = androidx.compose.ui.layout.ContentScale.FillWidth,
            modifier = with(scope) {
                // remember without keys keeps the first couponImageConstraint block for as long as
                // this call site stays in composition.
                androidx.compose.ui.Modifier.padding(25.dp).fillMaxWidth().constrainAs(
                    ref = couponRef,
                    constrainBlock = remember { couponImageConstraint },
                )
            }
        )

        androidx.compose.foundation.Image(
            painter = androidx.compose.ui.res.painterResource(id = R.mipmap.vip_close),
            contentDescription = null,
            modifier = with(scope) {
                // The constraint block is rebuilt only when couponRef changes. size(48.dp)
                // followed by padding(12.dp) leaves a 24dp image (48 − 2×12) inside a 48dp touch
                // area.
                androidx.compose.ui.Modifier
                    .constrainAs(
                        ref = closeRef,
                        constrainBlock = remember(couponRef) { closeConstraint(couponRef) },
                    )
            }
                .click(
                    onClick = remember { couponCloseAction(couponDialog) }
                )
                .size(48.dp)
                .padding(12.dp)
        )

        // This Box has no content. It is an invisible 192x50dp tap target that closes the dialog.
        Box(
            modifier = with(scope) {
                // createRef() makes a new unnamed reference on every pass, because the scope was
                // reset above.
                androidx.compose.ui.Modifier
                    .constrainAs(
                        ref = createRef(),
                        constrainBlock = remember(couponRef) { boxConstraint(couponRef) },
                    )
            }
                .width(192.dp)
                .height(50.dp)
                .click(
                    onClick = remember { couponDismissAction(couponDialog) }
                )
        )

        // Keyed on scope and channel, so one capture object survives recompositions and SideEffect
        // gets a stable callback.
        // Runs after every committed composition and captures the constraints just built.
        androidx.compose.runtime.SideEffect(remember(
            key1 = scope,
            key2 = channel,
            calculation = {
                VipPageCaptureConstraintSet(
                    scope = scope,
                    start = start,
                    end = end,
                    channel = channel
                )
            }
        ))
    }
}
