/*
 * Jumps the list state to the item following index, with zero scroll offset.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import androidx.compose.foundation.lazy.LazyListState

private class DelayedIncrement(private val repository: LazyListState, private val index: Int) {
    suspend fun invoke() {
        repository.scrollToItem(index + 1, 0)
    }
}
