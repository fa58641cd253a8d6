package com.sy277.app.core.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes

/** A scrolling page of text: its title, then the lines that add() puts under it. */
class TextLinesView(context: Context, @StringRes title: Int) : ScrollView(context) {

    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        setPadding(48, 48, 48, 48)
        addView(list)
        list.addView(TextView(context).apply { setText(title) })
    }

    fun add(line: String) = list.addView(TextView(context).apply {
        setPadding(0, 24, 0, 24)
        text = line
    })
}
