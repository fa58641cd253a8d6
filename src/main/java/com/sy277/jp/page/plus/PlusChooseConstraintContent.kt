/*
 * Builds the content of a constraint layout for a package purchase choice and records its
 * constraints after each composition. The layout holds a full-width background image, a title
 * image with a label centred on it, and an icon beside a column showing the `coin` reward. A price
 * button calls `vm.buyPackage`. Each pass writes `contentTracker`, marks the composition source on
 * first use, and resets `scope` before declaring refs. After composition, a `SideEffect` runs a
 * snapshot that fills `startConstraints`/`endConstraints` or sends to `channel`.
 */
package com.sy277.jp.page.plus

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet

import com.sy277.app.R
import com.sy277.jp.CFF9100
import com.sy277.jp.c3
import com.sy277.jp.cA36723
import com.sy277.jp.white
import com.sy277.jp.vm.PlusJPVM
import com.sy277.v31.T
import com.sy277.v31.click

import kotlinx.coroutines.channels.Channel

//内容布局
@Composable
internal fun PlusChooseConstraintContent(
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope,
    channel: Channel<RawConstraintSet>,
    startConstraints: MutableState<RawConstraintSet?>,
    endConstraints: MutableState<RawConstraintSet?>,
    vm: PlusJPVM,
    select: MutableIntState,
    coin: MutableIntState,
    price: MutableIntState,
) {
    // Written on every composition pass, so whatever reads `contentTracker` is tied to this
    // content being recomposed.
    contentTracker.value = Unit
    // Only an `Unknown` source is replaced; a source already set elsewhere is kept.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }
    // Clears the refs and constraints from the previous pass, so this pass declares them again
    // from scratch.
    scope.reset()
    with(scope) {
        // These two refs are the anchors other children link to; children nobody links to get an
        // inline `createRef()`.
        val (titleRef, iconRef) = createRefs()
        Image(painter = painterResource(id = R.mipmap.plus_tcbg), contentDescription = null, modifier = Modifier
            .fillMaxWidth()
            .constrainAs(createRef()) {
                start.linkTo(parent.start)
                width = Dimension.fillToConstraints
                top.linkTo(parent.top)
            }, contentScale = ContentScale.FillWidth)
        Image(painter = painterResource(id = R.mipmap.plus_gmtc), contentDescription = null, modifier = Modifier
            .constrainAs(titleRef) {
                top.linkTo(parent.top)
                centerHorizontallyTo(parent)
            }
            .height(25.dp), contentScale = ContentScale.FillHeight)
        // Centred on both axes over the title image, so the label sits inside it.
        T("购买套餐一", Modifier.constrainAs(createRef()) {
            centerTo(titleRef)
        }, white, 10)
        Image(painter = painterResource(id = R.mipmap.plus_flb), contentDescription = null, modifier = Modifier
            .size(size = 58.5.dp)
            .constrainAs(iconRef) {
                top.linkTo(titleRef.bottom)
                start.linkTo(parent.start)
            })
        // Linking both top and bottom to iconRef centres the column vertically beside that image.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier
            .constrainAs(createRef()) {
                start.linkTo(iconRef.end)
                top.linkTo(iconRef.top)
                bottom.linkTo(iconRef.bottom)
            }
            .wrapContentSize()) {
            Text(text = buildAnnotatedString {
                append("·赠送")
                // Only the number is styled: with `coin` 300 the line reads "·赠送", then "300" at
                // 14sp, then "福利币" at the outer 11sp.
                withStyle(style = SpanStyle(color = CFF9100, fontSize = 14.sp)) {
                    append("${coin.intValue}")
                }
                append("福利币")
            }, modifier = Modifier, color = c3, fontSize = 11.sp)
            T("·每天再领1张0.1折代金券", Modifier, c3, 11)
        }
        Box(modifier = Modifier
            .size(width = 82.dp, height = 36.dp)
            .click {
                // A `select` value of 3 buys package 1, and any other value buys package 2; for
                // example `select` 3 and `price` 98 calls `buyPackage(1, 98)`.
                if (select.intValue == 3) {
                    vm.buyPackage(1, price.intValue)
                } else {
                    vm.buyPackage(2, price.intValue)
                }
            }
            .constrainAs(createRef()) {
                // Vertically centred on the icon and kept 22.5dp from the parent's end edge.
                centerVerticallyTo(iconRef)
                end.linkTo(parent.end, 22.5.dp)
            }, contentAlignment = Alignment.Center) {
            Image(painter = painterResource(id = R.mipmap.plus_get_coupon), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
            // The label reads the current price, so `price` 98 shows "¥98开通".
            Text(text = "¥${price.intValue}开通", modifier = Modifier, color = cA36723, fontSize = 12.5.sp, fontWeight = FontWeight.W600)
        }
    }
    // Keyed only on `scope` and `channel`: the same snapshot object is reused across
    // recompositions until one of those two changes.
    val snapshot = remember(scope, channel) {
        PlusChooseLayoutSnapshot(scope, startConstraints, endConstraints, channel)
    }
    // Runs after every successful composition, so the snapshot captures the constraints declared
    // above in this pass.
    SideEffect(snapshot)
}
