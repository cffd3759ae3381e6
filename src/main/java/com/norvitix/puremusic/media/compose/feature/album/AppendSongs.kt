/*
 * Appends local songs to the album component's list. It records in the cache the first index of
 * each disc number within the receiver list. More pages count as available when the receiver holds
 * at least 200 songs.
 */
package com.norvitix.puremusic.media.compose.feature.album

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.SongDetail

fun List<Song>.appendSongs(component: AlbumComponent, songs: ArrayList<SongDetail>) {
    val newSongs = ArrayList<SongDetail>(this@appendSongs.size + component.viewData.value.songs.size)
    newSongs.addAll(component.viewData.value.songs)
    newSongs.addAll(songs)
    for (index in this@appendSongs.indices) {
        val song = this@appendSongs[index]
        // Only the first occurrence of a disc number is stored. Keys already set by earlier calls
        // are kept.
        if (!component.cache.containsKey(song.discNumber)) {
            component.cache[song.discNumber] = index
        }
    }
    component.viewData.value = component.viewData.value.copy(
        songs = newSongs,
        selects = component.viewData.value.selects + songs.map { MutableValue(false) },
        loadMoreState = UiState.Idle(isEmpty = false, hasMore = this@appendSongs.size >= 200)
    )
    component.maxTrackNumber.value = component.getMaxTrack(component.viewData.value.songs)
}
