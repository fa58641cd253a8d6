/*
 * Each of the three calls passes the message straight to Toaster.show, so they differ only in
 * name.
 */
package com.sy277.app.core.tool

import com.hjq.toast.Toaster

object ToastT {

    @JvmStatic
    fun success(msg: CharSequence) = Toaster.show(msg)

    @JvmStatic
    fun warning(msg: CharSequence) = Toaster.show(msg)

    @JvmStatic
    fun error(msg: CharSequence) = Toaster.show(msg)
}
