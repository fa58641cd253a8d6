/*
 * Compose pieces of the PLUS page: the dark header with the user and expiries, the two tabs that
 * switch the welfare panel through a shared MutableState, and the tier cards. The tier cards only
 * draw themselves and report taps, so the caller keeps the selection. The LazyItemScope wrappers
 * at the end run the lambdas held in PlusScreenParts, with their own item scope as the receiver.
 */
package com.sy277.jp.page.plus

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.jp.C3
import com.sy277.jp.C9
import com.sy277.jp.CA36723
import com.sy277.jp.CFEEAB4
import com.sy277.jp.RCS10
import com.sy277.jp.RCS14T
import com.sy277.jp.black1
import com.sy277.jp.white
import com.sy277.v31.NetUserIcon
import com.sy277.v31.T
import com.sy277.v31.click
import com.sy277.v31.toDate

/** The user, the PLUS level and the expiries. */
@Composable
fun PlusHeaderItem(userInfo: UserInfoVo.DataBean, vipLevel: MutableIntState, et: MutableState<Long?>, etVip: MutableState<Long?>) {
    Row(Modifier.fillMaxWidth().background(black1).padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
        NetUserIcon(Modifier, userInfo.user_icon ?: "", 50)
        Column(Modifier.padding(start = 10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The name falls back from the nickname to the username, then to an empty text.
            T(userInfo.user_nickname ?: userInfo.username ?: "", white, 16, true)
            // A level of 0 or below counts as not a member, so et is shown only for a positive
            // level.
            if (vipLevel.intValue > 0) {
                T("PLUS会员 LV${vipLevel.intValue}  有效期至 ${et.value.toDate()}", CFEEAB4, 12)
            } else {
                T("您还不是PLUS会员", C9, 12)
            }
            // The monthly-card line appears only when etVip holds a value, whatever the PLUS
            // level.
            etVip.value?.let { T("省钱月卡有效期至 ${it.toDate()}", C9, 12) }
        }
    }
}

/** Daily welfare or the member day: which panel shows. */
@Composable
fun PlusGetChoose(isChoose: MutableState<Boolean>) {
    Row(Modifier.fillMaxWidth().padding(top = 10.dp).background(white, RCS14T)) {
        // isChoose true stands for the daily welfare tab, and each tab sets the value it stands
        // for.
        PlusChooseTab("每日福利", isChoose.value) { isChoose.value = true }
        PlusChooseTab("会员日", !isChoose.value) { isChoose.value = false }
    }
}

@Composable
private fun RowScope.PlusChooseTab(title: String, selected: Boolean, onClick: () -> Unit) {
    // weight(1f) splits the row evenly between the two tabs, and a selected tab is drawn in
    // CA36723, the other in C3.
    Column(Modifier.weight(1f).click(!selected, onClick).padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        T(title, if (selected) CA36723 else C3, 15, selected)
    }
}

/** A tier: its days, price and tag. */
@Composable
fun RowScope.PlusSelector(days: Int, price: Int, tag: String, @DrawableRes icon: Int, selected: Boolean, onClick: () -> Unit) {
    // Because padding comes before height, 4dp stays outside the border, so the bordered card is
    // 96dp tall with 6dp inside. Selection thickens the border from 1dp to 1.5dp and changes its
    // colour from CFEEAB4 to CA36723.
    Column(
        Modifier.weight(1f).padding(4.dp).height(96.dp)
            .border(if (selected) 1.5.dp else 1.dp, if (selected) CA36723 else CFEEAB4, RCS10)
            .click(!selected, onClick).padding(6.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The tag doubles as the icon's content description.
        Image(painterResource(icon), tag, Modifier.height(16.dp))
        T(tag, CA36723, 11)
        T("${days}天", C3, 15, true)
        T("¥$price", CA36723, 18, true)
    }
}

/**
 * Gives a full-width gap 10dp high.
 */
@Composable
fun LazyItemScope.PlusBanTips() = PlusScreenParts.plusBanTips(this)

/**
 * Gives a 10dp square gap.
 */
@Composable
fun LazyItemScope.PlusTitle2() = PlusScreenParts.plusTitle2(this)

/** The privileges. */
@Composable
fun LazyItemScope.PlusQX() = PlusScreenParts.plusQX(this)

/** The rules, whose spans open the BT and 0.1-discount games. */
@Composable
fun LazyItemScope.PlusGames() = PlusScreenParts.plusGames(this)
