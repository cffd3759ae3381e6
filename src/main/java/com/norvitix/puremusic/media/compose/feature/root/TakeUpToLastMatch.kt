package com.norvitix.puremusic.media.compose.feature.root

class TakeUpToLastMatch(
    private val predicate: (Any?) -> Boolean
) : Function1<List<Any?>, List<Any?>> {
    // Drops trailing entries that match the predicate, keeping at least the first entry.
    override fun invoke(list: List<Any?>): List<Any?> {
        // Index of the last entry the predicate rejects, or -1 when every entry matches or the
        // list is empty.
        val lastIndex = list.indexOfLast { !predicate(it) }
        return if (lastIndex >= 0) {
            // With entries [a, x, x] where only a fails the predicate, lastIndex is 0 and the
            // result is [a].
            list.take(lastIndex + 1)
        } else {
            // When all entries match, only the first is kept; an empty list stays empty.
            list.take(1)
        }
    }
}
