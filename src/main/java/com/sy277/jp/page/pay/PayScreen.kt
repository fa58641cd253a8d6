/*
 * Builds the Compose payment screen that charges the stored top-up amount to one of the user's
 * bound bank cards using an SMS verification code. BankCardVM holds the shared state: the card
 * list, the selected card, the code button label, the phone suffix, the credit-card flag and the
 * order id, all collected here as Compose state. The screen keeps the typed code, security code
 * and expiry locally. The bottom sheet picks a card through vm.select, the code button calls
 * vm.createOrder, and the submit button calls vm.unionPay only once vm.orderId is non-null, so
 * createOrder has to succeed first.
 */
package com.sy277.jp.page.pay

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ListItem
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.hjq.toast.Toaster
import com.sy277.app.utils.BTUtils
import com.sy277.jp.C2
import com.sy277.jp.C6
import com.sy277.jp.CC
import com.sy277.jp.CF3
import com.sy277.jp.CFF9100
import com.sy277.jp.CMain
import com.sy277.jp.RCS5
import com.sy277.jp.RCS7
import com.sy277.jp.White
import com.sy277.jp.component.DatePicker
import com.sy277.jp.component.Input
import com.sy277.jp.page.bank.JPBindNewCardActivity
import com.sy277.jp.vm.BankCardVM
import com.sy277.v22.PayDataHelper
import com.sy277.v31.T
import com.sy277.v31.click
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Opts in to the Material and Foundation APIs because the screen uses ModalBottomSheetLayout and
 * LazyColumn.stickyHeader. The bottom sheet wraps the whole scrolling form, and every tap on the
 * amount block or the card row opens it.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun UnionPayScreen(vm: BankCardVM = viewModel()) {
    // The state object from JPPayActivity is remembered once, so this composable keeps observing
    // that same object. Each change to its value recomposes the screen and restarts the
    // LaunchedEffect at the end, which reloads the cards.
    val payState by remember { JPPayActivity.state }
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()

    // Holds the verification code the user types. It lives only in this composition and is passed
    // unchanged to vm.unionPay on submit.
    var code by remember {
        mutableStateOf("")
    }

    // collectAsState without an initial value turns each view-model flow into Compose state, so
    // changes from the view model redraw the affected rows.
    val codeStr = vm.codeStr.collectAsState()
    val bankList = vm.list.collectAsState()
    val phone4 = vm.phone4.collectAsState()

    // Holds the credit-card security code. Submit requires exactly three characters, but only when
    // the selected card is a credit card.
    var ccv2 by remember {
        mutableStateOf("")
    }
    // Holds the expiry built by the DatePicker callback as month followed by year. For example, a
    // month of "08" and a year of "27" give "0827", which passes the four-character check on
    // submit.
    var creditCardExpiry by remember {
        mutableStateOf("")
    }
    val isCreditCard = vm.isCreditCard.collectAsState()

    val selectedCard = vm.selectCard.collectAsState()

    ModalBottomSheetLayout(
        modifier = Modifier.fillMaxSize(),
        sheetState = sheetState,
        sheetContent = {
            ListItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp),
                text = {
                    Text(
                        text = "",
                    )
                })
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = CF3
            )

            bankList.value?.let {
                // Walks the list by index and skips null entries, so a null slot produces neither
                // a row nor a divider.
                for (i in 0 until it.size) {
                    val card = it[i]
                    if (card != null) {
                        ListItem(
                            modifier = Modifier
                                .click {
                                    // Stores the choice in the view model first, then closes the
                                    // sheet. hide() is a suspend function, so it runs in the
                                    // remembered coroutine scope.
                                    vm.select(card)
                                    scope.launch { sheetState.hide() }
                                },
                            text = {
                                Box(
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Shows the bank name next to the account number after it has
                                    // passed through BTUtils.hideBankNo.
                                    T(
                                        card.bank_name + " " + BTUtils.hideBankNo(card.account_number),
                                        C6,
                                        12
                                    )
                                }
                            })
                        Divider(
                            modifier = Modifier.fillMaxWidth(),
                            color = CF3
                        )
                    }
                }
            }
            ListItem(
                modifier = Modifier
                    .click {
                        // The bind-card screen can only start from a live activity reference; when
                        // JPPayActivity.activity is null, the tap does nothing.
                        JPPayActivity.activity?.let {
                            JPBindNewCardActivity.launch(it)
                        }
                    },
                text = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        T(
                            "添加银行卡",
                            CMain,
                            13,
                            false
                        )
                    }
                })
            ListItem(
                text = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        T(
                            "",
                            CMain,
                            13,
                            false
                        )
                    }
                })
        }) {
        // The bottom padding converts the navigation bar height from pixels to dp, so the submit
        // button is not hidden under the system bar.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(White)
                .padding(bottom = SizeUtils.px2dp(BarUtils.getNavBarHeight().toFloat()).dp)
        ) {
            // The header stays pinned at the top while the rest of the form scrolls.
            stickyHeader {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 15.dp, end = 15.dp, top = 15.dp)
                ) {
                    T(
                        "储值",
                        C2,
                        14,
                        false
                    )
                }
            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 25.dp,
                            bottom = 15.dp
                        )
                        .click {
                            // Tapping the amount block also opens the card sheet, the same as
                            // tapping the card row below.
                            scope.launch { sheetState.show() }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    T(
                        "储值",
                        C2,
                        14
                    )

                    Spacer(modifier = Modifier.size(10.dp))

                    // Formats the amount with two decimals under Locale.CHINESE, which uses a dot
                    // as the separator. For example, an mAmount of 6.5 shows as "¥ 6.50".
                    val amount = String.format(Locale.CHINESE, "%.2f", PayDataHelper.getInstance().mAmount)
                    T(
                        "¥ $amount",
                        CMain,
                        25,
                        true
                    )
                }
            }
            item {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 15.dp)
                        .padding(vertical = 5.dp)
                        .fillMaxWidth()
                        .height(43.dp)
                        .border(0.5.dp, CC, RCS5)
                        .click {
                            scope.launch { sheetState.show() }
                        }
                        .padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(modifier = Modifier
                        .width(80.dp)
                        .wrapContentHeight()) {
                        T(
                            "银行卡号",
                            C2,
                            15,
                            true
                        )
                    }
                    // With no card selected, hideBankNo receives null here.
                    T(
                        BTUtils.hideBankNo(selectedCard.value?.account_number), C2, 13
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    Icon(
                        imageVector = Icons.Default.KeyboardArrowDown,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                }
            }
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 15.dp)
                        .padding(vertical = 10.dp)
                        .wrapContentHeight(),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    // The prompt appears only after the view model fills phone4. Until then the
                    // box stays empty but keeps its padding.
                    if (phone4.value.isNotEmpty()) {
                        val annotatedString = buildAnnotatedString {
                            // The sentence is assembled in three pieces so that only the phone
                            // suffix gets the highlight colour.
                            append("验证码已发送到尾号")
                            withStyle(style = SpanStyle(color = CFF9100)) {
                                append(phone4.value)
                            }
                            append("的手机")
                        }
                        Text(text = annotatedString, color = C2, fontSize = 13.sp)

                    }
                }
            }

            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(53.dp)
                        .padding(end = 15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Every keystroke writes back into the local code state, so the field and the
                    // value sent on submit always match.
                    Input(code, "验证码", "请输入验证码", true, true, Modifier.weight(1f)) { code = it }
                    Box(
                        modifier = Modifier
                            .width(120.dp)
                            .height(43.dp)
                            .background(CMain, RCS5)
                            // Only clickable while the button shows its idle label
                            .click(codeStr.value == BankCardVM.IDLE) {
                                // Hides the soft keyboard before the request so it does not cover
                                // the screen while the label changes.
                                JPPayActivity.activity?.let { KeyboardUtils.hideSoftInput(it) }
                                // Requesting a code is done by creating the order from the current
                                // amount and the selected card. Missing card fields are sent as
                                // empty strings rather than null, so this call still goes out when
                                // no card is selected.
                                vm.createOrder(
                                    PayDataHelper.getInstance().mAmount,
                                    selectedCard.value?.account_number ?: "",
                                    selectedCard.value?.idcard ?: "",
                                    selectedCard.value?.real_name ?: "",
                                    selectedCard.value?.mobile ?: ""
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The button label comes straight from vm.codeStr, and its clickability
                        // above is tied to that label equalling BankCardVM.IDLE.
                        T(
                            codeStr.value,
                            White,
                            13
                        )
                    }
                }
            }

            item {
                // Credit cards also need the expiry date and the security code
                if (isCreditCard.value) {
                    // The picker reports year and month separately, and the callback stores them
                    // concatenated month first.
                    DatePicker(false) { y, m -> creditCardExpiry = m + y }
                    Input(
                        value = ccv2, label = "安全码",
                        placeholder = "请输入信用卡安全码", isPassword = true
                    ) { ccv2 = it }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .padding(top = 40.dp)
                        .padding(bottom = 15.dp)
                        .height(50.dp)
                        .background(CMain, RCS7)
                        .click {
                            // Debit cards skip both checks and submit the initial empty security
                            // code and expiry unless the user entered them earlier.
                            if (isCreditCard.value) {
                                // Rejects any length other than three and returns from the click
                                // lambda, so nothing is submitted.
                                if (ccv2.isEmpty() || ccv2.length != 3) {
                                    Toaster.show("请填写信用卡安全码(3位数)")
                                    return@click
                                }
                                // The expiry must be exactly four characters, which is the
                                // combined length of a two-character month and a two-character
                                // year.
                                if (creditCardExpiry.isEmpty() || creditCardExpiry.length != 4) {
                                    Toaster.show("请选择信用卡有效期")
                                    return@click
                                }
                            }
                            JPPayActivity.activity?.let { KeyboardUtils.hideSoftInput(it) }
                            // Without an order id from a successful createOrder, the tap passes
                            // validation and then silently does nothing.
                            vm.orderId?.let {
                                vm.unionPay(it, code, ccv2, creditCardExpiry)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    T(
                        "确认提交",
                        White,
                        13
                    )
                }
            }
        }
    }

    // Keyed on payState, this runs once on first composition and again on every change of the
    // activity state. It calls init, freshCardList and initCard in that order within the same
    // coroutine.
    LaunchedEffect(payState) {
        vm.init()
        vm.freshCardList()
        vm.initCard()
    }
}
