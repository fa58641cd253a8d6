/*
 * A dialog with a spinner above a tip line that the user cannot dismiss; setTip changes the line
 * while it shows.
 */
package com.sy277.app.core.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class LoadingDialog(context: Context) : Dialog(context) {

    private val tip = TextView(context)

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // The padding is in pixels, not dp.
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(tip)
        })
        // Back presses do not close it, so the caller must dismiss it.
        setCancelable(false)
    }

    fun setTip(msg: String) {
        tip.text = msg
    }
}
