/*
 * Builds the card-order history page and two pieces that other VIP pages share. The shared title
 * bar has a back arrow that calls AppNav.back(). The shared record row shows a name, a date and an
 * amount, followed by a hairline divider. VipRecordPage asks VipRecordVM to load once, then lists
 * one VipRecordRow per record, or shows a placeholder while the list is empty.
 */
package com.sy277.v31.vip

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sy277.app.R
import com.sy277.jp.C2
import com.sy277.jp.C9
import com.sy277.jp.Ea5d49
import com.sy277.jp.df
import com.sy277.jp.vipColor1
import com.sy277.jp.white
import com.sy277.v31.EmptyItem
import com.sy277.v31.T
import com.sy277.v31.click
import com.sy277.v31.route.AppNav
import com.sy277.v31.toDate

/** The purchase records: one row for each card order. */
@Composable
fun VipRecordPage(vm: VipRecordVM = viewModel()) {
    // Runs when the page first enters composition; recompositions do not reload.
    LaunchedEffect(Unit) { vm.initData() }
    Column(Modifier.fillMaxSize().background(white)) {
        VipTitleBar("开通记录")
        LazyColumn(Modifier.fillMaxSize()) {
            if (vm.list.isEmpty()) item { EmptyItem() }
            items(vm.list) {
                // Null day and rmb fall back to 0; for example, day 30 and rmb 25 give "30天省钱月卡"
                // and "¥25".
                VipRecordRow("${it.day ?: 0}天省钱月卡", "¥${it.rmb ?: 0}", it.add_time.toDate())
            }
        }
    }
}

/** The title bar of the VIP pages beside the start page: back and the title. */
@Composable
fun VipTitleBar(title: String) {
    Box(Modifier.background(vipColor1).fillMaxWidth().height(48.dp)) {
        // Padding before size moves the 48dp touch target 6dp from the start; padding after click
        // shrinks only the drawn icon, to 24dp.
        Image(
            painterResource(R.mipmap.r_back2), null,
            Modifier.padding(start = 6.dp).size(48.dp).click { AppNav.back() }.padding(12.dp)
        )
        // Centred in the Box, whatever the width of the back button.
        T(title, white, 18, true, Modifier.align(Alignment.Center))
    }
}

/** A record: what, how much, and the day. */
@Composable
fun VipRecordRow(name: String, amount: String, date: String) {
    Row(Modifier.fillMaxWidth().padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
        // The weighted column takes all the width left after the amount text.
        Column(Modifier.weight(1f)) {
            T(name, C2, 15, true)
            T(date, C9, 12, modifier = Modifier.padding(top = 6.dp))
        }
        T(amount, Ea5d49, 16, true)
    }
    // The divider is inset 15dp on each side and is drawn after every row.
    Box(Modifier.fillMaxWidth().padding(horizontal = 15.dp).height(0.5.dp).background(df))
}
