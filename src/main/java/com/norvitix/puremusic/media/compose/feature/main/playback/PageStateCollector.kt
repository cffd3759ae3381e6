/*
 * Collects pairs of integers for two Compose states in the same way as IndexStateCollector. Each
 * pair's first value goes to applyIndex on the first state, then its second value goes to
 * restoreIndex on the second state.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class PageStateCollector(
    private val firstState: MutableState<Int>,
    private val secondState: MutableState<Int>,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        applyIndex(firstState, value.first)
        restoreIndex(secondState, value.second)
    }
}
