package com.sy277.jp.vm

import com.google.gson.reflect.TypeToken
import com.sy277.app.network.ZhGsonHelper
import com.sy277.jp.api.JPApiHelper
import com.sy277.jp.api.RR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts the form off the main thread and reads the reply as RR<T>. A no_login or no_idcard reply
 * throws its state, which [BaseJPVM.launch] answers.
 */
suspend inline fun <reified T> BaseJPVM.post(vararg form: Pair<String, String>): RR<T> = withContext(Dispatchers.IO) {
    val json = ZhGsonHelper.converts(JPApiHelper.do277Post(newMap().apply { putAll(form) }).string())
    val rr: RR<T> = JPApiHelper.mGson.fromJson(json, object : TypeToken<RR<T>>() {}.type)
    if (rr.state == "no_login" || rr.state == "no_idcard") throw RuntimeException(rr.state)
    rr
}
