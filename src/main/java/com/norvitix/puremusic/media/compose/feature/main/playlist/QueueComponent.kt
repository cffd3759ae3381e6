package com.norvitix.puremusic.media.compose.feature.main.playlist

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.SongDetail

interface QueueComponent {

    /**
     * loadMoreState defaults to Idle(false), the same as SongListComponent.ViewData.
     */
    data class ViewData(
        val songs: List<SongDetail> = emptyList(),
        val isRefreshing: Boolean = false,
        val selects: List<MutableValue<Boolean>> = mutableListOf(),
        val loadMoreState: UiState = UiState.Idle(false),
    )

    fun refresh()

    fun loadMore()

    fun clearSelection()


}
