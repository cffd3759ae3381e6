package com.norvitix.puremusic.media.compose.feature.artist

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class PageLoadAction(
    private val pager: LazyListState,
    private val pageIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Scrolls pager to pageIndex + 1 at offset 0; for example, pageIndex 2 passes 3.
        pager.scrollToItem(pageIndex + 1, 0)
    }
}
