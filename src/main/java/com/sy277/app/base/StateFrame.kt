package com.sy277.app.base

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sy277.app.R

/**
 * A page's content, hidden behind the loading text until the page calls showSuccess.
 */
class StateFrame(context: Context, val content: View) : FrameLayout(context) {

    /**
     * Centered text over the whole frame, shown until showSuccess.
     */
    private val loading = TextView(context).apply {
        setText(R.string.shujujiazaizhongdian)
        gravity = Gravity.CENTER
    }

    init {
        // INVISIBLE keeps the content measured and laid out while hidden, unlike GONE.
        content.visibility = View.INVISIBLE
        addView(content)
        // Added last, so the loading text draws above the content.
        addView(loading)
    }

    fun showSuccess() {
        loading.visibility = View.GONE
        content.visibility = View.VISIBLE
    }
}
