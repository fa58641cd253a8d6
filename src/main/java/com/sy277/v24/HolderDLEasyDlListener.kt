package com.sy277.v24

import android.widget.TextView
import cn.cj.dl.listener.EasyDlListener
import cn.cj.dl.model.DlProgress
import java.io.File
import java.util.Locale

/**
 * A game's download listener that shows the download on a row's label: the share done, "继续"
 * while paused, "安装" when the file is there. A recycled row hands it its new label with bindText.
 */
open class HolderDLEasyDlListener(val gameId: Int, private var tv: TextView) : EasyDlListener() {

    fun bindText(tv: TextView) {
        this.tv = tv
    }

    fun freshText(text: String) {
        tv.text = text
    }

    override fun onWait() {
        freshText("0.0%")
    }

    override fun onProgress(progress: DlProgress) {
        when (progress.status) {
            3 -> freshText("继续")
            4 -> freshText("下载")
            5 -> freshText("安装")
            else -> freshText(String.format(Locale.CHINESE, "%.1f%%", progress.current * 100.0 / progress.size.coerceAtLeast(1)))
        }
    }

    override fun onFinish(file: File) {
        freshText("安装")
    }
}
