/*
 * Fetches vip card records by posting api=vip_card_record on the IO dispatcher. The response is
 * converted with ZhGsonHelper, parsed as an RR holding a VipRecordVo list, and published into the
 * observable list. A no_login or no_idcard state throws, and the messages for not logged in or not
 * verified cancel the scope. A non-ok result toasts its message, and a missing result toasts a
 * generic failure.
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

class VipRecordVM : BaseJPVM() {
    val list: SnapshotStateList<VipRecordVo> = mutableStateListOf<VipRecordVo>()

    suspend fun initData() {
        launch {
            newMap().apply {
                put("api", "vip_card_record")
            }.let {
                withContext(Dispatchers.IO) {
                    val json = ZhGsonHelper.converts(JPApiHelper.do277Post(it).string())
                    val r =
                        try {
                            JPApiHelper.mGson.fromJson<RR<List<VipRecordVo>>>(
                                json,
                                object : TypeToken<RR<List<VipRecordVo>>>() {}.type
                            )
                        } catch (e: Exception) {
                            // A parse failure gives null here, which falls through to the generic
                            // failure toast below.
                            null
                        }
                    r?.let { result ->
                        if (result.state == "no_login" || result.msg == "no_login") {
                            throw RuntimeException(result.state)
                        } else if (result.state == "no_idcard" || result.msg == "no_idcard") {
                            throw RuntimeException(result.state)
                        } else if (result.msg.equals("未登录") || result.msg.equals("未实名")) {
                            cancel()
                        }
                        result
                    }
                }
            }?.also {
                if (it.isOk) {
                    if (!it.data.isNullOrEmpty()) {
                        // The list is replaced only when data is non-empty. An ok response with no
                        // records leaves the earlier records in place.
                        list.clear()
                        list.addAll(it.data!!)
                    }
                } else {
                    it.msg?.toast()
                }
            } ?: "请求月卡购买记录失败".toast()
        }
    }
}
