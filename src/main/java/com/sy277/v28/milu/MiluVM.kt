/*
 * Fetches the MiLu feed with the milu_index api and publishes the parsed MiluVo through miluData
 * for Compose to read.
 */
package com.sy277.v28.milu

import androidx.compose.runtime.mutableStateOf
import com.google.gson.reflect.TypeToken
import com.sy277.app.network.ZhGsonHelper
import com.sy277.jp.api.JPApiHelper
import com.sy277.jp.api.RR
import com.sy277.jp.api.isOk
import com.sy277.jp.vm.BaseJPVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MiluVM : BaseJPVM() {

    /** The feed, null until the server has sent it. */
    val miluData = mutableStateOf<MiluVo?>(null)

    fun initData() = launch {
        val json = withContext(Dispatchers.IO) {
            ZhGsonHelper.converts(JPApiHelper.do277Post(newMap().apply { put("api", "milu_index") }).string())
        }
        val r: RR<MiluVo> = JPApiHelper.mGson.fromJson(json, object : TypeToken<RR<MiluVo>>() {}.type)
        // A reply that is not ok throws with the server's message before miluData is set, so
        // miluData keeps its last value.
        if (!r.isOk) throw RuntimeException(r.msg)
        miluData.value = r.data
    }
}
