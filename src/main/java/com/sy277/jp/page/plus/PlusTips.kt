/*
 * Renders the PLUS membership explanation card. PlusTips draws a rounded white panel with a title
 * row and hands the body to PlusTipsInfo. PlusTipsInfo builds two styled strings, each with a
 * string annotation on its orange bracketed span, and keeps each TextLayoutResult in remembered
 * state. A pointer-input loop on each Text uses that stored layout to turn a press position into a
 * character offset. Only a press inside the annotated span that ends in a release opens a game
 * list fragment inside JPPlusActivity.activity; the remaining numbered rules are plain text.
 */
package com.sy277.jp.page.plus

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.consumeDownChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.coroutineScope

import com.sy277.app.AppBuildConfig
import com.sy277.app.R
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.jp.C3
import com.sy277.jp.CFF9100
import com.sy277.jp.RCS15
import com.sy277.jp.white
import com.sy277.v28.ui.BtGameListFragment
import com.sy277.v31.T
import com.sy277.v31.vip.Zk01GameListFragment

/**
 * The background is applied before the paddings, so the white rounded shape covers the padded area
 * too; moving it after the paddings would shrink the panel inside them.
 */
@Composable
fun PlusTips() {
    Column(
        modifier = Modifier
            .background(white, RCS15)
            .padding(horizontal = 18.dp)
            .padding(vertical = 10.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header is inset twice: 18dp from the card plus 11.5dp here puts the marker 29.5dp
        // from the card edge, while the body text starts at 18dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(43.dp)
                .padding(horizontal = 11.5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // FillBounds stretches the mipmap to exactly 6×15dp whatever its own aspect ratio is.
            Image(
                modifier = Modifier
                    .padding(end = 6.5.dp)
                    .size(6.dp, 15.dp),
                painter = painterResource(id = R.mipmap.plus_lead0),
                contentDescription = null,
                contentScale = ContentScale.FillBounds
            )
            T("PLUS会员说明", C3, fontSize = 16, bold = true)
        }
        PlusTipsInfo()
    }
}

@Composable
fun PlusTipsInfo() {
    // Holds the latest layout delivered by onTextLayout. It is null until the first layout, and
    // taps in that window are ignored because the offset lookup yields null.
    val tipsLayout = remember { mutableStateOf<TextLayoutResult?>(null) }
    val annotatedString = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = Color(0xFF288DFF),
                fontSize = 13.sp
            )
        ) {
            append("1、购买PLUS会员赠送的福利币,会员日活动领取的福利币仅限部分BT游戏使用。福利币在0.1折游戏内使用的比例为3福利币抵扣1代币；在BT类游戏使用的比例为1福利币抵扣1代币。")
        }
        // This annotation is closed by the second pop below, after the style pop, so it covers
        // exactly the orange bracketed text. Pops close in reverse push order, and dropping one
        // would leave the following text orange or clickable.
        pushStringAnnotation(
            tag = "",
            annotation = "",
        )
        pushStyle(
            SpanStyle(
                color = CFF9100,
                fontSize = 13.sp
            )
        )
        append("(点击查看并搜索)")
        pop()
        pop()
        withStyle(
            style = SpanStyle(
                color = Color(0xFF288DFF),
                fontSize = 13.sp
            )
        ) {
            append("。领取使用明细可在我的-福利币明细中查看。")
        }
        withStyle(
            style = SpanStyle(
                color = Color(0xFFFC2545),
                fontSize = 13.sp
            )
        ) {
            append("\n注: 福利币是否可用,请在游戏详情页中查看.")
        }
    }
    // Separate layout state for the second text, because character offsets from one layout mean
    // nothing in the other string.
    val zkTipsLayout = remember { mutableStateOf<TextLayoutResult?>(null) }
    val annotatedZkString = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = Color(0xFF288DFF),
                fontSize = 13.sp
            )
        ) {
            append("2、0.1折游戏代金券在0.1折游戏里膨胀100倍。5元代金券在0.1折游戏可作为500元代金券使用，有效期为1天，请领取后尽快使用，过期后无法返还。游戏内的代金券展示为膨胀后的金额。")
        }
        // Paired with the second pop below, as in the first string, so only the orange bracketed
        // span is tappable.
        pushStringAnnotation(
            tag = "",
            annotation = "",
        )
        pushStyle(
            SpanStyle(
                color = CFF9100,
                fontSize = 13.sp
            )
        )
        append("(点击查看并搜索)")
        pop()
        pop()
        withStyle(
            style = SpanStyle(
                color = Color(0xFFFC2545),
                fontSize = 13.sp
            )
        ) {
            append("\n注: 0.1折游戏代金券是否可用,请在游戏详情页中查看.")
        }
    }

    // top spaces the numbered items 10dp apart; top2 spaces the bullet lines under item 3 only 4dp
    // apart.
    val top = 10
    val top2 = 4
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = top.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Text(
            text = annotatedString,
            modifier = Modifier.pointerInput(Unit) {
                //点击带注解的文字时打开游戏列表
                forEachGesture {
                    // Each coroutineScope pass handles one gesture. return@coroutineScope abandons
                    // only the current gesture, and forEachGesture then waits for the next press.
                    coroutineScope {
                        val down = awaitPointerEventScope {
                            awaitFirstDown()
                        }
                        // Converts the press point to a character index through the stored layout;
                        // this is why onTextLayout must keep tipsLayout current.
                        val pressOffset =
                            tipsLayout.value?.getOffsetForPosition(down.position)
                        val annotation = pressOffset?.let {
                            // Equal start and end ask for annotations covering that single offset.
                            // No tag filter is given, so any annotation there matches.
                            annotatedString.getStringAnnotations(
                                start = pressOffset,
                                end = pressOffset
                            ).firstOrNull()
                        }
                        // A press outside the bracketed span leaves the down event unconsumed and
                        // drops the gesture without navigating.
                        annotation ?: return@coroutineScope
                        down.consumeDownChange()
                        // waitForUpOrCancellation returns null when the pointer is cancelled, for
                        // example by moving out of bounds, so dragging off the text aborts the
                        // tap.
                        val upEvent = awaitPointerEventScope {
                            val up = waitForUpOrCancellation()
                            up?.consumeDownChange()
                            up
                        }
                        upEvent ?: return@coroutineScope
                        // Navigation happens only after a release inside the span; if
                        // JPPlusActivity.activity is null, the gesture ends without opening
                        // anything.
                        FragmentHolderActivity.startFragmentInActivity(
                            JPPlusActivity.activity ?: return@coroutineScope,
                            BtGameListFragment()
                        )
                    }
                }
            },
            onTextLayout = {
                tipsLayout.value = it
            }
        )
        // Mirrors the first Text, but reads zkTipsLayout and opens Zk01GameListFragment. The same
        // tap rules apply: unconsumed outside the span, aborted on cancel.
        Text(
            text = annotatedZkString,
            modifier = Modifier
                .padding(top = top.dp)
                .pointerInput(Unit) {
                    //点击带注解的文字时打开游戏列表
                    forEachGesture {
                        coroutineScope {
                            val down = awaitPointerEventScope {
                                awaitFirstDown()
                            }
                            val pressOffset =
                                zkTipsLayout.value?.getOffsetForPosition(down.position)
                            val annotation = pressOffset?.let {
                                annotatedZkString.getStringAnnotations(
                                    start = pressOffset,
                                    end = pressOffset
                                ).firstOrNull()
                            }
                            // Presses that miss the annotated span fall through here without
                            // consuming the event.
                            annotation ?: return@coroutineScope
                            down.consumeDownChange()
                            val upEvent = awaitPointerEventScope {
                                val up = waitForUpOrCancellation()
                                up?.consumeDownChange()
                                up
                            }
                            upEvent ?: return@coroutineScope
                            FragmentHolderActivity.startFragmentInActivity(
                                JPPlusActivity.activity ?: return@coroutineScope,
                                Zk01GameListFragment()
                            )
                        }
                    }
                },
            onTextLayout = {
                zkTipsLayout.value = it
            }
        )
        // Plain, non-clickable sections start here, all in C3 at 13sp; numbered headings use top
        // spacing and bullets use top2.
        T(
            "3、会员有效期说明：",
            C3,
            fontSize = 13,
            modifier = Modifier.padding(top = top.dp),
        )
        T(
            " · 7天会员效期为7天，用户选择开通套餐一开通当天立即赠送15福利币；选择开通套餐二，赠送3张0.1折游戏代金代金券(满5减5)；会员有效期内每日0点系统自动发放1张，直至发完。",
            C3,
            fontSize = 13,
            modifier = Modifier.padding(top = top2.dp),
        )
        T(
            " · 30天会员有效期为30天，用户选择开通套餐一开通当天立即赠送50福利币；选择开通套餐二，赠送15张0.1折游戏代金代金券(满5减5)；会员有效期内每日0点系统自动发放1张，直至发完。",
            C3,
            fontSize = 13,
            modifier = Modifier.padding(top = top2.dp),
        )
        // The 90-day bullet is only shown when AppBuildConfig.NOT_ZDY_APP is true; otherwise the
        // list jumps from the 30-day bullet to item 4.
        if(AppBuildConfig.NOT_ZDY_APP){
            T(
                " · 90天会员有效期为90天，用户选择开通套餐一开通当天立即赠送165福利币，选择开通套餐二，赠送45张0.1折游戏代金代金券(满5减5)；会员有效期内每日0点系统自动发放1张，直至发完。",
                C3,
                fontSize = 13,
                modifier = Modifier.padding(top = top2.dp),
            )
        }
        T(
            "4、首次开通立即发放1张，重复购买会员，则不立即发代金券，剩余代金券在会员有效期内每日0点系统自动发放1张，直至发完，重复购买会员，会员有效时间可叠加，最大可叠加时长为360天。赠送代金代金券每天只能使用1张，有效期30天 。",
            C3,
            fontSize = 13,
            modifier = Modifier.padding(top = top.dp),
        )
        // Vertical padding also adds 10dp below, so items 5 and 6 end up 20dp apart, and item 6
        // keeps 10dp of space above the card's own bottom padding.
        T(
            "5、会员日23:59（UTC+8:00）后未领取奖励视为放弃，过时不予补发。会员日过后，会员日可领额度自动清零，直至下一个会员日开启时重新计算。",
            C3,
            fontSize = 13,
            modifier = Modifier.padding(vertical = top.dp),
        )
        T(
            "6、PLUS会员属虚拟产品，售出不予退换，最终解释权归平台所有。",
            C3,
            fontSize = 13,
            modifier = Modifier.padding(vertical = top.dp),
        )
    }
}
