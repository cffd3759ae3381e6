/*
 * Applies the result of loading a further page of album songs. Success appends the songs and one
 * unselected flag each, and sets hasMore from whether a next page token exists. It then refreshes
 * the track maximum, the paging text and the random-song cache.
 */
package com.norvitix.puremusic.media.compose.feature.album

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.model.SongDetail

fun Result<Pair<List<SongDetail>, String?>>.albumSongsLoaded(component: AlbumComponent) {
    if (isSuccess) {
        val (result, nextPageToken) = getOrThrow()
        component.viewData.value = component.viewData.value.copy(
            songs = component.viewData.value.songs + result,
            selects = component.viewData.value.selects + result.map { MutableValue(false) },
            loadMoreState = UiState.Idle(false, nextPageToken != null)
        )
        component.setSearchText(nextPageToken)
        component.maxTrackNumber.value = component.getMaxTrack(component.viewData.value.songs)
        RandomSongsHelper.cacheSongs(result)
    } else {
        // Unlike albumLoaded, a failure here leaves isRefreshing and loadMoreState as they were.
        MessageUtils.showMessage(exceptionOrNull()?.message ?: "load album songs failed")
    }
}
