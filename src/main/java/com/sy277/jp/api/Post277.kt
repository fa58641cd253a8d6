package com.sy277.jp.api

import com.google.gson.reflect.TypeToken
import com.sy277.app.network.ZhGsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Posts the form off the main thread; the reply's data, or its msg thrown when it is not ok. */
suspend inline fun <reified T> post277(vararg form: Pair<String, String>): T? = withContext(Dispatchers.IO) {
    val json = ZhGsonHelper.converts(JPApiHelper.do277Post(mapOf(*form)).string())
    val rr: RR<T> = JPApiHelper.mGson.fromJson(json, object : TypeToken<RR<T>>() {}.type)
    if (!rr.isOk()) throw RuntimeException(rr.msg)
    rr.data
}
