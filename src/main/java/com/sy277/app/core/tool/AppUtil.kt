package com.sy277.app.core.tool

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.IntentUtils
import java.io.File

object AppUtil {

    /** Opens the installed app of this package, when there is one. */
    @JvmStatic
    fun playGame(context: Context, packageName: String?) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName ?: return) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Hands the package file to the system's installer. */
    @JvmStatic
    fun installUpdate(context: Context, file: File) {
        context.startActivity(IntentUtils.getInstallAppIntent(file).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
