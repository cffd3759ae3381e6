/*
 * Builds the queue state from the song list held in the atomic reference. SongInfoBuilder converts
 * the songs, each song gets an unselected flag, and loading ends with nothing more to fetch.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.util.SongInfoBuilder
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class SelectionListLoader(
    private val itemsRef: AtomicReference<List<Song>?>,
    private val songs: SongsComponent,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The reference must be set before this runs, because a null value throws here.
        val selectionList = itemsRef.get()!!
        val selections = selectionList.map { MutableValue(false) }
        songs.queueState.value = songs.queueState.value.copy(
            items = SongInfoBuilder.buildSongInfoList(selectionList),
            selected = selections,
            state = UiState.Idle(hasMore = false)
        )
    }
}
