package com.sy277.jp.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sy277.app.BaseApp
import com.sy277.app.core.view.FragmentHolderActivity
import com.sy277.app.core.view.login.LoginFragment
import com.sy277.jp.ext.toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseJPVM : ViewModel() {

    fun newMap(): MutableMap<String, String> = mutableMapOf()

    /**
     * Runs a request on the view model's scope. A block that throws "no_login" opens the sign-in,
     * "no_idcard" asks for the real-name check, and any other failure is shown as it is.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            when (e.message) {
                "no_login" -> FragmentHolderActivity.startFragmentInActivity(BaseApp.mInstance, LoginFragment.newObj())
                "no_idcard" -> "请先完成实名认证".toast()
                else -> (e.message ?: "请求失败").toast()
            }
        }
    }
}
