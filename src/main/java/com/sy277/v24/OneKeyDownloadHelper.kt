/*
 * Decides what a one-tap game download button does, keyed by game id: launch the installed game,
 * start a new download task, resume, pause, or install a finished package. The public entry points
 * move the work onto an IO coroutine, and ready makes the task decision and registers an
 * EasyDlListener with DlManager so it gets progress. Outside WiFi, a confirmation dialog runs
 * first unless cellular downloads were allowed for this session or saved permanently in MMKV.
 * resumeState turns the stored progress status into the button label, and that label matches the
 * action ready takes on the next tap.
 */
package com.sy277.v24

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import cn.cj.dl.listener.EasyDlListener
import cn.cj.dl.model.DlProgress
import cn.cj.dl.model.DlTask
import cn.cj.dl.task.DlManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.toast.Toaster
import com.sy277.app.BaseApp
import com.sy277.app.core.data.model.game.GameInfoVo
import com.sy277.app.core.tool.AppUtil
import com.sy277.app.model.UserInfoModel
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OneKeyDownloadHelper {

    /**
     * One holder per game id; addDl replaces any earlier holder for the same id, and clear drops
     * all of them. DlManager's own registrations are not touched.
     */
    private val map: HashMap<Int, HolderDLEasyDlListener> = HashMap()

    /**
     * Allows cellular downloads for this process only; the dialog sets it and nothing resets it.
     * The permanent choice lives in the MMKV key "DOWNLOAD_ON_5G".
     */
    var is5GCanDownload: Boolean = false

    fun getDL(gameId: Int): HolderDLEasyDlListener? {
        return map[gameId]
    }

    fun clear() {
        map.clear()
    }

    fun addDl(gameId: Int, dl: HolderDLEasyDlListener) {
        map[gameId] = dl
    }

    /**
     * A null context returns silently. The network check runs on IO, but the dialog needs the main
     * thread, hence the switch before showing it.
     */
    fun clickDownload(c: Context?, vo: GameInfoVo?, dl: EasyDlListener) {
        if (c == null) return
        GlobalScope.launch(Dispatchers.IO) {
            if (vo == null) return@launch
            // Outside WiFi the user has to allow cellular downloads first
            if (NetworkUtils.isWifiConnected() || is5GCanDownload || MMKV.defaultMMKV().decodeBool("DOWNLOAD_ON_5G")) {
                ready(vo, dl)
            } else {
                withContext(Dispatchers.Main) {
                    showNetworkDownloadDialog(c, vo, dl)
                }
            }
        }
    }

    /**
     * Same as clickDownload but without the WiFi gate, for callers that have already confirmed
     * cellular use.
     */
    fun clickDownloadWithoutNetworkCheck(c: Context?, vo: GameInfoVo?, dl: EasyDlListener) {
        if (c == null) return
        GlobalScope.launch(Dispatchers.IO) {
            if (vo != null) {
                ready(vo, dl)
            }
        }
    }

    /**
     * Fallback listener that does nothing, used when the caller supplies none, so register always
     * receives a listener.
     */
    private fun createDownloadListener(): EasyDlListener {
        return object : EasyDlListener() {}
    }

    /**
     * Requires storage permission and a logged-in user. Unlike ready, an existing task is always
     * re-added, so this overload resumes but never pauses or installs.
     */
    fun clickDownload(url: String, gid: Int, pkgn: String?, vo: GameInfoVo?) {
        PermissionHelper.check(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
            GlobalScope.launch(Dispatchers.IO) {
                if (!UserInfoModel.getInstance().isLogined) return@launch
                if (checkInstalled(gid, pkgn)) return@launch

                val downloadListener: EasyDlListener = createDownloadListener()
                val existTask: DlTask? = DlTask.getTask(gid.toLong())
                if (existTask == null) {
                    if (checkInstalled(gid, pkgn)) {
                        AppUtil.playGame(BaseApp.instance(), pkgn)
                    } else if (vo != null) {
                        DlManager.addTask(vo.toApkDlTask()!!)
                        DlManager.register(gid.toLong(), downloadListener)
                        Toaster.show("开始下载")
                    }
                } else {
                    DlManager.addTask(existTask)
                    DlManager.register(gid.toLong(), downloadListener)
                    Toaster.show("继续下载")
                }
            }
        }, {
            Toaster.showLong("权限被拒绝,无法保存游戏安装包")
        })
    }

    /**
     * With no package name given, it falls back to the name stored in ApkDBHelper for the game id.
     * It returns false when neither name is available.
     */
    fun checkInstalled(gameId: Int, pkgn: String?): Boolean {
        if (pkgn.isNullOrEmpty()) {
            val packageName: String? = ApkDBHelper.getInstance().getPackageName(gameId)
            if (!packageName.isNullOrEmpty()) return AppUtils.isAppInstalled(packageName)
        } else {
            return AppUtils.isAppInstalled(pkgn)
        }
        return false
    }

    /**
     * Runs in its own coroutine, and it returns without any message when the download URL is null.
     * With isCanPause true, the button toggles on the progress status. For example, status 5
     * installs the downloaded file, status 3 re-adds the task, and any other status, such as 2,
     * pauses it.
     */
    private fun ready(vo: GameInfoVo, dl: EasyDlListener?, isCanPause: Boolean = true) {
        GlobalScope.launch(Dispatchers.IO) {
            val gameId: Int = vo.gameid
            if (vo.game_download_url == null) return@launch
            if (checkInstalled(gameId, vo.client_package_name)) {
                val packageName: String? = vo.client_package_name
                AppUtils.launchApp(if (packageName.isNullOrEmpty()) ApkDBHelper.getInstance().getPackageName(gameId) else packageName)
                return@launch
            }

            val downloadListener = dl ?: createDownloadListener()
            val existTask: DlTask? = DlTask.getTask(gameId.toLong())
            if (existTask == null) {
                DlManager.addTask(vo.toApkDlTask()!!)
                DlManager.register(gameId.toLong(), downloadListener)
                Toaster.show("开始下载")
            } else {
                var progress: DlProgress? =
                    DlProgress.get(gameId.toLong())
                // With no stored progress, a blank DlProgress goes through the same status checks
                // instead of failing.
                if (progress == null) progress = DlProgress()
                if (isCanPause) {
                    // 5: finished, 3: paused
                    if (progress.status == 5) {
                        install(DlManager.getDlFile(gameId.toLong()))
                    } else if (progress.status == 3) {
                        DlManager.addTask(existTask)
                        Toaster.show("继续下载")
                    } else {
                        DlManager.pauseTask(gameId.toLong())
                        Toaster.show("暂停下载")
                    }
                } else {
                    DlManager.addTask(existTask)
                    Toaster.show("继续下载")
                }
                // Registered after the state change in either branch, so the listener follows the
                // resumed or paused task.
                DlManager.register(gameId.toLong(), downloadListener)
            }
        }
    }

    /**
     * Sets the TextView directly, so the caller must be on the main thread. Game type 3 always
     * shows "开始玩" (start playing), and ids of 0 or below leave the label unchanged. Status 2 shows
     * "暂停" (pause) because ready pauses that status on the next tap.
     */
    fun resumeState(tv: TextView?, vo: GameInfoVo?, dl: EasyDlListener) {
        if (tv == null || vo == null) return
        val gameId: Int = vo.gameid
        if (vo.game_type == 3) {
            tv.text = "开始玩"
            return
        }
        if (gameId <= 0) {
            return
        }
        if (checkInstalled(gameId, vo.client_package_name)) {
            tv.text = "开始玩"
        } else {
            val gid = gameId.toLong()
            val task: DlTask? = DlTask.getTask(gid)
            if (task != null) {
                var progress: DlProgress? = DlProgress.get(gid)
                if (progress == null) progress = DlProgress()
                // 5: finished, 3: paused, 2: downloading
                tv.text = if (progress.status == 5) "安装" else if (progress.status == 3) "继续" else if (progress.status == 2) "暂停" else "下载"
                DlManager.register(gid, dl)
            } else {
                tv.text = "下载"
            }
        }
        // Fills in a missing package name in the background, so later calls can pass
        // vo.client_package_name straight to checkInstalled.
        GlobalScope.launch(Dispatchers.IO) {
            if (vo.client_package_name.isNullOrEmpty()) {
                vo.client_package_name = ApkDBHelper.getInstance().getPackageName(gameId)
            }
        }
    }

    /**
     * The positive button only dismisses the dialog. The negative button allows cellular downloads
     * for the session, and the neutral button also saves that choice. Because the dialog cannot be
     * cancelled, the user must pick one of the three.
     */
    private fun showNetworkDownloadDialog(
        c: Context?,
        vo: GameInfoVo?,
        dl: EasyDlListener?
    ) {
        if (c == null) return
        val builder = AlertDialog.Builder(c)
            .setTitle("温馨提示")
            .setMessage(
                "检测到您当前设备为非WiFi环境,如果继续下载可能会消耗大量的蜂窝数据,会导致额外的网络数据费用,请谨慎选择." +
                        "\n\t取消下载 : 仅使用WiFi下载" +
                        "\n\t继续下载 : 关闭App之前允许使用蜂窝数据网络下载" +
                        "\n\t不在提醒 : 永久允许使用蜂窝数据网络下载"
            )
            .setPositiveButton(
                "取消下载"
            ) { di: DialogInterface, _: Int -> di.dismiss() }
            .setNegativeButton(
                "继续下载"
            ) { di: DialogInterface, _: Int ->
                di.dismiss()
                is5GCanDownload = true
                if (vo != null) {
                    ready(vo, dl)
                }
            }.setNeutralButton(
                "不再提醒"
            ) { di: DialogInterface, _: Int ->
                di.dismiss()
                is5GCanDownload = true
                MMKV.defaultMMKV().encode("DOWNLOAD_ON_5G", true)
                if (vo != null) {
                    ready(vo, dl)
                }
            }
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Only unregisters the DlManager listener; the holder in map stays.
     */
    fun detach(gameId: Int) {
        DlManager.unRegister(gameId.toLong())
    }

    /**
     * A null or missing file is ignored, for example when status 5 is stored but the package was
     * deleted.
     */
    fun install(file: File?) {
        if (file == null || !file.exists()) {
            return
        }
        AppUtil.installUpdate(BaseApp.mInstance, file)
    }
}
