package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.a.e.G

internal suspend fun G.loadNextPage(index: Int) {
    // Moves to the entry after index, with a scroll offset of 0.
    a(index + 1, 0)
}
