/*
 * Lists redeemed codes in a TextLinesView, one entry per item in the shared UserViewModel list,
 * built only when the view is created.
 */
package com.sy277.app1.core.view.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sy277.app.R
import com.sy277.app.core.view.TextLinesView
import com.sy277.app.core.vm.user.UserViewModel
import com.sy277.app1.parseTime
import ui.fragment.SupportFragment

/**
 * The user's redeemed codes, as UserViewModel.exchangeLists holds them.
 */
class ExchangeRecordFragment : SupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextLinesView(inflater.context, R.string.duihuanjilu).apply {
            // Read once here, so later changes to the list only show when the view is created
            // again.
            UserViewModel.exchangeLists.forEach {
                // Two lines per record: desc, then code and time. The time is taken as
                // milliseconds; 0 formats as the epoch in the device's time zone.
                add("${it.desc ?: ""}\n${it.code ?: ""}  ${parseTime(it.time, "yyyy-MM-dd HH:mm")}")
            }
        }
}
