package com.sy277.v27

/**
 * Cuts the text at each occurrence of kw (any case): the pieces in order, true for those that are
 * kw.
 */
fun String.splitChild(kw: String): List<Pair<String, Boolean>> {
    if (kw.isEmpty()) return listOf(this to false)
    val out = mutableListOf<Pair<String, Boolean>>()
    var from = 0
    while (true) {
        val i = indexOf(kw, from, ignoreCase = true)
        if (i < 0) break
        if (i > from) out += substring(from, i) to false
        out += substring(i, i + kw.length) to true
        from = i + kw.length
    }
    if (from < length) out += substring(from) to false
    return out
}
