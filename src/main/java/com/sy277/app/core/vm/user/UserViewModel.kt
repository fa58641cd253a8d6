/*
 * Fetches the signed-in user and other Me-page data from the server. Each call is a POST whose api
 * parameter names the endpoint. Every call goes through post(), which builds the parameter map,
 * sends it with JPApiHelper.do277Post and passes the body text through ZhGsonHelper.converts
 * before Gson parses it on the IO dispatcher. refreshUserData updates the shared UserInfoModel and
 * broadcasts on LiveBus, while the typed methods hand parsed replies to callbacks through
 * request(). Failures are thrown inside launch, so what happens next rests with BaseJPVM.
 */
package com.sy277.app.core.vm.user

import com.google.gson.reflect.TypeToken
import com.mvvm.event.LiveBus
import com.sy277.app.config.Constants
import com.sy277.app.core.data.model.BaseVo
import com.sy277.app.core.data.model.activity.ActivityInfoListVo
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.app.core.inner.OnBaseCallback
import com.sy277.app.model.UserInfoModel
import com.sy277.app.network.ZhGsonHelper
import com.sy277.app1.model.exchange.ExchangeListVo
import com.sy277.app1.model.exchange.ExchangeVo
import com.sy277.app1.model.me.CouponNumVo
import com.sy277.app1.model.me.ExtendsVo
import com.sy277.jp.api.JPApiHelper
import com.sy277.jp.api.RR
import com.sy277.jp.api.isOk
import com.sy277.jp.vm.BaseJPVM
import com.sy277.v31.vip.VipPageDataR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The user's data for the Me page, from the API server.
 */
class UserViewModel : BaseJPVM() {

    /** Asks the server for the signed-in user, keeps it and posts it on LiveBus; signed out, posts null. */
    fun refreshUserData() {
        // Checked before launching, so a signed-out user gets the null event at once and no
        // request is sent.
        if (!UserInfoModel.getInstance().isLogined) {
            LiveBus.getDefault().postEvent(Constants.EVENT_KEY_REFRESH_USERINFO_DATA, null)
            return
        }
        launch {
            // The TypeToken keeps the generic RR<DataBean> type that erasure would otherwise lose,
            // so rr.data comes back as a user bean.
            val rr = withContext(Dispatchers.IO) {
                JPApiHelper.mGson.fromJson<RR<UserInfoVo.DataBean>>(post("userinfo"), object : TypeToken<RR<UserInfoVo.DataBean>>() {}.type)
            }
            // Throwing here skips login() and the event, so the stored user and the listeners keep
            // their old state.
            if (!rr.isOk) throw RuntimeException(rr.msg)
            // Stored before the event is posted, so listeners that read UserInfoModel already see
            // the new user.
            UserInfoModel.getInstance().login(rr.data)
            LiveBus.getDefault().postEvent(Constants.EVENT_KEY_REFRESH_USERINFO_DATA, rr.data)
        }
    }

    fun getStopServiceList(callback: OnBaseCallback<ActivityInfoListVo>) =
        request(callback, ActivityInfoListVo::class.java, "announcement_list")

    fun getExtendsInfo(callback: OnBaseCallback<ExtendsVo>) = request(callback, ExtendsVo::class.java, "extends_info")

    /**
     * The code goes as a second parameter named code, next to api.
     */
    fun exchangeActivate(code: String, callback: OnBaseCallback<ExchangeVo>) =
        request(callback, ExchangeVo::class.java, "exchange_activate", "code" to code)

    fun getUserVip(callback: OnBaseCallback<VipPageDataR>) = request(callback, VipPageDataR::class.java, "user_vip")

    fun getCouponCount(callback: OnBaseCallback<CouponNumVo>) = request(callback, CouponNumVo::class.java, "coupon_count")

    fun exchangeList(callback: OnBaseCallback<ExchangeListVo>) =
        request(callback, ExchangeListVo::class.java, "exchange_list")

    /** Hands the reply to the callback, refused or not; a lost session opens the sign-in. */
    private fun <T : BaseVo> request(callback: OnBaseCallback<T>, type: Class<T>, api: String, vararg params: Pair<String, String>) {
        launch {
            // Parsed with the raw Class, so T must be a concrete Vo type; its state field comes
            // from BaseVo.
            val vo = withContext(Dispatchers.IO) { JPApiHelper.mGson.fromJson(post(api, *params), type) }
            // Only the no_login state throws, so callers must check vo.state themselves.
            if (vo.state == "no_login") throw RuntimeException("no_login")
            callback.onSuccess(vo)
        }
    }

    /**
     * api is put first and the pairs after it, so a pair keyed api would replace the endpoint.
     */
    private fun post(api: String, vararg params: Pair<String, String>): String =
        ZhGsonHelper.converts(JPApiHelper.do277Post(newMap().apply { put("api", api); putAll(params) }).string())

    /**
     * The list is held in the companion, so it is shared by all instances and outlives any one
     * ViewModel. ExchangeRecordFragment reads it once, when it builds its view, so the list must
     * be set before then.
     */
    companion object {
        /** The redeem records that ExchangeRecordFragment shows. */
        var exchangeLists: List<ExchangeListVo.Item> = emptyList()
    }
}
