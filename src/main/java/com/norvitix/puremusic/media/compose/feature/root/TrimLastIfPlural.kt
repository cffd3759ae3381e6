package com.norvitix.puremusic.media.compose.feature.root

/**
 * Trims the last element if the list holds more than one element.
 */
object TrimLastIfPlural : Function1<List<Any?>, List<Any?>> {
    override fun invoke(list: List<Any?>): List<Any?> {
        // Single-element and empty lists are returned unchanged, so a list never shrinks to empty
        // here.
        if (list.size > 1) {
            return list.dropLast(1)
        }
        return list
    }
}
