/*
 * Lists the user's claimed daily coupons in a lazy column under a sticky header. The coupons are
 * loaded through VipCouponVM when the page enters composition.
 */
package com.sy277.v31.vip

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sy277.jp.white
import com.sy277.v31.toDate

/** The claim records: one row for each day's welfare coupon. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VipCouponPage(vm: VipCouponVM = viewModel()) {
    // Keyed on Unit, so the load runs when the page enters composition, not on each recomposition.
    LaunchedEffect(Unit) { vm.initData() }
    LazyColumn(Modifier.fillMaxSize().background(white)) {
        stickyHeader { MyVipCouponPageParts.header(this, 0) }
        // The placeholder item is added only while the list is empty.
        if (vm.list.isEmpty()) item(content = MyVipCouponPageParts.emptyItem)
        // Null names and amounts fall back to "" and 0, so a null amount shows "0元".
        items(vm.list) { VipRecordRow(it.coupon_name ?: "", "${it.amount ?: 0}元", it.add_time.toDate()) }
    }
}
