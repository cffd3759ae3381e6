/*
 * Removes the last entry unless one or none remain, so [A, B] gives [A] and [A] stays.
 */
package com.norvitix.puremusic.media.compose.feature.root

object DropLastListMapper : Function1<List<Any?>, List<Any?>> {
    override fun invoke(list: List<Any?>): List<Any?> {
        return if (list.size > 1) {
            list.dropLast(1)
        } else {
            list
        }
    }
}
