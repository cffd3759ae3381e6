/*
 * Turns a loaded playlist detail and its next-page token into a fresh Content state, with nothing
 * selected and editing off, then preloads the songs when online.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.Preloader
import com.norvitix.puremusic.model.PlaylistWithSongs

internal fun Pair<PlaylistWithSongs, String?>.loadPlaylistDetail(component: LibraryFeature) {
    val detail = first
    val nextToken = second
    // It builds a new Content rather than copying, so any earlier state is discarded; a null token
    // means no further page, so hasMore is false.
    component.state.value = LibraryFeature.Content(
        title = detail.playlist.name,
        songCount = detail.songCount,
        songs = detail.songs,
        cover = detail.cover,
        selections = detail.songs.map { MutableValue(false) },
        isEditing = false,
        uiState = UiState.Idle(
            hasMore = nextToken != null,
        ),
    )
    component.updateNextPageToken(nextToken)
    if (component.isOnline) {
        Preloader.preload(LibraryFeature.SongConverter.toSongs(detail.songs))
    }
}
