package com.norvitix.puremusic.media.compose.feature.album

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls [source] to the position right after [count], at an offset of 0. */
internal class RetryCall(
    private val source: LazyListState,
    private val count: Int,
) {
    suspend fun invoke() {
        // Suspends until the call on source returns; a count of 0 targets position 1.
        source.scrollToItem(count + 1, 0)
    }
}
