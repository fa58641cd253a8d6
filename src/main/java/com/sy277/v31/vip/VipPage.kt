/*
 * Draws the monthly card purchase screen from the state objects held by VipVM and from
 * AppModel.vipPayFresh. A modal bottom sheet wraps the page. The sheet lists recently played games
 * from vm.list. The content is a scrolling column: header card, up to three package cards, buy
 * button, perks banner and daily reward button. Tapping a package writes vipIndex and pushes that
 * package's level, price and days to PlusDialogHelper. The buy and reward cards call vm.buyVip and
 * vm.getCoupon. Two LaunchedEffects reload data when vipPayFresh changes and show or hide the
 * sheet to follow vipPlayedGame, and couponDialog opens a full-screen coupon dialog.
 */
package com.sy277.v31.vip

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sy277.app.R
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.model.UserInfoModel
import com.sy277.app1.AppModel
import com.sy277.app1.core.view.dlg.PlusDialogHelper
import com.sy277.jp.*
import com.sy277.jp.ext.toast
import com.sy277.v31.T
import com.sy277.v31.click
import com.sy277.v31.route.AppNav
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Page entry point. It takes the view model from viewModel(), so recompositions and configuration
 * changes reuse the same VipVM and the same state objects inside it.
 */
@Composable
@ExperimentalMaterialApi
fun VipPage(vm: VipVM = viewModel()) {


    // Each remember block runs only on first composition and keeps the object the view model held
    // at that moment. If VipVM later replaced one of these fields with a new object, this page
    // would keep using the old one. Reading .value further down is what makes the UI follow
    // changes.
    val vipIndex = remember { vm.vipIndex }
    val list = remember { vm.list }
    val couponDialog = remember { vm.couponDialog }
    val vipPlayedGame = remember { vm.vipPlayedGame }

    val types = remember { vm.types }

    val isVip = remember { vm.isVip }

    val isGetReward = remember { vm.isGetReward }

    val mVipInfo = remember { vm.mVipInfo }

    // Not remembered, so it is read again on every recomposition and then handed to the inline
    // header layout in the ConstraintLayout below.
    val userInfo = UserInfoModel.getInstance().userInfo
    // Its value is the key of the data-loading LaunchedEffect at the end of this function, so any
    // change to AppModel.vipPayFresh elsewhere reloads this page's data.
    val vipPayFresh = remember { AppModel.vipPayFresh }

    // The guide dialog near the end is drawn only while this is true. Its dismiss request and its
    // close icon both set it back to false.
    val dialogShown = remember {
        mutableStateOf(false)
    }

    val context = LocalContext.current

    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true//令结果不展开到一半
    )

    // Scope bound to this composable. The vipPlayedGame effect uses it so the sheet's show or hide
    // animation does not run in the effect's own coroutine.
    val scope = rememberCoroutineScope()

    ModalBottomSheetLayout(
        modifier = Modifier.fillMaxWidth(),
        sheetState = sheetState,//刚刚创建好的sheet状态
        sheetBackgroundColor = white,
        scrimColor = Color(0x88000000),//半透明的灰色背景
        sheetContent = {//弹出组件的内容
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(white, RCS18T),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Heading of the bottom sheet, above the grid of recently played games.
                T(
                    "最近玩过已支持省钱月卡的游戏",
                    Modifier.padding(25.dp),
                    C6,
                    12
                )
                // Four fixed columns with even horizontal spacing. wrapContentHeight lets the grid
                // take only the height of its rows inside the sheet.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp, vertical = 0.dp)
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // Each cell uses only the first gameinfo entry. A null or empty gameinfo, or a
                    // null name or icon, becomes an empty string.
                    itemsIndexed(list) { _, info ->
                        val gameName = info.gameinfo?.getOrNull(0)?.game_name ?: ""
                        val iconUrl = info.gameinfo?.getOrNull(0)?.icon ?: ""
                        // Names longer than three characters are cut to their first three
                        // characters plus "...". For example, a five-character name shows three
                        // characters and an ellipsis, while a name of three characters or fewer is
                        // shown whole.
                        val displayName = if (gameName.length <= 3) gameName else {
                            gameName.substring(0, 3) + "..."
                        }
                        Column(
                            modifier = Modifier.wrapContentWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Icon is fitted into a 50 by 50 dp box with RCS14 corners. An empty
                            // iconUrl from the fallback above is passed on unchanged.
                            loadImage(
                                url = iconUrl,
                                width = 50.dp,
                                height = 50.dp,
                                contentScale = ContentScale.Fit,
                                rcs = RCS14
                            )
                            T(
                                displayName,
                                Modifier.padding(top = 10.dp),
                                C6,
                                12
                            )
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .padding(24.dp)
                        .width(240.dp)
                        .height(48.dp)
                        .background(CMain, RCS)
                        .click {
                            // This only clears vipPlayedGame. The sheet actually closes when the
                            // LaunchedEffect keyed on that value runs sheetState.hide().
                            vipPlayedGame.value = false
                        },
                    contentAlignment = Alignment.Center
                ) {
                    T("我知道了", white, 14)
                }
            }

        },
        content = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(white),
                contentAlignment = Alignment.TopStart
            ) {
                // The 260 dp gradient band is declared first in the Box, so the title bar and the
                // scrolling column are drawn on top of it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(260.dp)
                        .background(
                            Brush
                                .linearGradient(vipColorList)
                        )
                )
                // Fixed 48 dp title bar. It does not scroll, because it sits outside the
                // verticalScroll column.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // click comes after size(48) and before padding(10). The whole 48 dp square
                    // responds to taps, while the back icon is drawn inset to 28 dp.
                    Image(
                        painter = painterResource(id = R.mipmap.r_back2),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .size(48.dp)
                            .click {
                                // The screen closes only when the composition's context is an
                                // Activity. Otherwise the tap does nothing.
                                if (context is Activity) context.finish()
                            }
                            .padding(10.dp)
                    )
                    T(
                        "省钱月卡",
                        white,
                        18,
                        true,
                        Modifier.align(alignment = Alignment.Center)
                    )
                }
                // padding(top = 48.dp) is applied before verticalScroll. The scroll viewport
                // therefore starts below the title bar, and scrolled content is clipped there
                // instead of sliding under the bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 48.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Semi-transparent link row over the gradient. Tapping anywhere in it
                    // navigates to the rule page.
                    Row(
                        modifier = Modifier
                            .padding(15.dp)
                            .fillMaxWidth()
                            .height(30.dp)
                            .background(white20, RCS5)
                            .click {
                                AppNav.to(PageVipRule.route)
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.vip_noise),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(horizontal = 10.dp)
                                .size(16.dp)
                        )
                        T(
                            "省钱月卡使用规则",
                            white,
                            13
                        )
                    }
                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(160.dp)
                    ) {
                        // The inline layout gets this ConstraintLayout's scope together with
                        // userInfo, isVip and mVipInfo. The value it returns is invoked at once,
                        // so its content is laid out inside this 160 dp box.
                        VipPageInlineLayoutContent(remember { mutableStateOf(Unit) }, this, {}, userInfo, isVip, mVipInfo)()
                    }
                    Row(
                        modifier = Modifier
                            .background(white)
                            .padding(horizontal = 15.dp, vertical = 5.dp)
                            .fillMaxWidth()
                            .height(25.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .padding(end = 5.dp)
                                .width(3.dp)
                                .height(16.dp)
                                .background(C2, RCS2)
                        )
                        T(
                            "请选择购买月卡套餐",
                            C2,
                            18,
                            true
                        )
                        // Weighted empty box that takes all spare width, which pushes the record
                        // link to the right end of the row.
                        Box(modifier = Modifier.weight(1f))
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .click {
                                    // Opens the purchase record page. The tappable area is the
                                    // full row height.
                                    AppNav.to(PageVipRecord.route)
                                }
                                .padding(horizontal = 2.dp)
                                .wrapContentWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            T("开通记录", C2, 13)
                        }
                    }

                    // Up to three package cards share this row equally through VipItem's
                    // weight(1f). Entries of types after index 2 are never shown, and an empty
                    // list leaves the row blank.
                    Row(
                        modifier = Modifier
                            .background(white)
                            .fillMaxHeight()
                            .padding(horizontal = 15.dp, vertical = 10.dp)
                            .height(130.dp)
                    ) {
                        // A card's selected flag compares vipIndex with its fixed position 0, 1 or
                        // 2. Selection therefore follows the position in types, not vip_level.
                        if (types.isNotEmpty()) {
                            val info = types[0]
                            // The fallbacks here match onSelect's, so the card shows the same
                            // price and days that PlusDialogHelper receives. For example, a null
                            // total at position 0 shows ¥18 and also sets rmb to 18.
                            VipItem(
                                days = info.expiry_time ?: 7,
                                rmb = info.total ?: 18,
                                originalPrice = (info.preferential_amount
                                    ?: 42),
                                selected = vipIndex.value == 0,
                                onSelect = {
                                    vipIndex.value = 0
                                    PlusDialogHelper.setType(info.vip_level ?: 2)
                                    PlusDialogHelper.setRmb(info.total ?: 18)
                                    PlusDialogHelper.setDay(info.expiry_time ?: 7)
                                }
                            )
                            // 12 dp gap after the first card, added only when that card is
                            // present.
                            Box(modifier = Modifier.size(12.dp))
                        }

                        if (types.size > 1) {
                            val info = types[1]
                            // The second slot falls back to 30 days, ¥48 and a struck price of
                            // ¥180, and to level 3 for PlusDialogHelper. For example, a null
                            // expiry_time shows "30天" and also sends 30 to setDay.
                            VipItem(
                                days = info.expiry_time ?: 30,
                                rmb = info.total ?: 48,
                                originalPrice = (info.preferential_amount
                                    ?: 180),
                                selected = vipIndex.value == 1,
                                onSelect = {
                                    vipIndex.value = 1
                                    PlusDialogHelper.setType(info.vip_level ?: 3)
                                    PlusDialogHelper.setRmb(info.total ?: 48)
                                    PlusDialogHelper.setDay(info.expiry_time ?: 30)
                                }
                            )
                            // Gap after the second card. It is added even when types has exactly
                            // two entries, so it then trails the last card.
                            Box(modifier = Modifier.size(12.dp))
                        }

                        if (types.size > 2) {
                            val info = types[2]
                            // The third slot falls back to 90 days, ¥135, a struck price of ¥540
                            // and level 4.
                            VipItem(
                                days = info.expiry_time ?: 90,
                                rmb = info.total ?: 135,
                                originalPrice = (info.preferential_amount
                                    ?: 540),
                                selected = vipIndex.value == 2,
                                onSelect = {
                                    vipIndex.value = 2
                                    PlusDialogHelper.setType(info.vip_level ?: 4)
                                    PlusDialogHelper.setRmb(info.total ?: 135)
                                    PlusDialogHelper.setDay(info.expiry_time ?: 90)
                                }
                            )
                        }
                    }

                    Box(
                        modifier = Modifier
                            .background(white)
                            .padding(horizontal = 12.dp, vertical = 10.dp)
                            .height(50.dp)
                    ) {
                        // Every tap calls vm.buyVip with the composition's context. The page adds
                        // no check of its own on the selected package or on isVip before the call.
                        Card(
                            elevation = 3.dp,
                            onClick = {
                                vm.buyVip(context)
                            },
                            shape = RCS,
                            modifier = Modifier.fillMaxSize(),
                            backgroundColor = Ecc76f
                        ) {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                // The label depends on isVip: it reads "renew now" for a current
                                // member and "buy now" otherwise, while the action stays the same.
                                T(
                                    if (isVip.value) "立即续费" else "立即购买",
                                    C2,
                                    16,
                                    true
                                )
                            }
                        }
                    }

                    // The perks title image is aligned to the centre of this box. The claim-record
                    // link uses the box's CenterEnd alignment, so it sits at the right edge.
                    Box(
                        modifier = Modifier
                            .background(white)
                            .padding(horizontal = 15.dp, vertical = 15.dp)
                            .fillMaxWidth()
                            .height(25.dp),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.vip_tequan_title),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.Center)
                        )
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .click {
                                    AppNav.to(PageVipCoupon.route)
                                }
                                .padding(horizontal = 2.dp)
                                .wrapContentWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            T("领取记录", C2, 13)
                        }
                    }

                    // Tapping the perks banner starts FragmentHolderActivity hosting a new
                    // Zk01GameListFragment. The context passed is the composition's context.
                    Image(
                        painter = painterResource(id = R.mipmap.vip_tequan_info),
                        contentDescription = null,
                        modifier = Modifier
                            .background(white)
                            .padding(15.dp)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .click {
                                FragmentHolderActivity.startFragmentInActivity(
                                    context,
                                    Zk01GameListFragment()
                                )
                            },
                        contentScale = ContentScale.Crop
                    )

                    Box(
                        modifier = Modifier
                            .background(white)
                            .padding(bottom = 30.dp)
                            .padding(horizontal = 12.dp, vertical = 20.dp)
                            .height(50.dp)
                    ) {
                        // The tap has three possible outcomes. A member who has not claimed today
                        // triggers vm.getCoupon. A member who has already claimed gets no action.
                        // A non-member gets a toast asking them to buy the card first. The grey
                        // C80 background and the "claimed today" label follow isGetReward.
                        Card(
                            elevation = 3.dp,
                            onClick = {
                                if (isVip.value) {
                                    if (!isGetReward.value) {
                                        vm.getCoupon()
                                    }
                                } else {
                                    "请购买月卡后领取福利".toast()
                                }
                            },
                            shape = RCS,
                            modifier = Modifier.fillMaxSize(),
                            backgroundColor = if (isGetReward.value) C80 else Ecc76f
                        ) {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                T(
                                    if (isGetReward.value) "今日已领取" else "领取福利",
                                    C2,
                                    16,
                                    true
                                )
                            }
                        }
                    }
                }
            }
        }
    )

    // Guide overlay. Back press and outside taps both dismiss it through onDismissRequest.
    if (dialogShown.value) {
        Dialog(
            onDismissRequest = {
                dialogShown.value = false

            },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                securePolicy = SecureFlagPolicy.SecureOff,
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = true
            )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(black50),
                contentAlignment = Alignment.Center
            ) {
                // The guide image fills the width minus 20 dp padding on each side and is cropped
                // to fit.
                Image(
                    painter = painterResource(id = R.mipmap.vip_guide),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(20.dp)
                        .fillMaxWidth(),
                    contentScale = ContentScale.Crop
                )
                // click is placed before padding(bottom = 50.dp) and size(48.dp), so the tappable
                // area is 48 dp wide and 98 dp tall, including the 50 dp gap under the icon. The
                // icon itself is drawn at 24 dp after the inner 12 dp padding.
                Image(
                    painter = painterResource(id = R.mipmap.vip_close),
                    contentDescription = null,
                    modifier = Modifier
                        .align(alignment = Alignment.BottomCenter)
                        .click {
                            dialogShown.value = false
                        }
                        .padding(bottom = 50.dp)
                        .size(48.dp)
                        .padding(12.dp)
                )
            }
        }
    }
    // Back press and outside taps are turned off here, so the dialog's close icon and coupon are the
    // only controls that clear couponDialog.
    if (couponDialog.value) {
        Dialog(
            onDismissRequest = {
                couponDialog.value = false

            },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                securePolicy = SecureFlagPolicy.SecureOff,
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = true
            )
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .background(black50)
            ) {
                // These remember calls live inside the dialog's content. They are created when
                // couponDialog turns true and dropped when it turns false, so each opening starts
                // with a new Ref, a new Channel and two null states. couponDialog itself is passed
                // in so the layout can close the dialog.
                VipPageCouponLayout(
                    remember { mutableStateOf(Unit) }, remember { Ref() }, this, remember { Channel() },
                    remember { mutableStateOf(null) }, remember { mutableStateOf(null) }, couponDialog
                )()
            }
        }
    }
    // Runs on first composition and again whenever vipPayFresh.value changes. A change that
    // arrives while a run is in progress cancels that run and starts a new one. initData is called
    // before getPlayedGame.
    LaunchedEffect(vipPayFresh.value) {
        vm.initData()
        vm.getPlayedGame()
    }
    LaunchedEffect(vipPlayedGame.value) {
        // Launching in the composable's scope lets the effect return at once, so a later key
        // change does not cancel an animation already running. On first composition the value is
        // false, so hide() is called on a sheet that is already hidden.
        scope.launch {
            if (vipPlayedGame.value) sheetState.show() else sheetState.hide()
        }
    }
}

/**
 * One package card. As a RowScope extension it can use weight(1f), which makes the cards split the
 * row's width equally. It shows the days, the current price and the struck-through original price,
 * and reports taps through onSelect.
 */
@Composable
fun RowScope.VipItem(days: Int, rmb: Int, originalPrice: Int, selected: Boolean, onSelect: () -> Unit) {
    // A selected card gets a 1.5 dp Ea5d49 border and an unselected card a 1 dp E8d2b1 border.
    // Both borders use the same RCS10 shape as the gradient background.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .weight(1f)
            .background(Brush.linearGradient(vipColorList2), RCS10)
            .border(
                width = if (selected) 1.5.dp else 1.dp,
                color = if (selected) Ea5d49 else E8d2b1,
                shape = RCS10
            )
            .click(!selected) {
                onSelect()
            },
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Duration label. For example, days = 30 gives "30天".
        T(
            "${days}天",
            C6e4a19,
            18,
            true
        )

        // Price in a single Text built from two bold spans of the same colour: a 15 sp currency
        // sign followed by the amount at 27 sp. For example, rmb = 48 renders "¥48" with the
        // digits larger.
        Text(text = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = Ea5d49,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            ) {
                append("¥")
            }
            withStyle(
                style = SpanStyle(
                    color = Ea5d49,
                    fontSize = 27.sp,
                    fontWeight = FontWeight.Bold

                )
            ) {
                append(rmb.toString())
            }
        }, textAlign = TextAlign.Center)

        // Original price at 12 sp with a line through it. For example, originalPrice = 180 shows a
        // struck "¥180" under the current price.
        Text(
            text = "¥$originalPrice",
            color = C85,
            fontSize = 12.sp,
            textDecoration = TextDecoration.LineThrough
        )
    }
}
