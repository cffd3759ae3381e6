/*
 * Two-list callback that returns Unit and changes neither list.
 */
package com.norvitix.puremusic.media.compose.feature.root

class ListPairCheckAction : Function2<List<Any?>, List<Any?>, Unit> {
    override fun invoke(p1: List<Any?>, p2: List<Any?>) {
        p1.size
        p2.size
    }
}
