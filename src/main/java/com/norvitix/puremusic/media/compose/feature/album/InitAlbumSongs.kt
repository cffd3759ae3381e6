/*
 * Builds the album component's first page from local songs. It stores the first index of each disc
 * number in the cache and replaces the view data with one unselected flag per song. hasMore is
 * true when this list holds 200 or more songs.
 */
package com.norvitix.puremusic.media.compose.feature.album

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail

fun List<Song>.initAlbumSongs(component: AlbumComponent, album: ShowAlbum, songs: ArrayList<SongDetail>, maxTrack: Int) {
    for (index in this@initAlbumSongs.indices) {
        val song = this@initAlbumSongs[index]
        if (!component.cache.containsKey(song.discNumber)) {
            component.cache[song.discNumber] = index
        }
    }
    component.viewData.value = ViewData(
        album, songs, songs.map { MutableValue(false) },
        maxTrack, UiState.Idle(isEmpty = false, hasMore = this@initAlbumSongs.size >= 200)
    )
    // The maxTrack argument goes into ViewData, while maxTrackNumber is recomputed from the songs.
    component.maxTrackNumber.value = component.getMaxTrack(component.viewData.value.songs)
}
