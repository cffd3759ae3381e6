/*
 * Applies the result of loading an artist together with its songs to the artist screen. On success
 * it sets the artist name, builds a fresh state with every song unselected and editing off, and
 * then records the artist and reports the songs to the load tracker. On failure it keeps the
 * current state apart from leaving edit mode, and shows a message.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.SongLoadTracker
import com.norvitix.puremusic.media.util.showMessage
import kotlinx.coroutines.CoroutineScope

class LoadArtistAction(
    private val result: Result<Pair<MediaService.ArtistWithSongs, String?>>,
    private val component: ArtistComponent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        result.fold(
            onSuccess = { (artistWithSongs, artistName) ->
                component.setArtistName(artistName)

                // 更新选择状态列表
                val selections = artistWithSongs.songs.map { MutableValue(false) }

                component.state.value = ArtistComponent.ArtistState(
                    albums = artistWithSongs.albums,
                    songs = artistWithSongs.songs,
                    songCount = artistWithSongs.songCount,
                    albumCount = artistWithSongs.albumCount,
                    artist = artistWithSongs.artist,
                    loadState = UiState.Idle(
                        isEmpty = false,
                        hasMore = artistName != null
                    ),
                    isEditing = false,
                    selections = selections
                )

                component.setArtist(artistWithSongs.artist)
                SongLoadTracker.onSongsLoaded(artistWithSongs.songs)
            },
            onFailure = { exception ->
                component.state.value = component.state.value.copy(isEditing = false)
                showMessage(exception.message ?: "load artist info and songs failed")
            }
        )
    }
}
