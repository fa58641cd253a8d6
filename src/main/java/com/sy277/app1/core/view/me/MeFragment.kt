/*
 * Builds the account screen: it wires each entry's click to open another page, fills the user
 * header, and shows badges for coupons, unread messages and new announcements. Most entries go
 * through doTurn, which can require login before starting FragmentHolderActivity with the target
 * fragment. The header is redrawn by refreshUserView whenever user data is pushed on the LiveBus
 * key, and it resets to logged-out defaults when the screen becomes visible without a login. Each
 * time the screen becomes visible, it refetches user data only after a pause, asks for the coupon
 * count (at most once per 2000 ms) and the VIP state, and checks the announcement dot. That check
 * reaches the network at most once per day and otherwise reads values cached in MMKV. The
 * unread-message count is read on a worker thread and posted back to the UI thread.
 */
package com.sy277.app1.core.view.me

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.mvvm.base.FragmentBarControl
import com.mvvm.event.LiveBus
import com.sy277.app.AppBuildConfig
import com.sy277.app.R
import com.sy277.app.base.BaseFragment
import com.sy277.app.config.Constants
import com.sy277.app.core.data.model.activity.ActivityInfoListVo
import com.sy277.app.core.data.model.jump.AppJumpInfoBean
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.app.core.inner.OnBaseCallback
import com.sy277.app.core.tool.ToastT
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.activity.ActivityAnnouncementFragment
import com.sy277.app.core.view.browser.BrowserActivity
import com.sy277.app.core.view.community.integral.CommunityIntegralMallFragment
import com.sy277.app.core.view.community.user.CommunityUserFragment
import com.sy277.app.core.view.currency.CurrencyMainFragment
import com.sy277.app.core.view.game.GameDownloadManagerFragment
import com.sy277.app.core.view.invite.InviteFriendFragment
import com.sy277.app.core.view.kefu.NewKeFuCenterFragment
import com.sy277.app.core.view.message.MessageMainFragment
import com.sy277.app.core.view.pay.RechargeFragment
import com.sy277.app.core.view.transaction.TransactionMainFragment
import com.sy277.app.core.view.user.CertificationFragment
import com.sy277.app.core.view.user.welfare.GameWelfareFragment
import com.sy277.app.core.view.user.welfare.MyCouponsListFragment
import com.sy277.app.core.vm.user.UserViewModel
import com.sy277.app.databinding.FragmentMeBinding
import com.sy277.app.db.table.message.MessageDbHelper
import com.sy277.app.glide.GlideUtils
import com.sy277.app.model.UserInfoModel
import com.sy277.app.push.MessageEvent
import com.sy277.app1.AppModel
import com.sy277.app1.parseTime
import com.sy277.app1.core.view.game.GameGuideListFragment
import com.sy277.app1.core.view.plus.PlusActiveFragment
import com.sy277.app1.model.exchange.ExchangeListVo
import com.sy277.app1.model.exchange.ExchangeVo
import com.sy277.app1.model.me.CouponNumVo
import com.sy277.app1.model.me.ExtendsBannerVo
import com.sy277.app1.model.me.ExtendsVo
import com.sy277.app1.ui.dialogs.VideoDialog
import com.sy277.jp.page.fuli.JPFuliActivity
import com.sy277.v27.JPAccountActivity
import com.sy277.v29.WelfareDialog
import com.sy277.v30.welfare.WelfareMainFragment
import com.sy277.v31.vip.VipPageDataR
import com.tencent.mmkv.MMKV
import kotlin.concurrent.thread
import org.greenrobot.eventbus.Subscribe
import ui.fragment.SupportFragment

class MeFragment : BaseFragment<UserViewModel>() {
    /**
     * Assigned in initView; every listener, callback and helper below reads it, so none of them
     * may run before initView has bound the root view.
     */
    lateinit var b: FragmentMeBinding
    /**
     * Set by onPause and cleared by onSupportVisible, so user data is refetched only when the
     * screen returns after a pause, not on every visibility change.
     */
    private var isPaused = false
    /**
     * Time in milliseconds of the last coupon-count request; getCouponCount drops calls made less
     * than 2000 ms after it.
     */
    private var lastUpdate: Long = 0


    override fun barControl(): FragmentBarControl {
        return FragmentBarControl(imageTopVisible = true, isBarDarkColor = true)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Order matters here: the binding must exist before any listener is set, and the LiveBus
     * observer at the end is what later delivers user info to refreshUserView.
     */
    override fun initView(state: Bundle?) {
        super.initView(state)
        setRootBackgroundColor(Color.parseColor("#F8F9FB"))
        // imageTop may be null, in which case the header background image is simply not set.
        imageTop?.apply {
            visibility=View.VISIBLE
            setImageResource(R.mipmap.wd_bg)
        }
        b = FragmentMeBinding.bind(getRootView())
        showSuccess()
        viewModel?.refreshUserData()

        b.vRecharge.setOnClickListener {//充值中心
            doTurn(RechargeFragment.newInstance(true), true)
        }
        b.tvJFSC.setOnClickListener {//积分商城
            doTurn(CommunityIntegralMallFragment(), true)
        }

        b.tvMessage.setOnClickListener {//消息中心
            doTurn(MessageMainFragment(), true)
        }

        b.ivKefu.setOnClickListener {
            doTurn(NewKeFuCenterFragment())
        }

        b.tvGameCard.setOnClickListener {//游戏卡
            doTurn(GameWelfareFragment(), true)
        }
        // This entry opens an activity directly instead of going through doTurn, so it repeats
        // doTurn's login and attached-activity checks itself.
        b.tvTask.setOnClickListener {//任务中心
            if (checkLogin() && activity != null) {
                JPFuliActivity.jump(activity)
            }
        }

        b.tvTip.setOnClickListener {//最新公告
            doTurn(ActivityAnnouncementFragment())
        }

        b.tvRecord.setOnClickListener {//币豆收益
            doTurn(CurrencyMainFragment(), true)
        }

        // Account settings starts its activity with no login check, unlike most entries here.
        b.ivSetting.setOnClickListener { // 帐号设置

            startActivity(Intent(_mActivity, JPAccountActivity::class.java))
        }

        b.tvDownload.setOnClickListener { // 游戏下载
            doTurn(GameDownloadManagerFragment())
        }
        b.tvCS.setOnClickListener {
            doTurn(NewKeFuCenterFragment())
        }

        // The icon and the text below both open the same welfare detail, creating a new dialog on
        // each tap.
        b.ivWelfareAction.setOnClickListener {
            val dialog = WelfareDialog()
            dialog.showWelfareDetail(_mActivity)
        }
        b.tvWelfareAction.setOnClickListener {
            val dialog = WelfareDialog()
            dialog.showWelfareDetail(_mActivity)
        }

        b.vWelfare.setOnClickListener {
            if (checkLogin()) {
                doTurn(WelfareMainFragment(), true)
            }
        }

        // The login check has passed, but a missing user record still falls back to uid 0.
        b.vUserAction.setOnClickListener {
            if (checkLogin()) {
                val userInfo = UserInfoModel.getInstance().getUserInfo()
                doTurn(CommunityUserFragment.newInstance(userInfo?.uid ?: 0), true)
            }
        }

        // The trimmed code is cleared from the field before the request goes out, so the field is
        // empty whatever the exchange result. Blank input only shows an error toast.
        b.tvExchange.setOnClickListener {
            if (checkLogin()) {
                val sKey = b.etExchange.text?.trim().toString()
                if (sKey.isNotEmpty()) {
                    b.etExchange.setText("")
                    this.doExchange(sKey)
                } else {
                    ToastT.error(getS(R.string.qingtianxiejihuoma))
                }
            }
        }

        b.tvExchangeRecord.setOnClickListener { // 兑换记录
            getExchangeRecord()
        }

        b.tvCoupon.setOnClickListener { // 代金券
            doTurn(MyCouponsListFragment(), true)
        }

        b.tvShare.setOnClickListener { // 分享好友
            doTurn(InviteFriendFragment(), true)
        }

        b.tvGuide.setOnClickListener { // 游戏攻略
            doTurn(GameGuideListFragment())
        }

        // Real-name certification is offered only when AppModel.isCN() is true; otherwise it is
        // disabled and made INVISIBLE, so it still keeps its place in the layout.
        if (AppModel.isCN()) {
            b.tvReal.apply {
                isEnabled = true
                visibility = View.VISIBLE
                setOnClickListener {
                    doTurn(CertificationFragment.newInstance(-1), true)
                }
            }
        } else {
            b.tvReal.apply {
                isEnabled = false
                visibility = View.INVISIBLE
            }
        }

        b.tvPlusActive.setOnClickListener { doTurn(PlusActiveFragment(), true) }

        // The trade entry shows only when GMControl is false and APP_UPDATE_ID does not parse to
        // 48. A non-numeric id parses to null, which is not 48, so the entry shows.
        if (AppModel.GMControl.not()) {
            if (AppBuildConfig.APP_UPDATE_ID.toIntOrNull() == 48) {
                b.tvDeal.visibility = View.GONE
            } else {
                b.tvDeal.visibility = View.VISIBLE
                b.tvDeal.setOnClickListener { // 号卡交易
                    doTurn(TransactionMainFragment(), true)
                }
            }
        } else {
            b.tvDeal.visibility = View.GONE
        }

        b.tvVideo.setOnClickListener { VideoDialog().show(requireActivity(), "https://mp4.appsite.example/sp/welfare.mp4") }
        b.tvUserHomePage.setOnClickListener {
            if (checkLogin()) {
                val userInfo = UserInfoModel.getInstance().getUserInfo()
                doTurn(CommunityUserFragment.newInstance(userInfo?.uid ?: 0), true)
            }
        }
        b.tvCZTC.setOnClickListener { BrowserActivity.newInstance(_mActivity, "https://mobapp.appsite.example/#/save_coupon") }
        // Banner ads are requested once per initView, not each time the screen becomes visible.
        getExtends()
        // The observer is bound to this fragment's lifecycle; each value posted under this key
        // redraws the header, and a null value draws the logged-out state.
        LiveBus.getDefault().subscribe(Constants.EVENT_KEY_REFRESH_USERINFO_DATA)
            .observe(this) { data -> refreshUserView(data) }
    }

    /**
     * Drives the red dot on the announcement entry. If the list was already fetched today, the dot
     * compares the cached newest id with the cached read id. For example, 120 against 118 shows
     * the dot, and 120 against 120 hides it. Otherwise the list is fetched again. The fetch time
     * is stored only when the list is non-empty, so an empty response is retried on the next
     * visibility.
     */
    private fun getStopServerData() {
        val lastTime = MMKV.defaultMMKV().decodeLong("ACTIVITY_LAST_TIME", 0L)
        if (isSameDay(lastTime)) {
            // Defaults -1 and 0 never match, so on a day where no positive id was stored, the dot
            // shows.
            val maxId = MMKV.defaultMMKV().decodeInt("ACTIVITY_ID_MAX", -1)
            val maxRead = MMKV.defaultMMKV().decodeInt("ACTIVITY_ID_MAX_READ", 0)
            b.tvDotTips.visibility = if(maxId == maxRead)  View.GONE else  View.VISIBLE
        } else {
            mViewModel.getStopServiceList(object : OnBaseCallback<ActivityInfoListVo>() {
                override fun onSuccess(data: ActivityInfoListVo?) {
                    val listData = data?.data
                    if (!listData.isNullOrEmpty()) {
                        MMKV.defaultMMKV().encode("ACTIVITY_LAST_TIME", System.currentTimeMillis())
                        // The first item is taken as the newest. A missing or non-numeric id
                        // becomes 0 and is skipped, which leaves the dot as it was.
                        val id = listData[0].id?.toIntOrNull()?:0
                        if (id >0) {
                            MMKV.defaultMMKV().encode("ACTIVITY_ID_MAX", id)
                            if (id> MMKV.defaultMMKV().decodeInt("ACTIVITY_ID_MAX_READ", 0)) {
                                b.tvDotTips.visibility = View.VISIBLE
                            } else {
                                b.tvDotTips.visibility = View.GONE
                            }
                        }
                    }
                }
            })

        }
    }

    /**
     * Two timestamps count as the same day when parseTime returns equal values for them.
     */
    private fun isSameDay(lastTime: Long): Boolean {
        return parseTime(lastTime) == parseTime(System.currentTimeMillis())
    }

    /**
     * Only the user_banner_1 list is used. A null or empty list leaves both ad views as the layout
     * sets them.
     */
    private fun getExtends() {
        mViewModel?.getExtendsInfo(object : OnBaseCallback<ExtendsVo>() {
            override fun onSuccess(data: ExtendsVo?) {
                val ad1Info = data?.data?.user_banner_1
                if (!ad1Info.isNullOrEmpty()) {
                    setAds(ad1Info)
                }
            }
        })
    }

    /**
     * Fills at most two banners: item 0 goes to ivAd1 and item 1 to ivAd2, and any further items
     * are ignored. Each is loaded with corner radius 10. A tap turns page_type (empty when null)
     * and param into an AppJumpInfoBean for appJumpAction.
     */
    private fun setAds(l: List<ExtendsBannerVo>) {
        if (l.isNotEmpty()) {
            b.ivAd1.visibility = View.VISIBLE
            val vo = l[0]
            GlideUtils.loadRoundImage(_mActivity, vo.pic ?:"", b.ivAd1, R.mipmap.img_placeholder_v_2, 10)
            b.ivAd1.setOnClickListener { appJumpAction(AppJumpInfoBean(vo.page_type ?: "", vo.param)) }
        }
        if (l.size > 1) {
            b.ivAd2.visibility = View.VISIBLE
            val vo = l[1]
            GlideUtils.loadRoundImage(_mActivity, vo.pic ?:"", b.ivAd2, R.mipmap.img_placeholder_v_2, 10)
            b.ivAd2.setOnClickListener { appJumpAction(AppJumpInfoBean(vo.page_type ?: "", vo.param)) }
        }
    }

    /**
     * Re-checks login even though the button already did. One reward picks a dialog by code_type;
     * vip, integral, ptb_coin and coupon have their own, and any other or null type uses the last
     * one. Each dialog falls back to a fixed label when desc is null. Several rewards go to a
     * single list dialog.
     */
    private fun doExchange(key: String) {
        if (checkLogin()) {
            mViewModel?.exchangeActivate(key, object : OnBaseCallback<ExchangeVo>() {
                override fun onSuccess(data: ExchangeVo?) {
                    val dialogHelper = ExchangeDialogHelper()
                    if (data != null && data.isStateOK()) {
                        val dataList = data.data ?: ArrayList()
                        if (dataList.isNotEmpty()) {
                            if (dataList.size == 1) {
                                val vo = dataList[0]
                                when (vo.code_type ?: "") {
                                    "vip" -> dialogHelper.showExchangePlusSucceed(_mActivity, vo.desc ?: "PLUS会员")

                                    "integral" -> dialogHelper.showExchangeIntegralSucceed(_mActivity, vo.desc ?: "积分")

                                    "ptb_coin" -> dialogHelper.showPddSucceed(_mActivity, vo.desc ?: "平台币")
                                    "coupon" -> {
                                        dialogHelper.showExchangeCouponSucceed(_mActivity, vo.desc ?: "代金券")
                                    }
                                    else -> {
                                        dialogHelper.showPdd2Succeed(_mActivity, vo.desc ?: "福利币")
                                    }
                                }
                            } else {
                                dialogHelper.showExchangeDuo(_mActivity, dataList)
                            }
                            // Returning here skips the failure dialog, which is reached for null
                            // data, a non-OK state or an empty reward list.
                            return
                        }
                    }
                    // When data is null, the failure dialog gets an empty message.
                    dialogHelper.showExchangeFailed(_mActivity, if (data != null) data.msg else "")
                }
            })
        }
    }

    /**
     * Recomputes the unread-message badge for each MessageEvent that EventBus delivers to this
     * instance.
     */
    @Subscribe
    public fun onMessageEvent(event: MessageEvent) {
        processMessageTips()
    }

    /**
     * With needLogin, checkLogin must pass first. Either way, nothing opens while the fragment has
     * no activity.
     */
    private fun doTurn(fragment: SupportFragment, needLogin: Boolean = false) {
        if (needLogin) {
            if (checkLogin() && activity != null) {
                FragmentHolderActivity.startFragmentInActivity(activity, fragment)
            }
        } else {
            if (activity != null) {
                FragmentHolderActivity.startFragmentInActivity(activity, fragment)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    /**
     * The logged-in branch refreshes data and badges, while the logged-out branch only redraws
     * defaults. The announcement dot is checked in both cases.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (UserInfoModel.getInstance().isLogined) {
            if (isPaused) {
                isPaused = false
                mViewModel.refreshUserData()
            }
            getCouponCount()
            getVipState()
        } else {
            println("me invoke by onSupprotVisible unlogin")
            refreshUserView(null)
        }
        getStopServerData()
    }

    private fun getVipState() { // 获取会员状态

        viewModel?.getUserVip(object : OnBaseCallback<VipPageDataR>() {
            override fun onSuccess(data: VipPageDataR?) {
                val isVip = data?.data?.is_vip_card ?: return

            }
        })
    }

    /**
     * A null info draws the logged-out header. With info, vip_level 0 hides the badge with empty
     * text, and 1 shows plus_normal. Any other value gets plusvip text, but a negative level still
     * hides the badge because isPlus needs a value above 0.
     */
    private fun refreshUserView(info: UserInfoVo.DataBean?) {
        if (info != null) {
            Glide.with(this).asBitmap()
                .load(info.user_icon)
                .error(R.mipmap.ic_user_login)
                .placeholder(R.mipmap.ic_user_login)
                .into(b.ivIcon)
            b.tvUsername.text = getS(R.string.yonghumingmao) + (info.username ?: "")
            b.tvNickname.text = info.user_nickname ?: ""
            b.tvMobile.text = if (!TextUtils.isEmpty(info.mobile)) {
                    getS(R.string.bangdingshoujimao) + info.mobile
                } else {
                    getS(R.string.bangdingshoujimaoweibangding)
                }

            // A null platform-coin value shows as "0" here, while the logged-out state shows
            // "0.00".
            b.tvDaibi.text = info.pingtaibi?:"0"
            b.tvWelfare.text = info.benefits_coin
            b.tvTips.text = getS(R.string.wenxintishiruoweibangdingshoujizeyonghumingweiweiyidenglupingzhengqinglaoji)
            val isPlus = info.vip_level > 0
            b.ivPlus.visibility = if (isPlus) View.VISIBLE else View.INVISIBLE
            b.tvPlus.visibility = if (isPlus) View.VISIBLE else View.INVISIBLE
            b.tvPlus.text = when (info.vip_level) {
                0 -> {
                    ""
                }

                1 -> {
                    getS(R.string.plus_normal)
                }

                else -> {
                    getS(R.string.plusvip)
                }
            }

        } else {
            b.ivIcon.setImageResource(R.mipmap.ic_user_un_login)
            b.tvNickname.text = getS(R.string.qingdianjidengluhuozhuce)
            b.tvMobile.text = ""
            b.tvUsername.text = getS(R.string.huanyingnin)
            b.tvDaibi.text = "0.00"
            b.tvWelfare.text = "0.00"
            b.tvTips.text = getS(R.string.zhuyonghumingyouxiangbangdingshoujijunkeyongyudengluo)
            b.ivPlus.visibility = View.INVISIBLE
            // The plus label is GONE when logged out but only INVISIBLE for a logged-in user
            // without plus, so the layout differs between the two cases.
            b.tvPlus.visibility = View.GONE
            b.tvCouponCount.visibility = View.GONE
        }

        // Runs after every redraw, but processMessageTips does nothing unless the user is logged
        // in.
        processMessageTips()
    }

    /**
     * Throttled calls: a call at 10000 ms followed by one at 11500 ms drops the second, and one at
     * 12000 ms passes because the gap is not below 2000. The timestamp is set before the request,
     * so a failed request still blocks for 2000 ms.
     */
    private fun getCouponCount() {
        val now = System.currentTimeMillis()
        if (now - lastUpdate < 2000) {
            return
        }
        lastUpdate = now
        mViewModel?.getCouponCount(object : OnBaseCallback<CouponNumVo>() {
            override fun onSuccess(data: CouponNumVo?) {
                val countInfo = data?.data
                val cv = countInfo?.count_v ?: "0"
                b.tvCouponCount.text = cv
                // The count is compared as text: a missing count becomes "0" and hides the badge.
                // A non-zero count shows only if the user is still logged in when the response
                // arrives.
                if (cv == "0") {
                    b.tvCouponCount.visibility = View.GONE
                } else {
                    if (UserInfoModel.getInstance().isLogined) {
                        b.tvCouponCount.visibility = View.VISIBLE
                        return
                    }
                    b.tvCouponCount.visibility = View.GONE
                }
            }
        })
    }

    /**
     * The database count runs on a new thread, and the result is capped so the badge reads at most
     * 99; 150 unread shows as 99.
     */
    private fun processMessageTips() {
        if (UserInfoModel.getInstance().isLogined) {
            thread {
                var unReadCount = MessageDbHelper.getInstance().allUnReadMessageCount
                if (unReadCount > 99) unReadCount = 99
                if (unReadCount > 0) {
                    showOrHideMessageTips(true, count = unReadCount.toInt())
                } else {
                    showOrHideMessageTips(false)
                }
            }
        }
    }

    /**
     * Views are touched only on the UI thread. If the fragment has no activity by the time the
     * worker thread finishes, the update is dropped.
     */
    private fun showOrHideMessageTips(isShow: Boolean, count: Int = 0) {
        activity?.runOnUiThread {
            if (isShow) {
                b.tvDotMessage.visibility = View.VISIBLE
                b.tvDotMessage.text = count.toString()
            } else {
                b.tvDotMessage.visibility = View.GONE
            }
        }
    }


    /**
     * A non-empty record list is handed over through the shared UserViewModel.exchangeLists field
     * before ExchangeRecordFragment opens, since that fragment gets no arguments. An empty list
     * shows a warning toast, and a failed response shows its message, or "error" when it has none.
     */
    private fun getExchangeRecord() {
        if (checkLogin()) {
            mViewModel?.exchangeList(object : OnBaseCallback<ExchangeListVo>() {
                override fun onSuccess(data: ExchangeListVo?) {
                    if (data != null && data.isStateOK) {
                        val dataList = data.data ?: ArrayList()
                        if (dataList.isEmpty()) {
                            ToastT.warning(getS(R.string.exchange_no_record))
                        } else {
                            UserViewModel.exchangeLists = dataList
                            doTurn(ExchangeRecordFragment(), true)
                        }
                    } else {
                        val msg = data?.msg ?: "error"
                        ToastT.error(msg)
                    }
                }
            })
        }
    }
}
