/*
 * The button calls login, which checks both fields and then posts them on an IO dispatcher. It
 * parses the reply into an RR of UserInfoVo.DataBean. Back on the main thread, it either stores
 * the user in UserInfoModel and finishes _mActivity, or shows an error toast.
 */
package com.sy277.app.core.view.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.sy277.app.R
import com.sy277.app.core.data.model.user.UserInfoVo
import com.sy277.app.core.tool.ToastT
import com.sy277.app.model.UserInfoModel
import com.sy277.app.network.ZhGsonHelper
import com.sy277.jp.api.JPApiHelper
import com.sy277.jp.api.RR
import com.sy277.jp.api.isOk
import com.sy277.v31.singleClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.fragment.SupportFragment

/**
 * Sign-in stand-in: user name and password go to the server's login api; the user it answers with
 * is kept in UserInfoModel.
 */
class LoginFragment : SupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val username = view.findViewById<EditText>(R.id.et_username)!!
        val password = view.findViewById<EditText>(R.id.et_password)!!
        view.findViewById<View>(R.id.btn_login)!!.singleClick {
            // Only the user name is trimmed; spaces in the password are kept as typed.
            login(username.text.toString().trim(), password.text.toString())
        }
    }

    private fun login(username: String, password: String) {
        // An empty field stops here with a warning, and no request is sent.
        if (username.isEmpty() || password.isEmpty()) {
            ToastT.warning(getString(R.string.qingshuruzhanghaomima))
            return
        }
        // lifecycleScope cancels the work when the fragment is destroyed, so no toast or finish
        // follows after that.
        lifecycleScope.launch {
            val rr = withContext(Dispatchers.IO) {
                try {
                    val map = mapOf("api" to "login", "username" to username, "password" to password)
                    val json = ZhGsonHelper.converts(JPApiHelper.do277Post(map).string())
                    JPApiHelper.mGson.fromJson<RR<UserInfoVo.DataBean>>(json, object : TypeToken<RR<UserInfoVo.DataBean>>() {}.type)
                } catch (e: Exception) {
                    // Any network or parse failure becomes null and ends in the failure toast.
                    null
                }
            }
            val user = rr?.data
            // Success needs a parsed reply, isOk true and non-null data; an ok reply without a
            // user counts as failure.
            if (rr != null && rr.isOk && user != null) {
                UserInfoModel.getInstance().login(user)
                ToastT.success(getString(R.string.dengluchenggong))
                // Runs only after the user is stored, so the previous screen sees the user as
                // signed in.
                _mActivity.finish()
            } else {
                // The server's msg is preferred; the denglushibai text shows only when nothing was
                // parsed or msg is null.
                ToastT.error(rr?.msg ?: getString(R.string.denglushibai))
            }
        }
    }

    companion object {
        @JvmStatic
        fun newObj() = LoginFragment()
    }
}
