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

    /**
     * A song list page's state: its songs, a loading flag, one selection flag per song (same
     * order) and the load state.
     */
    data class Data(
        val items: List<SongDetail> = emptyList(),
        val loading: Boolean = false,
        val selected: List<MutableValue<Boolean>> = emptyList(),
        val state: UiState = UiState.Initial,
    )

    fun refresh()

    fun loadMore()

    fun clearSelection()


}
