/*
 * Shows the VIP section as a Compose navigation graph with four routes (main VIP page, rules,
 * coupons and records), all registered through NavigationEffect. Content renders VipRoute, and
 * VipRoute wraps every page in ChecLoginRoute. That wrapper reads the shared UserInfoModel login
 * state each time it composes. Logged-in users see the page; anyone else is sent back and shown
 * the login fragment in its own activity.
 */
package com.sy277.v31.vip

import android.content.Context
import android.content.Intent
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.navigation.compose.composable
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.login.LoginFragment
import com.sy277.app.model.UserInfoModel
import com.sy277.jp.vipColor1
import com.sy277.v27.BaseJPActivity
import com.sy277.v31.route.AppNav
import com.sy277.v31.route.NavigationEffect

class JPVipActivity: BaseJPActivity() {
    companion object {
        var activity: JPVipActivity? = null
        /**
         * The context is nullable, and a null context makes this a no-op because the safe call
         * skips startActivity.
         */
        fun jump(context: Context?) {
            context?.startActivity(Intent(context, JPVipActivity::class.java))
        }
    }

    override val dark: Boolean = true

    override val color: Color = vipColor1

    @Composable
    override fun Content() {
        VipRoute()
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun VipRoute() {
        NavigationEffect(route = PageVip.route) {
            composable(route = PageVip.route) {
                ChecLoginRoute {
                    VipPage()
                }
            }
            composable(route = PageVipRule.route) {
                ChecLoginRoute {
                    VipRulePage()
                }
            }
            composable(route = PageVipCoupon.route) {
                ChecLoginRoute {
                    VipCouponPage()
                }
            }
            composable(route = PageVipRecord.route) {
                ChecLoginRoute {
                    VipRecordPage()
                }
            }
        }
    }

    @Composable
    fun ChecLoginRoute(page: @Composable () -> Unit) {
        // This is checked during composition, so a page shows only while the login state reads
        // true at that moment.
        if (UserInfoModel.getInstance().isLogined()) {
            page()
        } else LaunchedEffect(Unit) {
            // Not logged in: leave the page and open the login screen
            AppNav.back()
            // This runs after the back navigation inside the same effect. The effect is keyed on
            // Unit, so it fires once each time this branch enters composition, not on every
            // recomposition.
            FragmentHolderActivity.startFragmentInActivity(this@JPVipActivity, LoginFragment.newObj())
        }
    }
}
