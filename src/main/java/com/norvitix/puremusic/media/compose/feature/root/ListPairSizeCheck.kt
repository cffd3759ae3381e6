package com.norvitix.puremusic.media.compose.feature.root

/**
 * Reads the sizes of both lists and does nothing with them.
 */
class ListPairSizeCheck : Function2<List<Any?>, List<Any?>, Unit> {
    override fun invoke(first: List<Any?>, second: List<Any?>) {
        // Both sizes are read and discarded; nothing is returned or compared.
        first.size
        second.size
    }
}
