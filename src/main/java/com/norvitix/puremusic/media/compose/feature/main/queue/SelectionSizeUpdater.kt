/*
 * Replaces the queue state with the given items and fresh unselected flags, then sets pageOffset
 * to the item count so later pages follow them. For example, 50 items give an offset of 50 and set
 * hasMore to true.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.CoroutineScope

internal class SelectionSizeUpdater(
    private val songs: SongsComponent,
    private val items: ArrayList<SongInfo?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val data = songs.queueState
        data.value = data.value.copy(
            items,
            false,
            items.map { MutableValue(false) },
            UiState.Idle(false, items.size > 45)
        )
        songs.pageOffset = items.size
    }
}
