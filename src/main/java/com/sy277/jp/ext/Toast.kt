/*
 * Shows a string as a warning toast through ToastT.
 */
package com.sy277.jp.ext

import com.sy277.app.core.tool.ToastT

fun String.toast() = ToastT.warning(this)
