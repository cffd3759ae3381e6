/*
 * Appends a loaded page of songs to the queue state with one unselected flag per song and advances
 * pageOffset by the page size. An empty page only ends loading, with nothing more to fetch.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.CoroutineScope

internal class ItemsAppender(
    private val items: ArrayList<SongInfo?>,
    private val songs: SongsComponent,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (items.isNotEmpty()) {
            songs.pageOffset += items.size
            // Copies the current lists instead of changing them in place, so a new list is
            // published.
            val newList = ArrayList(songs.queueState.value.songList)
            newList.addAll(items)
            val newSelections = ArrayList(songs.queueState.value.selections)
            newSelections.addAll(items.map { MutableValue(false) })
            // A page of 50 sets hasMore to true, while a page of 45 or fewer sets it to false.
            songs.queueState.value = songs.queueState.value.copy(
                songList = newList,
                selections = newSelections,
                state = UiState.Idle(false, items.size > 45)
            )
        } else {
            songs.queueState.value = songs.queueState.value.copy(
                state = UiState.Idle(false, false)
            )
        }
    }
}
