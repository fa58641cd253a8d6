/*
 * Draws a Compose purchase card for a coupon package: a full-width background, a centered title
 * image with a caption, a corner badge, two lines of coupon perks and a price button. Every
 * placement is a ConstraintLayout link, and the perk column and the button are both centered
 * vertically on the badge, which is itself centered on the title's bottom edge. The count, price,
 * selection and guide action come in as caller-owned state, so reading them here recomposes the
 * card when the caller changes them. After a successful purchase through the view model, the
 * button writes select back to the caller.
 */
package com.sy277.jp.page.plus

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import com.sy277.app.R
import com.sy277.jp.c3
import com.sy277.jp.CA36723
import com.sy277.jp.CFF9100
import com.sy277.jp.white
import com.sy277.jp.vm.PlusJPVM
import com.sy277.v31.T
import com.sy277.v31.click

@Composable
fun PlusChooseConstraintLayout(
    vm: PlusJPVM,
    select: MutableIntState,
    coupon: MutableIntState,
    onVipGuide: MutableState<() -> Unit>,
    price: MutableIntState
) {
    ConstraintLayout {
        // Only the title and the badge get named refs, because other items link to them; each
        // remaining item takes an unnamed createRef since nothing refers back to it.
        val (titleRef, zsqRef) = createRefs()
        // Its constrainAs block adds no links, so the background sits at the layout's top-start
        // corner and spans the full width beneath the items drawn after it.
        Image(
            painter = painterResource(id = R.mipmap.plus_tcbg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(createRef()) {
                },
            contentScale = ContentScale.FillWidth
        )

        Image(
            painter = painterResource(id = R.mipmap.plus_gmtc),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(titleRef) {
                    // Linking both start and end to the parent centers the title horizontally, and
                    // the caption below uses the same pair.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .height(25.dp),
            contentScale = ContentScale.FillHeight
        )

        T("购买套餐二",
            white,
            fontSize = 10,
            modifier = Modifier.constrainAs(createRef()) {
                top.linkTo(titleRef.bottom, margin = 6.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            })

        Image(
            painter = painterResource(id = R.mipmap.plus_zsq),
            contentDescription = null,
            modifier = Modifier
                .size(58.dp)
                .constrainAs(zsqRef) {
                    // Top and bottom both link to the title's bottom edge, so the 58dp badge is
                    // centered on that edge and straddles the title.
                    top.linkTo(titleRef.bottom)
                    end.linkTo(parent.end, margin = 14.dp)
                    bottom.linkTo(titleRef.bottom)
                }
        )

        Column(modifier = Modifier
            .constrainAs(createRef()) {
                // Linking to the badge's top and bottom centers this column vertically on the
                // badge, on the same line as the button.
                top.linkTo(zsqRef.top)
                start.linkTo(parent.start)
                bottom.linkTo(zsqRef.bottom)
            }
            .wrapContentSize()) {
            Text(
                buildAnnotatedString {
                    // Only the count is dynamic. For example, coupon 3 gives
                    // "·赠送3张5元0.1折代金券".
                    append("·赠送${coupon.intValue}张")
                    withStyle(style = SpanStyle(color = CFF9100, fontSize = 14.sp)) {
                        append("5")
                    }
                    append("元0.1折代金券")
                },
                color = c3,
                fontSize = 11.sp
            )
            Row(
                modifier = Modifier.wrapContentSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                T(
                    "·每天再领1张0.1折代金券",
                    c3,
                    fontSize = 11,
                )
                Image(
                    painter = painterResource(id = R.mipmap.plus_q1),
                    contentDescription = null, modifier = Modifier
                        .click {
                            // The lambda is read from the state at tap time, so a replacement the
                            // caller sets after composition is still the one called.
                            onVipGuide.value.invoke()
                        }
                        .size(12.dp),
                )
            }
        }

        //领取
        Box(modifier = Modifier
            .size(82.dp, 36.dp)
            .click {
                // A tap does nothing once select is 1. It becomes 1 only when buyCouponPackage reports
                // true, so a failed claim leaves the button tappable for another try.
                if (select.intValue != 1) {
                    // The current price is sent, and the callback receives a Boolean telling
                    // whether the purchase succeeded.
                    vm.buyCouponPackage(price.intValue) {
                        if (it) {
                            //领取成功
                            select.intValue = 1
                        }
                    }
                }
            }
            .constrainAs(createRef()) {
                top.linkTo(zsqRef.top)
                end.linkTo(parent.end)
                bottom.linkTo(zsqRef.bottom)
            },
            contentAlignment = Alignment.Center) {
            // FillBounds stretches the artwork to the fixed 82 by 36 dp box, and the centered
            // price text is drawn over it.
            Image(
                painter = painterResource(id = R.mipmap.plus_get_coupon),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            Text(
                text = "¥${price.intValue}开通",
                color = CA36723,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.W600,
            )
        }
    }
}
