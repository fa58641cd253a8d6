/*
 * Maps an index to a content type, reading the item only so that a bad index throws.
 */
package com.sy277.v31.vip

/**
 * 列表项内容类型 - 访问指定索引的项目，内容类型始终为 null
 */
private class ItemContentTypeAt(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
