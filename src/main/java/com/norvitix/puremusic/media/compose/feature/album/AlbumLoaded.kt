/*
 * Applies the result of a first album load to the album component. Success replaces the whole view
 * data, with one unselected flag per song, and sets hasMore only when a next page token came back.
 * Failure keeps the current data, clears the refreshing flag and shows the error.
 */
package com.norvitix.puremusic.media.compose.feature.album

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.RandomSongsHelper

fun Result<Pair<MediaService.AlbumWithSongs, String?>>.albumLoaded(component: AlbumComponent) {
    if (isSuccess) {
        val (album, nextPageToken) = getOrThrow()
        component.viewData.value = ViewData(
            album.album,
            album.songs, album.songs.map { MutableValue(false) },
            album.songs.size, UiState.Idle(false, nextPageToken != null),
            isRefreshing = false
        )
        // This reads viewData just after it was replaced, so the maximum covers only the newly
        // loaded songs.
        component.maxTrackNumber.value = component.getMaxTrack(component.viewData.value.songs)
        component.setSearchText(nextPageToken)
        component.saveAlbum(album.album)
        RandomSongsHelper.cacheSongs(album.songs)
    } else {
        component.viewData.value = component.viewData.value.copy(isRefreshing = false)
        MessageUtils.showMessage(exceptionOrNull()?.message ?: "load album songs failed")
    }
}
