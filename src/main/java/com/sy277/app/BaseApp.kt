/*
 * Sets up the process-wide app object, then MMKV storage and Toaster, when the process starts.
 */
package com.sy277.app

import android.app.Application
import androidx.annotation.StringRes
import com.hjq.toast.Toaster
import com.tencent.mmkv.MMKV

class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, because getS, instance() and direct mInstance readers throw until this runs.
        mInstance = this
        MMKV.initialize(this)
        Toaster.init(this)
    }

    companion object {
        lateinit var mInstance: BaseApp

        @JvmStatic
        fun instance(): BaseApp = mInstance

        @JvmStatic
        fun getS(@StringRes resId: Int): String = mInstance.getString(resId)
    }
}
