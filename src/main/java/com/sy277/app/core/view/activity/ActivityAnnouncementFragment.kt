/*
 * Fetches announcements through UserViewModel and lists each one as its title over its formatted
 * time, then stores the first item's id under ACTIVITY_ID_MAX_READ.
 */
package com.sy277.app.core.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.sy277.app.R
import com.sy277.app.core.data.model.activity.ActivityInfoListVo
import com.sy277.app.core.inner.OnBaseCallback
import com.sy277.app.core.view.TextLinesView
import com.sy277.app.core.vm.user.UserViewModel
import com.sy277.app1.parseTime
import com.tencent.mmkv.MMKV
import ui.fragment.SupportFragment

/**
 * The server's announcements, newest first; once they show, the newest id is the last one read,
 * which hides the Me page's dot.
 */
class ActivityAnnouncementFragment : SupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The page is returned at once, empty below its title, and filled in when the callback
        // fires.
        val page = TextLinesView(inflater.context, R.string.zuixingonggao)
        ViewModelProvider(this)[UserViewModel::class.java].getStopServiceList(object : OnBaseCallback<ActivityInfoListVo>() {
            override fun onSuccess(data: ActivityInfoListVo?) {
                // A null reply or list adds no lines and records nothing.
                val items = data?.data.orEmpty()
                items.forEach { page.add("${it.title ?: ""}\n${parseTime(it.time, "yyyy-MM-dd HH:mm")}") }
                // An id that is not a whole number, such as "a1", stores nothing, while "57"
                // stores 57.
                items.firstOrNull()?.id?.toIntOrNull()?.let { MMKV.defaultMMKV().encode("ACTIVITY_ID_MAX_READ", it) }
            }
        })
        return page
    }
}
