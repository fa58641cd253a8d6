/*
 * Holds the account page's Compose state and its actions. init shows the cached user through
 * initUser, then reads the push flag from MMKV, the version name and the Glide disk-cache size. If
 * the user is logged in, initUser also refreshes from the userinfo call. Each action posts one
 * call; on success it writes the result both to UserInfoModel's cached user and to the matching
 * state, and on failure it toasts the server's message or a fallback. The push setting is stored
 * inverted under PUSH_OFF, so a missing key means notifications are on.
 */
package com.sy277.v27

import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.pm.PackageInfoCompat
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.sy277.app.AppBuildConfig
import com.sy277.app.BaseApp
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.app.glide.GlideModuleConfig
import com.sy277.app.model.UserInfoModel
import com.sy277.jp.api.isOk
import com.sy277.jp.ext.toast
import com.sy277.jp.vm.BaseJPVM
import com.sy277.jp.vm.post
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.delay

/**
 * The account page's state: the signed-in user as the server has it, the push setting, the image
 * cache's size and the app's version.
 */
class AccountVM : BaseJPVM() {

    /**
     * decodeBool gives false for a missing key, so notifications start on.
     */
    val notification = mutableStateOf(!MMKV.defaultMMKV().decodeBool(PUSH_OFF))
    val user = mutableStateOf<UserInfoVo.DataBean?>(null)
    val mobile = mutableStateOf<String?>(null)
    val realNameId = mutableStateOf<String?>(null)
    val version = mutableStateOf("")
    val cacheSize = mutableStateOf("")
    val nick = mutableStateOf("")
    val icon = mutableStateOf<Any?>(null)

    /** True while the avatar shows the picked local file instead of the server's image. */
    val iconState = mutableStateOf(false)

    /**
     * Filled from the app_version reply; version_code is compared with the installed long version
     * code.
     */
    class VersionVo {
        var version_code = 0
        var version_name: String? = null
        var notes: String? = null
    }

    /** Shows the signed-in user at once, then as the server has it now. */
    fun initUser() {
        show(UserInfoModel.getInstance().userInfo)
        // When the user is not logged in, only the cached user is shown and no request goes out.
        if (!UserInfoModel.getInstance().isLogined) return
        launch {
            val r = post<UserInfoVo.DataBean>(newMap().apply { put("api", "userinfo") })
            // Login is checked again after the reply, so a logout during the request isn't undone
            // by login(r.data).
            if (r.isOk && r.data != null && UserInfoModel.getInstance().isLogined) {
                UserInfoModel.getInstance().login(r.data)
                show(r.data)
            }
        }
    }

    /**
     * A null vo sets nick to "" and the other fields to null.
     */
    private fun show(vo: UserInfoVo.DataBean?) {
        user.value = vo
        nick.value = vo?.user_nickname.orEmpty()
        icon.value = vo?.user_icon
        mobile.value = vo?.mobile
        realNameId.value = vo?.idcard
    }

    fun init() {
        initUser()
        notification.value = !MMKV.defaultMMKV().decodeBool(PUSH_OFF)
        // The version name gets a v in front, for example 2.1.0 becomes v2.1.0.
        version.value = "v" + packageInfo().versionName
        freshSize()
    }

    private fun packageInfo() = BaseApp.mInstance.packageManager.getPackageInfo(BaseApp.mInstance.packageName, 0)

    fun toggleNotification() {
        notification.value = !notification.value
        // Stored inverted: turning notifications off writes true under PUSH_OFF.
        MMKV.defaultMMKV().encode(PUSH_OFF, !notification.value)
    }

    /**
     * Shows loading for a fixed 1000 ms, then toasts msg; no server call is made.
     */
    fun delayToast(activity: BaseJPActivity, msg: String) {
        activity.loading()
        launch {
            delay(1000)
            activity.loadingComplete()
            msg.toast()
        }
    }

    /** Asks the server for the latest version of this app and says whether it is newer. */
    fun getAppVersion(activity: BaseJPActivity) {
        launch {
            val r = post<VersionVo>(newMap().apply {
                put("api", "app_version")
                put("app_id", AppBuildConfig.APP_UPDATE_ID)
            })
            val latest = r.data
            // A failed reply and an ok reply without a body both give the error toast.
            if (!r.isOk || latest == null) {
                (r.msg ?: "检查更新失败").toast()
            } else if (latest.version_code > PackageInfoCompat.getLongVersionCode(packageInfo())) {
                // The OK button has no listener, so it only closes the dialog.
                AlertDialog.Builder(activity)
                    .setTitle("发现新版本 v${latest.version_name}")
                    .setMessage(latest.notes)
                    .setPositiveButton(BaseApp.getS(com.sy277.app.R.string.queding), null)
                    .show()
            } else {
                "已是最新版本".toast()
            }
        }
    }

    /** Measures the image cache's folder again. */
    fun freshSize() {
        val length = FileUtils.getLength(GlideModuleConfig.getGlideDiskCachePath(BaseApp.mInstance))
        // A negative length is shown as 0; the size is formatted with 2 decimal places.
        cacheSize.value = ConvertUtils.byte2FitMemorySize(maxOf(length, 0), 2)
    }

    fun modifyNickName(nickname: String) {
        launch {
            val r = post<UserInfoVo.DataBean>(newMap().apply {
                put("api", "modify_nickname")
                put("nickname", nickname)
            })
            if (r.isOk) {
                // With no cached user, only the state changes; a reply without data sets the nick
                // to "".
                UserInfoModel.getInstance().userInfo?.user_nickname = r.data?.user_nickname
                nick.value = r.data?.user_nickname.orEmpty()
                "昵称修改成功".toast()
            } else {
                (r.msg ?: "昵称修改失败").toast()
            }
        }
    }

    /** Sends the image as the user's new avatar; on failure the server's one shows again. */
    fun uploadUserIcon(file: File, activity: BaseJPActivity) {
        activity.loading()
        launch {
            val r = post<UserInfoVo.DataBean>(newMap().apply {
                put("api", "upload_icon")
                // The whole file is read into memory, and NO_WRAP keeps line breaks out of the
                // form value.
                put("icon", Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
            })
            // Loading ends before the result is handled, on both the success and failure paths.
            activity.loadingComplete()
            if (r.isOk) {
                UserInfoModel.getInstance().userInfo?.user_icon = r.data?.user_icon
                icon.value = r.data?.user_icon
                "头像修改成功".toast()
            } else {
                // Clearing iconState makes the avatar show icon.value, the server's image, again.
                iconState.value = false
                (r.msg ?: "头像修改失败").toast()
            }
        }
    }


    companion object {
        /**
         * The MMKV key, shared by init, the initial state and toggleNotification.
         */
        private const val PUSH_OFF = "PUSH_NOTIFICATION_OFF"
    }
}
