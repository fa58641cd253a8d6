/*
 * Renders one lazy-list item of the PLUS page in one of two modes, chosen by showCoupons. In
 * coupon mode it draws a daily welfare-coin card (only when AppModel.isHw is set and vipLevel is
 * above 1) and a daily voucher card. Each card has a claim button that appears or not by ptbType,
 * looks different by hasGet, and on tap calls coinClaimClick or couponClaimClick with the shared
 * PlusJPVM. In the other mode it lists the member-day rebate rules and the claimable amount from
 * dayBean, with one button that calls jpvm.getPlusDayReward and one that opens the recharge screen
 * through JPPlusActivity.activity. The composable keeps no state of its own, so after a claim the
 * display changes only when the caller passes new parameter values.
 */
package com.sy277.jp.page.plus

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sy277.app.R
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.pay.RechargeFragment
import com.sy277.app1.AppModel
import com.sy277.app1.model.plus.PlusDayBean
import com.sy277.jp.C3
import com.sy277.jp.C9
import com.sy277.jp.CA36723
import com.sy277.jp.CFEEAB4
import com.sy277.jp.CFFFDF0
import com.sy277.jp.RCS
import com.sy277.jp.RCS10
import com.sy277.jp.RCS14B
import com.sy277.jp.white
import com.sy277.jp.vm.PlusJPVM
import com.sy277.v31.T
import com.sy277.v31.click

/**
 * ptbType decides which claim buttons exist: 0 shows both, 1 only the coin button, 2 or more only
 * the voucher button, and a negative value shows neither. vipLevel 1 gets the 3-yuan voucher and
 * every other value gets the 5-yuan one. jpvm defaults to the ViewModel from the nearest
 * ViewModelStoreOwner, so all items in one screen share one instance.
 */
@Composable
fun LazyItemScope.PlusChooseContent(
    vipLevel: Int,
    showCoupons: Boolean,
    hasGet: Boolean,
    ptbType: Int,
    dayBean: PlusDayBean?,
    jpvm: PlusJPVM = viewModel()
) {
    // When true, the daily coin and voucher cards are shown; when false, the member-day rebate
    // card is shown instead.
    if (showCoupons) {
        //显示优惠券
        if (AppModel.isHw) {
            // The coin card needs both the isHw flag and vipLevel above 1; the note at the bottom
            // uses the same test, so the two always appear together. The card uses the same
            // modifier chain as the voucher card below.
            if (vipLevel > 1) {
                //显示福利币领取区域
                ConstraintLayout(
                    modifier = Modifier
                        .background(white, RCS14B)
                        .padding(horizontal = 11.5.dp)
                        .padding(top = 5.dp, bottom = 14.5.dp)
                        .fillMaxWidth()
                        .height(72.5.dp)
                        .background(CFFFDF0, RCS10)
                        .border(1.dp, CFEEAB4, RCS10)
                ) {
                    // All three refs are always created, but coupon1GetBoxRef is used only when
                    // ptbType passes the button check; if it is not used, the card has just the
                    // icon and the text.
                    val (d1Ref, title1Ref, coupon1GetBoxRef) = createRefs()

                    Image(
                        painter = painterResource(R.mipmap.plus_d1),
                        contentDescription = null,
                        modifier = Modifier
                            .height(41.dp)
                            .constrainAs(d1Ref) {
                                // Linking both top and bottom to the parent centers the 41dp icon
                                // vertically inside the 72.5dp card.
                                start.linkTo(parent.start)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            }
                    )
                    Text(
                        modifier = Modifier.constrainAs(title1Ref) {
                            // The title starts right at the icon's end with no margin, so any gap
                            // between them comes from the icon image itself.
                            start.linkTo(d1Ref.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        },
                        text = buildAnnotatedString {
                            // The text reads "claim 5 welfare coins daily" and only the digit is
                            // enlarged and orange. The amount is fixed here and does not depend on
                            // vipLevel.
                            append("每天领取")
                            withStyle(
                                SpanStyle(
                                    color = Color(0xFFEDA41C),
                                    fontSize = 19.sp,
                                    fontWeight = FontWeight.W600
                                )
                            ) {
                                append("5")
                            }
                            append("福利币")
                        },
                        color = C3,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.W500
                    )
                    // For example, ptbType 1 passes here but fails the voucher check below, so
                    // only this coin button is drawn; ptbType 0 passes both checks.
                    if (ptbType == 0 || ptbType == 1) {
                        Box(
                            modifier = Modifier
                                .size(73.dp, 29.dp)
                                .constrainAs(coupon1GetBoxRef) {
                                    // The 73x29dp button is pinned to the card's end and centered
                                    // vertically, whatever the title's width.
                                    end.linkTo(parent.end)
                                    top.linkTo(parent.top)
                                    bottom.linkTo(parent.bottom)
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            // After a claim, a grey gradient replaces the claim artwork. The label
                            // below is drawn over whichever background the Box picks.
                            if (hasGet) {
                                Box(
                                    modifier = Modifier
                                        .background(
                                            Brush.verticalGradient(
                                                listOf(
                                                    Color(0xFFD9D9D9),
                                                    Color(0xFFA7A7A7)
                                                )
                                            ),
                                            RCS
                                        )
                                        .fillMaxSize()
                                )
                            } else {
                                Image(
                                    painter = painterResource(R.mipmap.plus_get_coupon),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxWidth(),
                                    contentScale = ContentScale.FillWidth
                                )
                            }
                            // hasGet chooses the label ("claimed" or "claim now") and its color.
                            // It also passes !hasGet into click together with the handler.
                            T(
                                if (hasGet) "已领取" else "立即领取",
                                Modifier.click(!hasGet) {
                                    // The claim logic lives in coinClaimClick, which receives the
                                    // current vipLevel and the shared ViewModel.
                                    coinClaimClick(vipLevel, jpvm)
                                },
                                if (hasGet) white else CA36723,
                                13
                            )
                        }
                    }
                }
            }
        }
        // Order matters in this chain. The white rounded background is drawn first over the full
        // area, the two paddings inset everything that follows, and the cream background and
        // border are drawn only in the inset area. That makes a cream box inside a white card. The
        // height of 72.5dp applies after the padding, so the whole card is 5 + 72.5 + 14.5 = 92dp
        // tall.
        ConstraintLayout(
            modifier = Modifier
                .background(white, RCS14B)
                .padding(horizontal = 11.5.dp)
                .padding(top = 5.dp, bottom = 14.5.dp)
                .fillMaxWidth()
                .height(72.5.dp)
                .background(CFFFDF0, RCS10)
                .border(1.dp, CFEEAB4, RCS10)
        ) {
            val (d2Ref, title2Ref, coupon2GetBoxRef) = createRefs()

            // Only vipLevel exactly 1 picks plus_c3; 0, negative values and anything above 1 all
            // get plus_c5.
            Image(
                painter = painterResource(if (vipLevel == 1) R.mipmap.plus_c3 else R.mipmap.plus_c5),
                contentDescription = null,
                modifier = Modifier
                    .height(41.dp)
                    .constrainAs(d2Ref) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
            )
            Text(
                modifier = Modifier.constrainAs(title2Ref) {
                    start.linkTo(d2Ref.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                text = buildAnnotatedString {
                    append("每天领取")
                    withStyle(
                        SpanStyle(
                            color = Color(0xFFEDA41C),
                            fontSize = 19.sp,
                            fontWeight = FontWeight.W600
                        )
                    ) {
                        // This digit follows the same vipLevel test as the icon above, so the text
                        // matches the icon: 3 for level 1 and 5 otherwise, followed by "yuan
                        // 0.1-discount voucher".
                        append(if (vipLevel == 1) "3" else "5")
                    }
                    append("元0.1折代金券")
                },
                color = C3,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.W500
            )
            // This check only partly overlaps the coin card's check: ptbType 0 passes both, 1
            // passes only the coin one, and 2 or more passes only this one.
            if (ptbType > 1 || ptbType == 0) {
                Box(
                    modifier = Modifier
                        .size(73.dp, 29.dp)
                        .constrainAs(coupon2GetBoxRef) {
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // Both cards read the same hasGet, so once it is true both buttons show the
                    // grey "claimed" state at the same time.
                    if (hasGet) {
                        Box(
                            modifier = Modifier
                                .background(
                                    Brush.verticalGradient(
                                        listOf(
                                            Color(0xFFD9D9D9),
                                            Color(0xFFA7A7A7)
                                        )
                                    ),
                                    RCS
                                )
                                .fillMaxSize()
                        )
                    } else {
                        Image(
                            painter = painterResource(R.mipmap.plus_get_coupon),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                    T(
                        if (hasGet) "已领取" else "立即领取",
                        Modifier.click(!hasGet) {
                            // The claim logic lives in couponClaimClick, with the same arguments
                            // as the coin handler.
                            couponClaimClick(vipLevel, jpvm)
                        },
                        if (hasGet) white else CA36723,
                        13
                    )
                }
            }
        }

        // The note says only one of the two daily rewards can be claimed each day. It shows under
        // the same condition as the coin card, so it appears only when both cards are offered.
        if (AppModel.isHw) {
            if (vipLevel > 1) {
                T(
                    "注: 每日福利只可二选一领取",
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(white)
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                    C9
                )
            }
        }
    } else {
        // The rebate-info card: a title, three labeled rows, the claimable amount and two action
        // buttons.
        Column(
            modifier = Modifier
                .background(white, RCS14B)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 14.dp)
                .padding(top = 4.dp, bottom = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = buildAnnotatedString {
                    // The title reads "recharge on member day and get 15% back in welfare coins",
                    // with the percentage highlighted.
                    append("会员日充值就返")
                    withStyle(
                        SpanStyle(
                            color = Color(0xFFEDA41C),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W500
                        )
                    ) {
                        append("15%")
                    }
                    append("福利币")
                }, color = C3, fontSize = 13.5.sp, fontWeight = FontWeight.W500
            )

            // The row height of 34dp includes the 10dp top padding, which leaves 24dp of content
            // for the 23dp badge.
            Row(
                modifier = Modifier
                    .height(34.dp)
                    .padding(top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge artwork fills the width and the small white label is centered on top
                // of it. The same badge pattern repeats in each of the three rows.
                Box(
                    modifier = Modifier
                        .padding(end = 5.dp)
                        .width(69.dp)
                        .height(23.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.mipmap.plus_hyr0),
                        contentDescription = null,
                        modifier = Modifier
                            .width(68.5.dp),
                        contentScale = ContentScale.FillWidth
                    )
                    T("参与对象", Modifier, white, 10)
                }
                T("PLUS会员用户", Modifier, C3, 13)
            }
            // Unlike the other two rows, this one wraps its height and aligns to the top, because
            // the condition text can run over several lines.
            Row(
                modifier = Modifier
                    .wrapContentHeight(Alignment.Top)
                    .padding(top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .padding(end = 5.dp)
                        .width(69.dp)
                        .height(23.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.mipmap.plus_hyr0),
                        contentDescription = null,
                        modifier = Modifier
                            .width(68.5.dp),
                        contentScale = ContentScale.FillWidth
                    )
                    T("福利条件", Modifier, white, 10)
                }
                // The 3dp top padding drops the first line of text a little to sit level with the
                // top-aligned badge.
                T(
                    "会员日APP平台币充值单笔满100元， 按15%返福利币。即充即领，不限次数。",
                    Modifier.padding(top = 3.dp),
                    C3,
                    13
                )
            }
            Row(
                modifier = Modifier
                    .height(34.dp)
                    .padding(top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .padding(end = 5.dp)
                        .width(69.dp)
                        .height(23.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.mipmap.plus_hyr0),
                        contentDescription = null,
                        modifier = Modifier
                            .width(68.5.dp),
                        contentScale = ContentScale.FillWidth
                    )
                    T("福利时间", Modifier, white, 10)
                }
                // The window is every Tuesday for the whole day, stated in UTC+08:00 rather than
                // the device's time zone.
                T("每周二00:00-23:59(UTC+08:00)", Modifier, C3, 13)
            }
            Text(
                text = buildAnnotatedString {
                    append("会员日可领额度 : ")
                    withStyle(
                        SpanStyle(
                            color = Color(0xFFEDA41C),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W600
                        )
                    ) {
                        // When dayBean or its total is null, "0.00" is shown instead.
                        append(dayBean?.total ?: "0.00")
                    }
                },
                color = C3,
                fontSize = 14.sp,
                modifier = Modifier
                    .padding(14.dp)
                    .align(Alignment.CenterHorizontally)
            )
            // The two buttons each take weight 1f, so after the 24.5dp side paddings and the 50dp
            // spacer they split the remaining width equally.
            Row(
                modifier = Modifier
                    .padding(horizontal = 24.5.dp)
                    .fillMaxWidth()
                    .height(33.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The claim button is always clickable in this mode. It calls getPlusDayReward
                // directly, with no hasGet check, and any result comes back only through a new
                // dayBean.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .click { jpvm.getPlusDayReward() },
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.mipmap.plus_hyr1),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    T("领取", Modifier, white, 14)
                }
                // In this row, size(50.dp) sets the horizontal gap between the two buttons.
                Spacer(modifier = Modifier.size(50.dp))
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .click {
                            // Nothing happens when JPPlusActivity.activity is null; otherwise
                            // RechargeFragment.newInstance(true) is opened inside
                            // FragmentHolderActivity.
                            JPPlusActivity.activity?.let {
                                FragmentHolderActivity.startFragmentInActivity(
                                    it,
                                    RechargeFragment.newInstance(true)
                                )
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.mipmap.plus_hyr2),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    T("去充值", Modifier, CA36723, 14)
                }
            }
        }
    }
}
