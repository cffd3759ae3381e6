/*
 * Collects Boolean emissions; a false value is ignored, and a true value reads the load-more state
 * from songListViewData(state).
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import androidx.compose.c.bZ
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreCollector(
    private val component: SongListComponent,
    private val state: bZ
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            val loadMoreState = songListViewData(state).loadMoreState
            // Matches only an idle state that is non-empty and reports more to load.
            if (loadMoreState is UiState.Idle && !loadMoreState.isEmpty && loadMoreState.hasMore) {
                // 列表已一次性全部加载，无需加载更多
            }
        }
    }
}
