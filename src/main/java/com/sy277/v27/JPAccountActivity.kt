/*
 * Shows a Compose account settings screen with two pages, an account-and-security list and a
 * privacy-and-permissions list, chosen by the shared isFirst state in the companion. Rows read
 * observable state held by AccountVM and send taps to view-model calls, fragment hosts, browser
 * pages, permission requests or dialogs built in the activity. Avatar changes flow from the picker
 * dialog through onImageSelect into a cached copy, which the avatar row shows at once while the
 * view model uploads it. User info is reloaded on resume, when the security page first composes,
 * and whenever a UserInfoVo.DataBean is posted on the default EventBus.
 */
package com.sy277.v27

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.luck.picture.lib.UriHelper
import com.sy277.app.BaseApp
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.app.core.tool.ToastT
import com.sy277.app.core.tool.utilcode.KeyboardUtils
import com.sy277.app.core.ui.dialog.CustomDialog
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.browser.BrowserActivity
import com.sy277.app.core.view.game.GameDownloadManagerFragment
import com.sy277.app.core.view.user.BindPhoneFragment
import com.sy277.app.core.view.user.CertificationFragment
import com.sy277.app.core.view.user.MobileModifyPasswordFragment
import com.sy277.app.core.view.user.PasswordModifyPasswordFragment
import com.sy277.app.databinding.LayoutDialogNicknameEditBinding
import com.sy277.app.databinding.LayoutDialogUserPortraitPickBinding
import com.sy277.app.glide.GlideModuleConfig
import com.sy277.app.model.UserInfoModel
import com.sy277.app.network.utils.ChannelUtils
import com.sy277.app.utils.cache.FolderUtils
import com.sy277.app1.AppModel
import com.sy277.jp.c2
import com.sy277.jp.c3
import com.sy277.jp.c6
import com.sy277.jp.cE
import com.sy277.jp.cF3
import com.sy277.jp.cMain
import com.sy277.jp.rCS
import com.sy277.jp.rCS10
import com.sy277.jp.white
import com.sy277.v22.ui.DestroyUserFragment
import com.sy277.v31.T
import com.sy277.v31.click
import com.tencent.mmkv.MMKV
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.sy277.app.R

class JPAccountActivity : BaseJPActivity() {

    /**
     * Companion members are static, so they outlive a single instance; isFirst is set back to true
     * in onCreate and finish, so each launch opens on the security page.
     */
    companion object {
        //true 显示账号与安全页, false 显示隐私与权限页
        val isFirst = mutableStateOf(true)
        /**
         * Points at the live instance; onDestroy clears it only while it still refers to that
         * instance, so a newer activity created before the old one is destroyed keeps its
         * reference.
         */
        var activity: JPAccountActivity? = null
        /**
         * Set only by a confirmed logout in this class; nothing here resets it to false.
         */
        var isLogOut = false
    }

    /**
     * Starts as a directly constructed instance; Content reassigns it to the
     * ViewModelProvider-scoped instance on every composition, and later callbacks, event handlers
     * and dialogs call whichever instance was assigned last.
     */
    var vm = AccountVM()
    /**
     * Created lazily by setUserNickName and reused on later taps, together with nickNameBinding.
     */
    var nickNameDialog: AlertDialog? = null
    var nickNameBinding: LayoutDialogNicknameEditBinding? = null
    /**
     * Built on the first call to userPortraitPick and reused afterwards.
     */
    var userPortraitPickDialog: CustomDialog? = null

    /**
     * Receives events on the default EventBus between registration in onCreate and removal in
     * onDestroy; any posted UserInfoVo.DataBean makes the view model reload the user, and the
     * payload itself is ignored.
     */
    @Subscribe
    fun onUserFresh(vo: UserInfoVo.DataBean) {
        vm.initUser()
    }

    @Composable
    override fun Content() {
        // Scoped to the activity's ViewModelStore, so recompositions get the same AccountVM back
        // rather than a new one.
        vm = viewModel<AccountVM>()
        // remember only keeps the same shared MutableState; reading its value below subscribes
        // this composable, so setting isFirst from any row swaps the page.
        val value = remember {
            isFirst
        }
        // Switching branches removes the other page from composition, so its remembered values and
        // effects start over when it comes back; for example, going to the privacy page and back
        // runs AccountSafe's LaunchedEffect again.
        when (value.value) {
            true -> {
                AccountSafe()
            }

            else -> {
                PrivacyAndPermission()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reset before anything else runs, so a new activity starts on the security page even if
        // an earlier instance left the flag false.
        isFirst.value = true
        super.onCreate(savedInstanceState)
        activity = this
        // Paired with the unregister in onDestroy; a second register call on the same subscriber
        // would be rejected by EventBus.
        EventBus.getDefault().register(this)
    }

    override fun finish() {
        // Leaving from the privacy page therefore does not carry that page into the next launch.
        isFirst.value = true
        super.finish()
    }

    override fun onDestroy() {
        // Unregistering here stops EventBus from holding and delivering to a destroyed activity.
        EventBus.getDefault().unregister(this)
        if (activity === this) activity = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads user data each time the screen returns to the foreground, for example after the
        // bind-phone, certification or password screens opened from here are closed.
        vm.initUser()
    }

    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    fun AccountSafe() {
        // Each remember keeps the state object the view model exposed at this page's first
        // composition; reading .value in the layout makes rows recompose when the view model
        // updates it.
        val notification = remember {
            vm.notification
        }
        val user = remember {
            vm.user
        }
        val mobile = remember {
            vm.mobile
        }
        val realNameId = remember {
            vm.realNameId
        }
        val version = remember {
            vm.version
        }
        val cacheSize = remember {
            vm.cacheSize
        }
        val nick = remember {
            vm.nick
        }
        val icon = remember {
            vm.icon
        }
        val iconState = remember {
            vm.iconState
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(cF3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Top spacer whose height is AppModel.dp taken as dp, drawn above the title bar.
            Box(
                modifier = Modifier
                    .background(white)
                    .fillMaxWidth()
                    .height(AppModel.dp.dp)
            )
            Box(modifier = Modifier
                .background(white)
                .fillMaxWidth()
                .height(48.dp),
                contentAlignment = Alignment.TopStart) {
                Image(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .size(48.dp)
                        .click {
                            // On the security page the back arrow closes the activity; the privacy
                            // page's arrow only flips isFirst.
                            finish()
                        }
                        .padding(14.dp),
                    painter = painterResource(id = R.mipmap.back_black),
                    contentDescription = null,
                    contentScale = ContentScale.Inside,
                )
                T("账号与安全", Modifier.align(Alignment.Center), c2, 18, true)
            }
            // weight(1f) gives the list the height left over after the header and the optional
            // bottom block, which keeps the logout button below the list instead of scrolling with
            // it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(cF3),
            ) {
                // The profile and security-binding sections are emitted only while a user is
                // loaded; the download, privacy and other-settings sections are always shown.
                if (user.value != null) {
                    item {
                        SectionTitle("资料信息")
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 15.dp)
                                .wrapContentHeight()
                                .background(white, rCS10)
                        ) {
                            // No onClick is passed, so the username row shows no arrow and ignores
                            // taps.
                            CommonItem("用户名", user.value?.username.orEmpty(), c6, null, null)
                            ItemDivider()
                            CommonItem("昵称", nick.value, onClick = { setUserNickName() })
                            ItemDivider()
                            // Passing trailing makes CommonItem ignore the empty value string and
                            // use the taller 48dp row.
                            CommonItem(
                                "头像", "", trailing = {
                                    GlideImage(
                                        modifier = Modifier
                                            .size(28.dp)
                                            .clip(CircleShape),
                                        model = if (iconState.value) {
                                            // After a pick, iconState is true and the local crop
                                            // copy is shown instead of the remote icon, so the new
                                            // avatar appears before the upload finishes; the name
                                            // must match the file doRealPath writes.
                                            File(externalCacheDir, "crop_temp.jpeg")
                                        } else {
                                            icon.value
                                        },
                                        contentDescription = null,
                                        requestBuilderTransform = {
                                            it.placeholder(R.mipmap.ic_user_login)
                                                .error(R.mipmap.ic_user_login)
                                        }
                                    )
                                },
                                onClick = { userPortraitPick() }
                            )
                        }
                    }
                    item {
                        SectionTitle("安全绑定")
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 15.dp)
                                .wrapContentHeight()
                                .background(white, rCS10)
                        ) {
                            // The phone-binding and real-name rows exist only when AppModel.isCN
                            // is true.
                            if (AppModel.isCN) {
                                // A null mobile shows the at-risk text, but the red color is
                                // chosen by isNullOrEmpty, so an empty string gives red with no
                                // text; the bind fragment gets whether a number exists and the
                                // number or an empty string.
                                CommonItem(
                                    "手机绑定",
                                    mobile.value ?: "未设置 (有风险)",
                                    if (mobile.value.isNullOrEmpty()) Color(0xFFFF1414) else c6,
                                    null,
                                    onClick = {
                                        val isBound = !mobile.value.isNullOrEmpty()
                                        FragmentHolderActivity.startFragmentInActivity(
                                            this@JPAccountActivity,
                                            BindPhoneFragment.newInstance(isBound, mobile.value.orEmpty())
                                        )
                                    }
                                )
                                ItemDivider()
                                // With no real-name id the row opens certification with a tip
                                // string; once an id exists onClick is null, which makes the row
                                // static with no arrow.
                                CommonItem(
                                    "实名认证",
                                    realNameId.value ?: "未实名认证 (有风险)",
                                    if (realNameId.value.isNullOrEmpty()) Color(0xFFFF1414) else c6,
                                    null,
                                    onClick = if (realNameId.value.isNullOrEmpty()) {
                                        {
                                            val tip = resources.getString(R.string.string_certification_tip_2)
                                            FragmentHolderActivity.startFragmentInActivity(
                                                this@JPAccountActivity,
                                                CertificationFragment.newInstance(tip)
                                            )
                                        }
                                    } else {
                                        null
                                    }
                                )
                                ItemDivider()
                            }
                            // When isCN is true, changing the password goes through the
                            // phone-based fragment and needs a bound number, otherwise a toast
                            // stops it; in any other case the password-based fragment opens
                            // directly.
                            CommonItem(
                                "修改登录密码",
                                "",
                                onClick = {
                                    if (AppModel.isCN) {
                                        if (mobile.value.isNullOrEmpty()) {
                                            ToastT.error("请先绑定手机.")
                                        } else {
                                            FragmentHolderActivity.startFragmentInActivity(
                                                this@JPAccountActivity,
                                                MobileModifyPasswordFragment.newInstance()
                                            )
                                        }
                                    } else {
                                        FragmentHolderActivity.startFragmentInActivity(
                                            this@JPAccountActivity,
                                            PasswordModifyPasswordFragment.newInstance()
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
                item {
                    SectionTitle("下载管理")
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 15.dp)
                            .wrapContentHeight()
                            .background(white, rCS10)
                    ) {
                        CommonItem(
                            "下载管理",
                            "查看下载进度",
                            onClick = {
                                FragmentHolderActivity.startFragmentInActivity(
                                    this@JPAccountActivity,
                                    GameDownloadManagerFragment()
                                )
                            }
                        )
                    }
                }
                item {
                    SectionTitle("隐私与权限")
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 15.dp)
                            .wrapContentHeight()
                            .background(white, rCS10)
                    ) {
                        // Only flips the shared flag; the page change itself comes from Content
                        // recomposing.
                        CommonItem("隐私与权限", "", onClick = { isFirst.value = false })
                        ItemDivider()
                        // The label follows vm.notification; the toggle itself is left entirely to
                        // the view model.
                        CommonItem(
                            "个性化推送",
                            if (notification.value) "已开启" else "已关闭",
                            onClick = { vm.toggleNotification() }
                        )
                    }
                }
                item {
                    SectionTitle("其他设置")
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 15.dp)
                            .wrapContentHeight()
                            .background(white, rCS10)
                    ) {
                        // Always shows the same fixed label; a tap only asks the view model for a
                        // delayed toast.
                        CommonItem("切换线路", "极速", onClick = {
                            vm.delayToast(this@JPAccountActivity, "当前已是最优线路")
                        })
                        ItemDivider()
                        // cacheSize is refreshed by the view model after a successful clear, as
                        // decided in clearCache.
                        CommonItem("清理缓存", cacheSize.value, onClick = {
                            clearCache(vm)
                        })
                        ItemDivider()
                        // Shows version.value; the update check is done by vm.getAppVersion with
                        // this activity as context.
                        CommonItem(
                            "检查更新",
                            version.value,
                            onClick = {
                                vm.getAppVersion(this@JPAccountActivity)
                            }
                        )
                    }
                }
            }
            // This block sits outside the list, below it, and appears only while a user is loaded.
            if (vm.user.value != null) {
                //测试账号显示渠道号
                if (vm.user.value?.username == "qa_account_a" || vm.user.value?.username == "qa_account_b") {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(15.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        T("包TGID = ${ChannelUtils.getCommentChannelId()}", Modifier, c6, 14)
                    }
                }
                //退出登录
                Box(
                    modifier = Modifier
                        .background(cF3)
                        .padding(15.dp)
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(cMain, rCS)
                        .click {
                            userLogout()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    T("退出登录", Modifier, white, 14)
                }
            }
        }
        // Keyed on Unit, so vm.init runs once each time AccountSafe enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            vm.init()
        }
    }

    @Composable
    fun SectionTitle(text: String) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 15.dp, bottom = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            T(text, Modifier, c2, 16, true)
        }
    }

    /**
     * A null onClick both disables the click and hides the arrow, so callers mark a row read-only
     * by passing null; height is 40dp for a text value and 48dp when trailing content is given.
     */
    @Composable
    fun CommonItem(title: String, value: String, valueColor: Color = c6, trailing: (@Composable (() -> Unit))? = null, onClick: (() -> Unit)?) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (trailing == null) 40.dp else 48.dp)
                .click(onClick != null) { onClick?.invoke() }
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            T(title, Modifier.weight(1f), c3, 14)
            if (trailing != null) {
                trailing()
            } else {
                T(value, Modifier, valueColor, 14)
            }
            if (onClick != null) {
                Image(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .size(14.dp),
                    painter = painterResource(id = R.mipmap.ic_arrow_right),
                    contentDescription = null
                )
            }
        }
    }

    @Composable
    fun ItemDivider() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(cE)
        )
    }

    @Composable
    fun PrivacyAndPermission() {
        val user = remember {
            vm.user
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(cF3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .background(white)
                    .fillMaxWidth()
                    .height(AppModel.dp.dp)
            )
            Box(modifier = Modifier
                .background(white)
                .fillMaxWidth()
                .height(48.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .size(48.dp)
                        .click {
                            isFirst.value = true
                        }
                        .padding(14.dp),
                    painter = painterResource(id = R.mipmap.back_black),
                    contentDescription = null,
                    contentScale = ContentScale.Inside,
                )
                T("隐私保护与设备权限", Modifier.align(Alignment.Center), c2, 18, true)
            }
            Column(
                modifier = Modifier
                    .padding(top = 15.dp)
                    .padding(horizontal = 15.dp)
                    .wrapContentHeight()
                    .background(white, rCS10),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The integer passed to toService chooses which service page BrowserActivity
                // opens.
                CommonItem("用户协议", "", onClick = {
                    BrowserActivity.toService(this@JPAccountActivity, 2)
                })
                ItemDivider()
                CommonItem("隐私协议", "", onClick = {
                    BrowserActivity.toService(this@JPAccountActivity, 1)
                })
                ItemDivider()
                CommonItem("第三方SDK公示", "", onClick = {
                    BrowserActivity.toService(this@JPAccountActivity, 4)
                })
                ItemDivider()
                // Opens the system app-details settings for this app, where permissions can be
                // changed by hand.
                CommonItem("权限管理", "跳转系统权限设置页面", onClick = {
                    AppUtils.launchAppDetailsSettings()
                })
                ItemDivider()
                // The names passed here are permission group constants of PermissionUtils;
                // requesting without a callback only brings up the system prompt.
                CommonItem("相机权限", "评论,头像,客服上传拍照图片", onClick = {
                    PermissionUtils.permission("CAMERA").request()
                })
                ItemDivider()
                CommonItem("存储权限", "自动填写游戏账号,游戏下载", onClick = {
                    PermissionUtils.permission("STORAGE").request()
                })
                // Account deletion needs both a loaded user and the CN build.
                if (user.value != null && AppModel.isCN) {
                    ItemDivider()
                    CommonItem("账号注销", "", Color(0xFFFF1414), onClick = {
                        FragmentHolderActivity.startFragmentInActivity(
                            this@JPAccountActivity,
                            DestroyUserFragment()
                        )
                    })
                }
            }

        }
    }

    /**
     * Only the positive button logs out, marks isLogOut and finishes, and finish also resets
     * isFirst; the negative button just closes the dialog.
     */
    private fun userLogout() {
        AlertDialog.Builder(this)
            .setTitle(BaseApp.getS(R.string.tishi))
            .setMessage(BaseApp.getS(R.string.shifoutuichudenglu))
            .setPositiveButton(BaseApp.getS(R.string.shi)) { dialog, _ ->
                dialog.dismiss()
                UserInfoModel.getInstance().logout()
                isLogOut = true
                finish()
            }
            .setNegativeButton(BaseApp.getS(R.string.fou)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Deletes the Glide disk cache directory after confirmation; the toast and size refresh happen
     * only when the delete reports success, so on failure the dialog closes with no message.
     */
    private fun clearCache(vmKt: AccountVM) {
        AlertDialog.Builder(this)
            .setTitle(BaseApp.getS(R.string.tishi))
            .setMessage(BaseApp.getS(R.string.shifouqingchuhuancun))
            .setPositiveButton(BaseApp.getS(R.string.shi)) { dialog, _ ->
                dialog.dismiss()
                if (FolderUtils.deleteDir(GlideModuleConfig.getGlideDiskCachePath(this))) {
                    ToastT.success(BaseApp.getS(R.string.qinglihuancunchenggong))
                    // decodeBool gives false for a key never written, so the size is refreshed
                    // unless IS_STORE_APP was stored as true.
                    if (!MMKV.defaultMMKV().decodeBool("IS_STORE_APP")) {
                        vmKt.freshSize()
                    }
                }
            }.setNegativeButton(BaseApp.getS(R.string.fou)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    //设置用户昵称
    private fun setUserNickName() {
        val ctx = this@JPAccountActivity
        // The dialog and its binding are created once and reused; that binding's EditText is the
        // one read on confirm and given the keyboard.
        val viewBinding = nickNameBinding
            ?: LayoutDialogNicknameEditBinding.inflate(LayoutInflater.from(ctx)).also { nickNameBinding = it }
        // Built once, so the confirm lambda below keeps the binding captured on the first call.
        if (nickNameDialog == null) {
            val builder = AlertDialog.Builder(ctx)
            // The confirm action sits in the negative-button slot, labelled with the confirm
            // string.
            builder.setTitle(BaseApp.getS(R.string.qingshurunicheng))
                .setView(viewBinding.root)
                .setNegativeButton(BaseApp.getS(R.string.queding)) { _, _ ->
                    val sNickName = viewBinding.etNickName.text.toString().trim { it <= ' ' }
                    // The input is trimmed of every character up to ' ', so text made only of
                    // spaces or control characters counts as empty; the warning shows the field's
                    // hint, and the button still closes the dialog, so the user must open it
                    // again.
                    if (TextUtils.isEmpty(sNickName)) {
                        ToastT.warning(viewBinding.etNickName.hint)
                        return@setNegativeButton
                    }
                    // Hands the trimmed name to the view model; the nickname row changes only when
                    // the view model updates nick.
                    modifyNickName(sNickName)
                }
            nickNameDialog = builder.create()
        }
        // The keyboard is requested for the reused EditText before showing; because the binding is
        // never recreated, text typed earlier stays between openings.
        KeyboardUtils.showSoftInput(ctx, viewBinding.etNickName)
        nickNameDialog?.show()
    }

    private fun modifyNickName(nickname: String) {
        vm.modifyNickName(nickname)
    }

    private fun userPortraitPick() {
        if (userPortraitPickDialog == null) {
            val ctx = this@JPAccountActivity
            val viewBinding = LayoutDialogUserPortraitPickBinding.inflate(LayoutInflater.from(ctx))
            // Full width, content height, anchored to the bottom of the window.
            userPortraitPickDialog = CustomDialog(ctx,
                viewBinding.root,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
            // Every option first dismisses the sheet, checking that it is showing before doing so.
            viewBinding.tvCancel.setOnClickListener {
                if (userPortraitPickDialog != null && userPortraitPickDialog!!.isShowing) {
                    userPortraitPickDialog?.dismiss()
                }
            }
            viewBinding.tvAlbum.setOnClickListener {
                if (userPortraitPickDialog != null && userPortraitPickDialog!!.isShowing) {
                    userPortraitPickDialog?.dismiss()
                }
                // Album path: continues at once when storage is already granted, otherwise
                // requests it and continues only if every requested permission was granted, with a
                // warning toast on refusal.
                if (PermissionUtils.isGranted("STORAGE")) {
                    getImageFromGallery()
                } else {
                    PermissionUtils.permission("STORAGE")
                        .callback { isAllGranted, _, _, _ ->
                            if (isAllGranted) {
                                getImageFromGallery()
                            } else {
                                ToastT.warning("由于您未提供存储权限,操作取消.")
                            }
                        }.request()
                }
            }
            viewBinding.tvCamera.setOnClickListener {
                if (userPortraitPickDialog != null && userPortraitPickDialog!!.isShowing) {
                    userPortraitPickDialog?.dismiss()
                }
                // The camera path follows the album path, but a refusal ends it with no message.
                if (PermissionUtils.isGranted("CAMERA")) {
                    getImageFromCamera()
                } else {
                    PermissionUtils.permission("CAMERA")
                        .callback { isAllGranted, _, _, _ ->
                            if (isAllGranted) {
                                getImageFromCamera()
                            }
                        }.request()
                }
            }
        }
        userPortraitPickDialog?.show()
    }

    /**
     * Override of the base activity's image hook; UriHelper turns the path into a file path, and
     * the !! requires that result to be non-null.
     */
    override fun onImageSelect(path: String) {
        doRealPath(UriHelper.getRealImage(this, path)!!)
    }

    /**
     * Does nothing when the resolved file does not exist.
     */
    private fun doRealPath(image: String) {
        val file = File(image)
        if (file.exists()) {
            //先拷贝一份到缓存目录
            val newFile = File(externalCacheDir, "crop_temp.jpeg")
            // Skips copying when the selected file already is the cache copy.
            if (file.absolutePath != newFile.absolutePath) {
                // Only schedules deletion for when the JVM exits, so the copy stays for the rest
                // of the process.
                newFile.deleteOnExit()
                // If FileUtils.copy reports failure, the whole source is read into memory and
                // written over the target.
                if (!FileUtils.copy(file, newFile)) {
                    newFile.writeBytes(file.readBytes())
                }
            }
            // Switches the avatar row to the local file before the upload starts.
            vm.iconState.value = true
            userPortraitUpload(newFile)
        }
    }

    /**
     * The view model performs the upload and is given this activity as context.
     */
    private fun userPortraitUpload(localPathFile: File) {
        vm.uploadUserIcon(localPathFile, this)
    }

}
