/*
 * Shows an alert explaining welfare coins, built from string resources.
 */
package com.sy277.v29

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.sy277.app.R

/**
 * Tells what welfare coins are.
 */
class WelfareDialog {

    fun showWelfareDetail(activity: Activity) {
        // A null listener leaves the OK button only dismissing the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.fulishuoming)
            .setMessage(R.string.fulibikeyongyuyouxineixiaofeidikou)
            .setPositiveButton(R.string.queding, null)
            .show()
    }
}
