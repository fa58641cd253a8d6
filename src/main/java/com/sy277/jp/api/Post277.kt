package com.sy277.jp.api

import com.google.gson.reflect.TypeToken
import com.sy277.app.network.ZhGsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Posts the form off the main thread and reads the reply. */
suspend inline fun <reified T> postRR(form: Map<String, String>): RR<T> = withContext(Dispatchers.IO) {
    val json = ZhGsonHelper.converts(JPApiHelper.do277Post(form).string())
    JPApiHelper.mGson.fromJson<RR<T>>(json, object : TypeToken<RR<T>>() {}.type)
}

/** Posts the form; the reply's data, or its msg thrown when it is not ok. */
suspend inline fun <reified T> post277(vararg form: Pair<String, String>): T? {
    val rr = postRR<T>(mapOf(*form))
    if (!rr.isOk()) throw RuntimeException(rr.msg)
    return rr.data
}
