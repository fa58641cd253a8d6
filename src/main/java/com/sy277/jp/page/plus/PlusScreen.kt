/*
 * Builds the plus membership screen from the view model's state holders. If no user is logged in,
 * it opens the login page and finishes the hosting activity without drawing anything. Otherwise it
 * loads plus data and plus days, and reloads them whenever the activity's shared fresh key
 * changes. It then shows a title bar with a purchase-record action above a lazy list of sections
 * that all read those state holders.
 */
package com.sy277.jp.page.plus

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sy277.app.AppBuildConfig
import com.sy277.app.R
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.login.LoginFragment
import com.sy277.app.model.UserInfoModel
import com.sy277.jp.c6
import com.sy277.jp.component.DarkTitleBar
import com.sy277.jp.vm.PlusJPVM
import com.sy277.v31.click

@Composable
fun PlusScreen(
    jpvm: PlusJPVM = viewModel()
) {
    // Each view model holder is remembered once, and its value is read where it is used, so later
    // updates still reach the sections below.
    val data = remember { jpvm.data }
    // The key lives on the activity rather than the view model, so code outside this screen can
    // trigger a reload by changing it.
    val freshKey = remember { JPPlusActivity.freshKey }
    val isGetCoupon = remember { jpvm.isGetCoupon }
    val getCouponType = remember { jpvm.getCouponType }
    val plusDay = remember { jpvm.plusDay }

    val vipLevel = remember { jpvm.vipLevel }
    val et = remember { jpvm.et }
    val etVip = remember { jpvm.etVip }
    val neverPlus = remember { jpvm.neverPlus }

    val userInfo = UserInfoModel.getInstance().userInfo
    // The user info is read again on every recomposition, so losing the login later also sends the
    // user to the login page.
    if (userInfo == null) {
        // not logged in: open the login page and close this screen, once
        LaunchedEffect(Unit) {
            FragmentHolderActivity.startFragmentInActivity(JPPlusActivity.activity, LoginFragment.newObj())
            JPPlusActivity.activity?.finish()
        }
        // Returning early skips all the state and effects below, so no data request is made while
        // logged out.
        return
    }

    // Starts on true, so the coupon content shows first; the choose bar can flip it.
    val isChoose = remember { mutableStateOf(true) }
    // Defaults to 90 when NOT_ZDY_APP is set, else 30; the state object itself goes to PlusChoose
    // so it can change the selection.
    val chooseAmount = remember { mutableIntStateOf(if (AppBuildConfig.NOT_ZDY_APP) 90 else 30) }

    // Runs on first display and again each time the fresh key's value changes, loading plus data
    // before plus days.
    LaunchedEffect(key1 = freshKey.intValue){
        jpvm.plusData()
        jpvm.getPlusDay()
    }

    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        //titleBar
        DarkTitleBar(
            title = stringResource(R.string._277_plus),
            onClickBack = { JPPlusActivity.activity?.finish() },
            rightKey = {
                Text(
                    text = stringResource(id = R.string.goumaijilu),
                    modifier = Modifier
                        .click {
                            // Tapping the purchase-record text asks the view model for the record;
                            // nothing on this screen changes directly.
                            jpvm.plusRecord()
                        }
                        .padding(horizontal = 11.5.dp, vertical = 10.dp),
                    color = c6,
                    fontSize = 13.5.sp
                )
            }
        )

        LazyColumn(modifier = Modifier.fillMaxSize()) {
            //header img
            if (data.value != null) {
                item {
                    PlusHeaderItem(
                        userInfo = userInfo,
                        vipLevel = vipLevel,
                        et = et,
                        etVip = etVip
                    )
                }
            }

            /**版联/代金券两个选择条*/
            item {
                PlusGetChoose(isChoose = isChoose)
            }

            /**版联/代金券选择内容*/
            item {
                PlusChooseContent(
                    vipLevel = vipLevel.intValue,
                    showCoupons = isChoose.value,
                    hasGet = isGetCoupon.value,
                    ptbType = getCouponType.intValue,
                    dayBean = plusDay.value,
                )
            }

            /**版联判断*/
            item {
                PlusBanTips()
            }

            /**版联官方Title*/
            item {
                PlusTitle1(plusData = data)
            }

            item {
                PlusChoose(
                    select = chooseAmount,
                    neverPlus = neverPlus.value
                )
            }

            /**版联8折/普通用户Title*/
            item {
                PlusTitle2()
            }

            /**版联特权*/
            item {
                PlusQX()
            }

            /**版联特选游戏*/
            item {
                PlusGames()
            }
        }
    }
}
