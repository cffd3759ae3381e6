/*
 * Puts a full song list into the artist screen state and appends new selection flags, all in one
 * state write.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

class AppendSongsAction(
    private val component: ArtistComponent,
    private val newSelections: List<MutableValue<Boolean>>,
    private val newSongs: List<SongDetail>,
    private val songs: List<SongDetail>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val currentState = component.state.value
        // Old flags keep their positions and new flags go on the end, so flag i stays matched to
        // song i as long as newSelections lines up with the added songs.
        val combinedSelections = component.state.value.selections + newSelections

        component.state.value = currentState.copy(
            songs = songs,
            loadState = UiState.Idle(
                isEmpty = false,
                hasMore = songs.size < component.getTotalSongCount()
            ),
            selections = combinedSelections
        )
    }
}
