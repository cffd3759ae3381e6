package com.norvitix.puremusic.drive.codec

/**
 * Returns the list unsorted if the comparator throws.
 */
fun <T> sortSafely(list: List<T>, comparator: java.util.Comparator<T>): List<T> {
    // sortedWith returns a new list; on any throw the caller gets the input order back.
    return try {
        list.sortedWith(comparator)
    } catch (_: Throwable) {
        list
    }
}

/**
 * [sortSafely] under the name callers use: SortUtils.sortSafely(list, comparator).
 */
object SortUtils {
    fun <T> sortSafely(list: List<T>, comparator: java.util.Comparator<T>): List<T> =
        com.norvitix.puremusic.drive.codec.sortSafely(list, comparator)
}
