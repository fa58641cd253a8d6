package com.sy277.jp.vm

import com.google.gson.reflect.TypeToken
import com.sy277.app.network.ZhGsonHelper
import com.sy277.jp.api.JPApiHelper
import com.sy277.jp.api.RR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Posts the form and reads the reply; a reply that the session is gone goes to launch as "no_login". */
suspend inline fun <reified T> BaseJPVM.post(map: Map<String, String>): RR<T> = withContext(Dispatchers.IO) {
    val json = ZhGsonHelper.converts(JPApiHelper.do277Post(map).string())
    val r = JPApiHelper.mGson.fromJson<RR<T>>(json, object : TypeToken<RR<T>>() {}.type)
    if (r.state == "no_login") throw RuntimeException(r.state)
    r
}
