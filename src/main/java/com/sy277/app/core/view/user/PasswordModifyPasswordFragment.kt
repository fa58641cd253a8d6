/*
 * A PlainFragment given the same 修改登录密码 string as MobileModifyPasswordFragment, with a no-argument
 * factory.
 */
package com.sy277.app.core.view.user

import com.sy277.app.core.view.PlainFragment

class PasswordModifyPasswordFragment : PlainFragment("修改登录密码") {

    companion object {
        @JvmStatic
        fun newInstance() = PasswordModifyPasswordFragment()
    }
}
