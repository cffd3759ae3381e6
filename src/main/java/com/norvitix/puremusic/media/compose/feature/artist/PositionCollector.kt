/*
 * Turns pairs of first visible item and its offset into a flag; for example, (0, 100) gives false,
 * while (0, 101) and (1, 0) give true.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 监控滚动位置：越过第一项，或第一项偏移超过 100 时置为 true
 */
class PositionCollector(
    private val listener: MutableState<Boolean>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        if (value.first > 0 || (value.first == 0 && value.second > 100)) {
            listener.value = true
        } else {
            listener.value = false
        }
    }
}
