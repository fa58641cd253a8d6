package com.sy277.app.network.utils

import android.content.pm.PackageManager
import com.sy277.app.BaseApp

object ChannelUtils {

    /** The channel the package was built for: the application's TGID meta-data, "0" without one. */
    @JvmStatic
    fun getCommentChannelId(): String {
        val app = BaseApp.mInstance
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("TGID") ?: "0"
    }
}
