/*
 * Builds fresh detail state for a playlist from gathered songs, album headers and artist footers,
 * with one unselected flag per song.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.SongDetail
import kotlin.jvm.internal.Ref

private fun initSelectionState(
    playlist: PlaylistComponent,
    songRef: Ref.ObjectRef<List<SongDetail>>,
    songs: ArrayList<SongDetail>,
    headers: List<AlbumInfo>,
    footers: List<Artist>,
    totalCount: Int
) {
    // The next offset comes from the size of songRef's list, not from songs.
    playlist.position = songRef.element.size
    // Flags are created in song order, so selects[i] tracks songs[i], and every flag starts false.
    val selects = songs.map { MutableValue(false) }
    // hasMore is false here, so the list shows no further pages.
    playlist.state.value = DetailComponent.ViewData(
        songs = songs,
        selects = selects,
        albums = headers,
        artists = footers,
        songCount = totalCount,
        isRefreshing = false,
        loadMoreState = UiState.Idle(false, hasMore = false)
    )
}
