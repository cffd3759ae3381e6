/*
 * Scrolls a lazy list so the entry that follows a given index sits at the top.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun LazyListState.scrollToItemAfter(index: Int) {
    // Moves to the entry after index, with a scroll offset of 0.
    scrollToItem(index + 1, 0)
}
