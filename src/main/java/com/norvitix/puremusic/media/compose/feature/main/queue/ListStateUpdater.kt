/*
 * Publishes the given selection flags to songs.items, then replaces the queue state with the given
 * items, a fresh false flag per item and an idle state with no more to load, and finally calls
 * refreshFlags.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.CoroutineScope

internal class ListStateUpdater(
    private val songs: SongsComponent,
    private val selections: ArrayList<MutableValue<Boolean>>,
    private val items: ArrayList<SongInfo?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        songs.items.value = selections
        songs.queueState.value = songs.queueState.value.copy(
            items,
            false,
            items.map { MutableValue(false) },
            UiState.Idle(hasMore = false)
        )
        songs.refreshFlags()
    }
}
