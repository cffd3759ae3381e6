/*
 * Two-list callback that returns Unit and leaves both lists unchanged.
 */
package com.norvitix.puremusic.media.compose.feature.root

class ListPairSizeAction : Function2<List<Any?>, List<Any?>, Unit> {
    override fun invoke(_1: List<Any?>, _2: List<Any?>) {
        _1.size
        _2.size
    }
}
