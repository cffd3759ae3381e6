package com.norvitix.puremusic.media.compose.feature.root

/**
 * Drops the last element of the list; returns the original list if its size is <= 1.
 */
object DropLastOrSelf : Function1<List<Any?>, List<Any?>> {
    override fun invoke(list: List<Any?>): List<Any?> {
        // A one-element or empty list comes back as the same instance, never emptied; [a, b, c]
        // gives [a, b].
        return if (list.size > 1) list.dropLast(1) else list
    }
}
