/*
 * Composes the content of a coupon dialog inside a ConstraintLayoutScope. It draws a full-width
 * coupon image, a close button at the image's top-end corner, and a blank 192x50 dp tap area along
 * the image's bottom edge; tapping either the button or the area sets showCouponDialog to false.
 * Writing contentTracker first marks the content as recomposed for a measure pass that reads it.
 * The scope is reset before refs are created, so the constraints are rebuilt on each composition.
 * If the helpers hash changes while composing, onMeasureHelpersChanged runs as a side effect after
 * composition.
 */
package com.sy277.v31.vip

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.sy277.app.R
import com.sy277.v31.click

@Composable
private fun ConstraintLayoutScope.CouponConstraintContent(
    contentTracker: MutableState<Unit>,
    scope: ConstraintLayoutScope,
    onMeasureHelpersChanged: () -> Unit,
    showCouponDialog: MutableState<Boolean>
) {
    contentTracker.value = Unit
    // This is taken before reset() so that the value after composing can be compared with it
    // below.
    val helpersHashCode = scope.helpersHashCode
    scope.reset()
    val (couponRef, closeRef) = scope.createRefs()
    Image(
        painter = painterResource(R.mipmap.vip_coupon_ok),
        contentDescription = null,
        modifier = Modifier
            .padding(25.dp)
            .fillMaxWidth()
            .constrainAs(couponRef) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            },
        contentScale = ContentScale.FillWidth
    )

    // Because size(48.dp) comes before padding(12.dp), the touch target is 48 dp and the icon is
    // drawn in the inner 24 dp.
    Image(
        painter = painterResource(R.mipmap.vip_close), contentDescription = null,
        modifier = Modifier
            .constrainAs(closeRef) {
                top.linkTo(couponRef.top)
                end.linkTo(couponRef.end)
            }
            .click(remember {
                {
                    showCouponDialog.value = false
                }
            })
            .size(48.dp)
            .padding(12.dp),
    )
    Box(
        modifier = Modifier
            .constrainAs(scope.createRef()) {
                bottom.linkTo(couponRef.bottom)
                start.linkTo(couponRef.start)
                end.linkTo(couponRef.end)
            }
            .width(192.dp)
            .height(50.dp)
            .click(remember {
                {
                    showCouponDialog.value = false
                }
            })
    )
    // Notify when the helpers changed while composing the content
    if (scope.helpersHashCode != helpersHashCode) {
        SideEffect(onMeasureHelpersChanged)
    }

}
