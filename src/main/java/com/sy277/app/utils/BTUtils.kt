package com.sy277.app.utils

object BTUtils {

    /** A bank card number with all but its first and last four digits hidden; "" for none. */
    @JvmStatic
    fun hideBankNo(no: String?): String {
        if (no.isNullOrEmpty()) return ""
        if (no.length <= 8) return no
        return no.take(4) + " **** **** " + no.takeLast(4)
    }
}
