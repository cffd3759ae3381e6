/*
 * Two-list callback that does nothing with either list.
 */
package com.norvitix.puremusic.media.compose.feature.root

class ListPairNoOpAction : Function2<List<Any?>, List<Any?>, Unit> {
    override fun invoke(p1: List<Any?>, p2: List<Any?>) {
    }
}
