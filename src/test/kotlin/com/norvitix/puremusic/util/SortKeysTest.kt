/*
 * Checks the order PinyinComparator gives and the SortKeys index letters that group names under
 * one capital or OTHER.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.media.util.PinyinComparator
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SortKeysTest {
    @Test
    fun mixedNamesSortByPinyinWithDigitsFirst() {
        val names = listOf("张三", "b", "10", "Zoo", "Apple", "2", "李四", "阿杜", "Émile")
        val sorted = names.sortedWith(PinyinComparator())
        // Numbers come first and compare by value, so 2 precedes 10; Chinese names fall among
        // Latin ones by their pinyin, putting 阿杜 before Apple and 张三 before Zoo.
        assertEquals(listOf("2", "10", "阿杜", "Apple", "b", "Émile", "李四", "张三", "Zoo"), sorted)
    }

    @Test
    fun aLongNumberSortsAfterAShortOne() {
        // The digit run is beyond Int range; compared as text, "Take 2…" would come before "Take
        // 9".
        val sorted = listOf("Take 20240101120000", "Take 9").sortedWith(PinyinComparator())
        assertEquals(listOf("Take 9", "Take 20240101120000"), sorted)
    }

    @Test
    fun indexLetters() {
        assertEquals("Z", SortKeys.nameLetter("张三"))
        assertEquals("L", SortKeys.nameLetter("绿"))
        assertEquals("A", SortKeys.nameLetter(" apple"))
        assertEquals("E", SortKeys.nameLetter("Émile"))
        assertEquals(SortKeys.OTHER, SortKeys.nameLetter("10 Years"))
        assertEquals(SortKeys.OTHER, SortKeys.nameLetter(null))
        // A name that is only blanks has no sort key at all.
        assertEquals(null, SortKeys.sortKey("  "))
        assertTrue(SortKeys.isValidKey("Z"))
        assertTrue(SortKeys.isValidKey(SortKeys.OTHER))
        assertFalse(SortKeys.isValidKey("ZHANG"))
        assertFalse(SortKeys.isValidKey("z"))
    }
}
