/*
 * Appends a fetched page of songs, one unselected flag per song, and the extra lists to the
 * component's state, then advances the paging position.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.SongDetail

class SelectionUpdater(private val songs: ArrayList<SongDetail>, private val component: DefaultDetailComponent, private val selectedFolders: List<Nothing>, private val selectedPlaylists: List<Nothing>, private val pendingItems: List<Nothing>) {
    /**
     * 将新项合并到队列列表和选择列表中。
     */
    suspend fun run() {
        // One MutableValue(false) per new song keeps selects the same length and order as songs;
        // three new songs add three false flags.
        val songsData = songs.map { MutableValue(false) }
        val songsData2 = component.getState().value
        // All fields change in one copy, so readers never see songs and selects out of step.
        component.getState().value =
            songsData2.copy(
                songs = songsData2.songs + songs,
                selects = songsData2.selects + songsData,
                albums = songsData2.albums + selectedFolders,
                artists = songsData2.artists + selectedPlaylists,
                uiState = UiState.Idle(isEmpty = false, hasMore = pendingItems.isNotEmpty())
            )
        val page = component
        // Moves by page size, not songs.size; position 40 with page size 20 becomes 60 even if
        // fewer songs arrived.
        page.setPosition(page.getPosition() + page.getPageSize())
    }
}
