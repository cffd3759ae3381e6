/*
 * Applies one page of an artist's songs to the screen state. On success the page is added after
 * the songs already shown, with a false selection flag for each new song. On failure the load
 * state becomes Failure and a message is shown.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.SongLoadTracker
import com.norvitix.puremusic.media.util.showMessage
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

class LoadArtistSongsAction(
    private val result: Result<Pair<List<SongDetail>, String?>>,
    private val component: ArtistComponent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        result.fold(
            onSuccess = { (songs, artistName) ->
                component.setArtistName(artistName)
                val selections = songs.map { MutableValue(false) }
                component.state.value = component.state.value.copy(
                        songs = component.state.value.songs + songs,
                        loadState = UiState.Idle(
                            isEmpty = false,
                            hasMore = artistName != null
                        ),
                        selections = component.state.value.selections + selections
                    )
                SongLoadTracker.onSongsLoaded(songs)
            },
            onFailure = { exception ->
                component.state.value =
                    component.state.value.copy(loadState = UiState.Failure(exception))
                showMessage(exception.message ?: "load artist songs failed")
            }
        )
    }
}
