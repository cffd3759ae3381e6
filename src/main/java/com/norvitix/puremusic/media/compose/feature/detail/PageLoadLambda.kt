package com.norvitix.puremusic.media.compose.feature.detail

import androidx.compose.foundation.lazy.LazyListState as G

private suspend fun scrollToIndex(source: G, index: Int) {
    source.scrollToItem(index, 0)
}
