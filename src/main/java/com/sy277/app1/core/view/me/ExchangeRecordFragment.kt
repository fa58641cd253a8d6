package com.sy277.app1.core.view.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.sy277.app.R
import com.sy277.app.core.vm.user.UserViewModel
import com.sy277.app1.parseTime
import ui.fragment.SupportFragment

/**
 * The user's redeemed codes, as UserViewModel.exchangeLists holds them.
 */
class ExchangeRecordFragment : SupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(context).apply { setText(R.string.duihuanjilu) })
        UserViewModel.exchangeLists.forEach {
            list.addView(TextView(context).apply {
                setPadding(0, 24, 0, 24)
                text = "${it.desc ?: ""}\n${it.code ?: ""}  ${parseTime(it.time, "yyyy-MM-dd HH:mm")}"
            })
        }
        return ScrollView(context).apply {
            setPadding(48, 48, 48, 48)
            addView(list)
        }
    }
}
