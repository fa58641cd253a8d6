package com.sy277.jp.api

/**
 * A reply of the API server: state "ok" on success, else msg says why.
 */
class RR<T> {
    var state: String? = null
    var msg: String? = null
    var data: T? = null
}

val RR<*>.isOk: Boolean
    @JvmName("isOkState") get() = state == "ok"

fun RR<*>.isOk(): Boolean = state == "ok"
