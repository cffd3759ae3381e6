package com.norvitix.puremusic.media.compose.feature.detail

import androidx.compose.a.e.G

private suspend fun scrollToIndex(source: G, index: Int) {
    source.a(index, 0)
}
