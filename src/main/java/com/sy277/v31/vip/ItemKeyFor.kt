/*
 * Turns a key function of index and item into the index-only key lookup a lazy list calls.
 */
package com.sy277.v31.vip

/**
 * 为列表项生成唯一键 - 使用自定义键函数生成项目唯一标识
 */
private class ItemKeyFor(private val key: (Int, Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = key(index, items[index])
}
