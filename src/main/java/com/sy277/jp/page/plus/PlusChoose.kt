/*
 * Renders a membership-plan chooser: a row of duration tiers, and under it two package cards that
 * show what the chosen tier gives and start a purchase. The caller owns the selected tier through
 * the shared MutableIntState. Tapping a tier writes it, and that recomposes the background art. It
 * also re-keys a LaunchedEffect that derives the coupon count, coin count and price shown on both
 * cards. Each card's button sets PlusDialogHelper.type2 to its own package number and then calls
 * vm.buy with the current tier and price. A help icon on the second card opens a full-screen guide
 * dialog.
 */
package com.sy277.jp.page.plus

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sy277.app.AppBuildConfig
import com.sy277.app.R
import com.sy277.app1.core.view.dlg.PlusDialogHelper
import com.sy277.jp.CFF9100
import com.sy277.jp.RCS14B
import com.sy277.jp.black50
import com.sy277.jp.c3
import com.sy277.jp.cA36723
import com.sy277.jp.white
import com.sy277.jp.vm.PlusJPVM
import com.sy277.v31.T
import com.sy277.v31.click

/**
 * Declared on LazyItemScope, so it can only be called from inside a lazy list item, though the
 * receiver is not used in the body. The vm default comes from viewModel(), so it is the PlusJPVM
 * held by the nearest ViewModelStoreOwner and is shared with any other composable that asks for
 * one there.
 */
@Composable
fun LazyItemScope.PlusChoose(select:MutableIntState,neverPlus:Boolean,vm: PlusJPVM = viewModel()) {
    // Coupon, coin and price are only written by the LaunchedEffect below. They read 0 on the
    // first frame and stay 0 until the effect has run for the current tier.
    var coupon by remember{ mutableIntStateOf(0) }
    var coin by remember{ mutableIntStateOf(0) }
    var price by remember{ mutableIntStateOf(0) }
    // When true, the when-block at the end adds the guide Dialog to the composition. The help icon
    // sets it, and the dialog's dismiss handler and close icon clear it.
    var showVip  by remember { mutableStateOf(false) }



    // White card with RCS14B corners: the tier row on top, then a fixed-height panel of package
    // cards.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(white, RCS14B),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // SpaceBetween spreads the selectors across the width, whether there are two or three of
        // them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 11.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Each selector is highlighted when select holds its day count, and tapping it writes
            // that count back into the caller's state.
            PlusSelector(
                7,
                15,
                "最优惠",
                R.mipmap.plus_zyh,
                select.intValue == 7,
            ) {
                select.intValue = 7
            }
            // The second price argument matches the price the effect sets for tier 30: 35 when
            // neverPlus is true, otherwise 50.
            PlusSelector(
                30,
                if(neverPlus)35 else 50,
                if(neverPlus)"首开7折" else "活动价",
                R.mipmap.plus_sk7z,
                select.intValue == 30,
            ) { select.intValue = 30 }
            // Tier 90 is offered only when AppBuildConfig.NOT_ZDY_APP is true. The background
            // image and the effect still handle 90 in any build.
            if(AppBuildConfig.NOT_ZDY_APP) {
                PlusSelector(
                    90,
                    150,
                    "推荐",
                    R.mipmap.plus_tj,
                    select.intValue == 90,
                ) { select.intValue = 90 }
            }
        }
        // Fixed 360dp panel. The tier artwork is stretched underneath, and the package cards are
        // laid out on top of it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 11.dp)
                .padding(top = 3.dp, bottom = 10.dp)
                .height(360.dp),
            contentAlignment = Alignment.TopStart){
            // The artwork follows the selection. For example, select=7 gives plus_s7 and select=30
            // gives plus_s30, while 90 or any other value falls into else and gives plus_s90.
            Image(painter = painterResource(id = when(select.intValue) {
                7->R.drawable.plus_s7
                30->R.drawable.plus_s30
                else->R.drawable.plus_s90
            }
            ), contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            // Two 104dp package cards stacked, then a footer image. Only the first card has the
            // extra 26.5dp top padding.
            Column(modifier = Modifier.fillMaxSize()) {
                // First card. Its background strip is pinned to the bottom, a header tab sits at
                // the top, and the icon, text and buy button hang off the icon's position.
                ConstraintLayout(
                    modifier = Modifier
                        .padding(top = 26.5.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 2.dp)
                        .height(104.dp),) {
                    // topImg and icon are the only anchors other children link to. The rest take a
                    // throwaway createRef() each.
                    val (topImg,icon) = createRefs()
                    // Pinned to the bottom of the 104dp box, so the header tab above can stick out
                    // over its top edge.
                    Image(painter = painterResource(id = R.mipmap.plus_tcbg), contentDescription = null,
                        modifier =  Modifier.fillMaxWidth().constrainAs(createRef()){
                            start.linkTo(parent.start)
                            bottom.linkTo(parent.bottom)
                        },
                        contentScale = ContentScale.FillWidth
                    )
                    // Header tab 25dp high. The label is centred on it and the icon starts just
                    // below it.
                    Image(painter = painterResource(id = R.mipmap.plus_gmtc), contentDescription = null,
                        modifier = Modifier
                            .constrainAs(topImg){
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                            }
                            .height(25.dp),
                        contentScale = ContentScale.FillHeight
                    )
                    T(
                        "购买套餐一",
                        Modifier.constrainAs(createRef()){
                            centerTo(topImg)
                        },
                        white,10)
                    // Placed under the tab, 10dp from the start edge. The text column and the buy
                    // button both centre vertically on it.
                    Image(painter = painterResource(id = R.mipmap.plus_flb), contentDescription = null,
                        modifier = Modifier
                            .size(58.5.dp)
                            .constrainAs(icon){
                                top.linkTo(topImg.bottom)
                                start.linkTo(parent.start, 10.dp)
                            }
                    )
                    Column(
                        modifier = Modifier
                            .constrainAs(createRef()){
                                start.linkTo(icon.end, 8.dp)
                                centerVerticallyTo(icon)
                            }
                            .wrapContentSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start){
                        // The coin count is the highlighted span. For example, tier 90 renders the
                        // coin figure as 165 in orange at 14sp, inside 11sp text.
                        Text(buildAnnotatedString { append("·赠送")
                            withStyle(SpanStyle(color = CFF9100, fontSize = 14.sp)) {
                                append(coin.toString())
                            }
                            append("福利币")}, Modifier, c3, 11.sp)
                        T("·每天再领1张0.1折代金券", Modifier, c3, 11)
                    }
                    // The buy button is 82×36dp, 10dp from the end edge and vertically centred on
                    // the icon.
                    Box(
                        modifier = Modifier
                            .size(82.dp, 36.dp)
                            .click {
                                // Card 1 buys the coins package (type2 1) at the selected tier.
                                PlusDialogHelper.type2 = 1
                                // Passes the same tier and price as the second card's button. The
                                // only difference between the two buttons is the type2 value
                                // written just before this call.
                                vm.buy(select.intValue, price)
                            }
                            .constrainAs(createRef()){
                                end.linkTo(parent.end, 10.dp)
                                centerVerticallyTo(icon)
                            },
                        contentAlignment = Alignment.Center){
                        Image(painter = painterResource(id = R.mipmap.plus_get_coupon), contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillBounds
                        )
                        // Shows the price the effect derived. For example, tier 30 with neverPlus
                        // shows ¥35. Before the effect has run it shows ¥0.
                        Text("¥${price}开通",
                            Modifier,
                            color = cA36723,
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.W600
                        )
                    }
                }
                // Second card, laid out the same way as the first except for the icon and the
                // text.
                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 2.dp)
                        .height(104.dp),) {
                    val (topImg,icon) = createRefs()
                    Image(painter = painterResource(id = R.mipmap.plus_tcbg), contentDescription = null,
                        modifier =  Modifier.fillMaxWidth().constrainAs(createRef()){
                            start.linkTo(parent.start)
                            bottom.linkTo(parent.bottom)
                        },
                        contentScale = ContentScale.FillWidth
                    )
                    Image(painter = painterResource(id = R.mipmap.plus_gmtc), contentDescription = null,
                        modifier = Modifier
                            .constrainAs(topImg){
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                            }
                            .height(25.dp),
                        contentScale = ContentScale.FillHeight
                    )
                    T(
                        "购买套餐二",
                        Modifier.constrainAs(createRef()){
                            centerTo(topImg)
                        },
                        white,10)
                    Image(painter = painterResource(id = R.mipmap.plus_zsq), contentDescription = null,
                        modifier = Modifier
                            .size(58.dp)
                            .constrainAs(icon){
                                top.linkTo(topImg.bottom)
                                start.linkTo(parent.start, 10.dp)
                            }
                    )
                    Column(
                        modifier = Modifier
                            .constrainAs(createRef()){
                                start.linkTo(icon.end, 8.dp)
                                centerVerticallyTo(icon)
                            }
                            .wrapContentSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start){
                        // The coupon count comes from state: tier 30 reads 15 here. The
                        // highlighted 5 is fixed text and does not change with the tier.
                        Text(buildAnnotatedString { append("·赠送${coupon}张")
                            withStyle(SpanStyle(color = CFF9100, fontSize = 14.sp)) {
                                append("5")
                            }
                            append("元0.1折代金券")}, Modifier, c3, 11.sp)
                        // Puts the help icon right after the daily-coupon line, vertically centred
                        // with it.
                        Row(
                            modifier = Modifier.wrapContentSize(),
                            verticalAlignment = Alignment.CenterVertically){
                            T("·每天再领1张0.1折代金券", Modifier, c3, 11)
                            // Opens the member guide dialog
                            Image(painter = painterResource(id = R.mipmap.plus_q1), contentDescription = null,
                                modifier = Modifier
                                    .click {
                                        // Setting the flag recomposes this composable, and the
                                        // when-block at the end then shows the guide dialog.
                                        showVip = true
                                    }
                                    .size(12.dp)
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .size(82.dp, 36.dp)
                            .click {
                                // Card 2 buys the coupons package (type2 2) at the selected tier.
                                PlusDialogHelper.type2 = 2
                                // Same tier and price as the first card's call. Only
                                // PlusDialogHelper.type2 tells the two purchases apart.
                                vm.buy(select.intValue, price)
                            }
                            .constrainAs(createRef()){
                                end.linkTo(parent.end, 10.dp)
                                centerVerticallyTo(icon)
                            },
                        contentAlignment = Alignment.Center){
                        Image(painter = painterResource(id = R.mipmap.plus_get_coupon), contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillBounds
                        )
                        Text("¥${price}开通",
                            Modifier,
                            color = cA36723,
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.W600
                        )
                    }
                }
                // Footer artwork under the two cards, stretched to the full width.
                Image(painter = painterResource(id = R.mipmap.plus_coupon_pz), contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 2.dp, vertical = 7.dp),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
    // Package contents follow the selected duration
    LaunchedEffect(key1 = select.intValue) {
        // Re-runs only when select.intValue changes. For example, switching to 90 sets coupon 45,
        // price 150 and coin 165, and both cards update on the next frame.
        when(select.intValue) {
            7->{
                coupon = 3
                price  = 15
                coin = 15
            }
            30->{
                coupon = 15
                // Must agree with the price shown on the 30-day selector, which makes the same
                // neverPlus choice.
                price = if(neverPlus)35 else 50
                coin = 50
            }
            90->{
                coupon = 45
                price = 150
                coin = 165
            }
            else->{
                // An unknown tier zeroes all three values, so both buttons then show ¥0 and pass
                // price 0.
                coupon = 0
                price = 0
                coin = 0
            }
        }
    }
    when{
        // showVip is the only branch, so the dialog exists only while the flag is true.
        showVip->{
            // usePlatformDefaultWidth=false lets the content fill the whole window. Back press and
            // outside taps both go through onDismissRequest and clear the flag.
            Dialog(onDismissRequest = {
                showVip = false
            }, properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                securePolicy = SecureFlagPolicy.SecureOff,
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = true
            )){
                // Full-size 50% black scrim, with the guide image centred on it.
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(black50),
                    contentAlignment = Alignment.Center
                ){
                    // Inset 20dp on every side. Crop scales the image to fill the width, trimming
                    // the overflow.
                    Image(
                        painter = painterResource(id = R.mipmap.vip_guide),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(20.dp)
                            .fillMaxWidth(),
                        contentScale = ContentScale.Crop,
                    )
                    // Pinned to the bottom centre, 50dp up from the edge. The 48dp box with 12dp
                    // inner padding leaves a 24dp icon.
                    Image(
                        painter = painterResource(id = R.mipmap.vip_close),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .click {
                                // Clears the same flag as onDismissRequest, so closing by tap,
                                // back press or outside tap all end the same way.
                                showVip = false
                            }
                            .padding(bottom = 50.dp)
                            .size(48.dp)
                            .padding(12.dp)
                    )
                }
            }
        }
    }
}
