/*
 * Shows the result of redeeming a code. Each public method picks a title string resource and
 * passes its text to show(). show() builds and displays a dialog whose single positive button has
 * no listener, so tapping it only dismisses the dialog.
 */
package com.sy277.app1.core.view.me

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.sy277.app.R
import com.sy277.app1.model.exchange.ExchangeVo

/**
 * The dialogs that tell what a redeemed code granted, or why it was refused.
 */
class ExchangeDialogHelper {

    fun showExchangePlusSucceed(activity: Activity, desc: String) = show(activity, R.string.huiyuanduihuanchenggong, desc)

    fun showExchangeIntegralSucceed(activity: Activity, desc: String) = show(activity, R.string.jifenduihuanchenggong, desc)

    fun showPddSucceed(activity: Activity, desc: String) = show(activity, R.string.pingtaibiduihuanchenggong, desc)

    fun showExchangeCouponSucceed(activity: Activity, desc: String) = show(activity, R.string.daijinquanduihuanchenggong, desc)

    fun showPdd2Succeed(activity: Activity, desc: String) = show(activity, R.string.fulibiduihuanchenggong, desc)

    /** Several rewards of one code, one line each. */
    fun showExchangeDuo(activity: Activity, items: List<ExchangeVo.Item>) =
        show(activity, R.string.duihuanchenggong, items.joinToString("\n") { it.desc ?: "" })

    /**
     * A null msg gives an empty message, so only the title shows.
     */
    fun showExchangeFailed(activity: Activity, msg: String?) = show(activity, R.string.duihuanshibai, msg ?: "")

    /**
     * Builds and shows the dialog in one call and keeps no reference to it, so callers cannot
     * dismiss it themselves.
     */
    private fun show(activity: Activity, @StringRes title: Int, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.queding, null)
            .show()
    }
}
