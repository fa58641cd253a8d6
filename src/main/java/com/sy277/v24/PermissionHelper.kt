package com.sy277.v24

import com.blankj.utilcode.util.PermissionUtils

object PermissionHelper {

    /** Runs onGranted once the permission is granted (the user is asked when needed), else onDenied. */
    fun check(permission: String, onGranted: () -> Unit, onDenied: () -> Unit) {
        PermissionUtils.permission(permission).callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() = onGranted()
            override fun onDenied() = onDenied()
        }).request()
    }
}
