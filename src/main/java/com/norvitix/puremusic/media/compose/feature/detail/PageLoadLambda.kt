/*
 * Jumps a lazy list to the given item index with zero offset.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToIndex(source: LazyListState, index: Int) {
    source.scrollToItem(index, 0)
}
