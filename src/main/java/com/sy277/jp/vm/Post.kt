package com.sy277.jp.vm

import com.sy277.jp.api.RR
import com.sy277.jp.api.postRR

/**
 * Posts the form and reads the reply as RR<T>. A no_login or no_idcard reply throws its state,
 * which [BaseJPVM.launch] answers.
 */
suspend inline fun <reified T> BaseJPVM.post(map: Map<String, String>): RR<T> {
    val rr = postRR<T>(map)
    if (rr.state == "no_login" || rr.state == "no_idcard") throw RuntimeException(rr.state)
    return rr
}

suspend inline fun <reified T> BaseJPVM.post(vararg form: Pair<String, String>): RR<T> =
    post(newMap().apply { putAll(form) })
