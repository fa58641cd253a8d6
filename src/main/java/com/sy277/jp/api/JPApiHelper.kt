package com.sy277.jp.api

import com.google.gson.Gson
import com.sy277.app.BaseApp
import com.sy277.app.R
import com.sy277.app.model.UserInfoModel
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

object JPApiHelper {

    val mGson = Gson()

    private val client = OkHttpClient()

    /**
     * The API server: the system property `sy277.api` where it is set, else the `api_base_url`
     * string.
     */
    val baseUrl: String
        get() = System.getProperty("sy277.api") ?: BaseApp.getS(R.string.api_base_url)

    /**
     * Posts the form to the API server, with the signed-in user's uid and token, and returns the
     * reply's body. Blocks: call it off the main thread.
     */
    fun do277Post(map: Map<String, String>): ResponseBody {
        val form = FormBody.Builder()
        UserInfoModel.getInstance().userInfo?.let {
            form.add("uid", it.uid.toString())
            form.add("token", it.token ?: "")
        }
        map.forEach { (k, v) -> form.add(k, v) }
        val request = Request.Builder().url(baseUrl).post(form.build()).build()
        return client.newCall(request).execute().body!!
    }
}
