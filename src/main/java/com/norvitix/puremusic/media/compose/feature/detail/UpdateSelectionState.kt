/*
 * Replaces a playlist's detail state with a page of songs plus album and artist lists, without
 * setting selection flags.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.SongDetail

private fun updateSelectionState(
    playlist: PlaylistComponent,
    pageItems: List<*>,
    songs: ArrayList<SongDetail>,
    headers: List<AlbumInfo>,
    footers: List<Artist>,
    totalCount: Int
) {
    // The offset is set to pageSize rather than to the number of songs received.
    playlist.position = playlist.pageSize
    // hasMore is true whenever pageItems is non-empty, so only an empty page stops further
    // loading.
    playlist.state.value = DetailComponent.ViewData(
        songs = songs,
        albums = headers,
        artists = footers,
        songCount = totalCount,
        isRefreshing = false,
        loadMoreState = UiState.Idle(false, hasMore = pageItems.isNotEmpty())
    )
}
