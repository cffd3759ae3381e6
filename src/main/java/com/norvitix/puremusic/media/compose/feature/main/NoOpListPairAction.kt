package com.norvitix.puremusic.media.compose.feature.main

import kotlin.jvm.functions.Function2

// Accepts two lists and does nothing with them.
class NoOpListPairAction : Function2<List<*>, List<*>, Unit> {
    /**
     * Both lists are ignored.
     */
    override fun invoke(p1: List<*>, p2: List<*>) {
    }
}
