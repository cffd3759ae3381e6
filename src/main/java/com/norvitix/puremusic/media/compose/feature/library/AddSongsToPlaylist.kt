/*
 * Appends one fetched page of entries to the library's Content state and records the page token
 * for the next fetch. When online, it also passes the page to the preloader.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.Preloader
import com.norvitix.puremusic.model.PlaylistEntry

internal fun Pair<List<PlaylistEntry>, String?>.addSongsToPlaylist(component: LibraryFeature) {
    val songsPage = first
    val nextToken = second
    // The cast is unchecked, so this must run only while the state is already Content, or it
    // throws.
    val current = component.state.value.let { it as LibraryFeature.Content }
    component.state.value = current.copy(
        songs = current.songs + songsPage,
        selections = current.selections + songsPage.map { MutableValue(false) },
        uiState = UiState.Idle(
            hasMore = nextToken != null,
        ),
    )
    component.updateNextPageToken(nextToken)
    if (component.isOnline) {
        Preloader.preload(LibraryFeature.SongConverter.toSongs(songsPage))
    }
}
