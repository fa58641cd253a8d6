/*
 * Loads the daily coupon log into a Compose snapshot list that the UI can observe. initData hands
 * a block to the base view model's launch. The request, body conversion and Gson parse run on
 * Dispatchers.IO, and the list is updated only after that context returns. Login and ID-card
 * states throw, the two literal message values cancel the IO scope, and a null parse result gives
 * a generic failure toast.
 */
package com.sy277.v31.vip

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.gson.reflect.TypeToken
import com.sy277.app.network.ZhGsonHelper
import com.sy277.jp.api.JPApiHelper
import com.sy277.jp.api.RR
import com.sy277.jp.api.isOk
import com.sy277.jp.ext.toast
import com.sy277.jp.vm.BaseJPVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class VipCouponVM : BaseJPVM() {
    /**
     * The list is cleared and refilled on each OK load, so a response with null data or a null
     * list leaves it empty.
     */
    val list: SnapshotStateList<GetDailyDateVo> = mutableStateListOf()

    suspend fun initData() {
        launch({
            val map = newMap().apply { put("api", "get_daily_coupon_log") }
            val rr = withContext(Dispatchers.IO) {
                val body = JPApiHelper.do277Post(map)
                val json = ZhGsonHelper.converts(body.string())
                val result: RR<GetDailyVo>? = try {
                    // The anonymous TypeToken subclass keeps the generic RR<GetDailyVo> type at
                    // runtime, and any parse exception becomes null instead of propagating.
                    JPApiHelper.mGson.fromJson<RR<GetDailyVo>>(json, object : TypeToken<RR<GetDailyVo>>() {}.type)
                } catch (e: Exception) {
                    null
                }
                if (result != null) {
                    if (result.state == "no_login" || result.msg == "no_login") {
                        throw RuntimeException(result.state)
                    }
                    if (result.state == "no_idcard" || result.msg == "no_idcard") {
                        throw RuntimeException(result.state)
                    }
                    if (result.msg == "未登录" || result.msg == "未实名") {
                        // This cancels the withContext scope, so the block ends as cancelled
                        // instead of handing the result back.
                        cancel()
                    }
                }
                result
            }

            if (rr != null) {
                if (rr.isOk()) {
                    list.run {
                        clear()
                        addAll(rr.data?.list ?: mutableListOf())
                    }
                } else {
                    // A non-OK response leaves the current list untouched and only toasts the
                    // server message, if there is one.
                    rr.msg?.toast()
                }
            } else {
                "请求领券记录失败".toast()
            }
        })
    }
}
