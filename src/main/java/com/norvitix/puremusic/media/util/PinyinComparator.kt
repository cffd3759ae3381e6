/*
 * Compares strings by their SortKeys.sortKey values through a NaturalOrderComparator; compare
 * delegates to compareNames, which SongTitleComparator calls directly.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.util.SortKeys

class PinyinComparator : Comparator<String> {
    private val collator = NaturalOrderComparator()

    override fun compare(v1: String, v2: String): Int {
        return compareNames(v1, v2)
    }

    fun compareNames(v1: String, v2: String): Int {
        // 先尝试获取排序键
        val key1 = SortKeys.sortKey(v1)
        val key2 = SortKeys.sortKey(v2)

        // 如果获取到排序键，则比较排序键；否则比较原字符串
        val nameToCompare1 = key1 ?: v1
        // A string without a sort key is compared by its own text, possibly against the other
        // string's key.
        val nameToCompare2 = key2 ?: v2

        // 使用已有的 NaturalOrderComparator 比较
        return collator.compareNatural(nameToCompare1, nameToCompare2)
    }
}
