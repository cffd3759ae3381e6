/*
 * Applies one playlist page result to AddSongsComponent. On success it sets the title, appends the
 * songs with matching unselected flags, and records whether more pages remain. On failure it keeps
 * the existing data and stores the error.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.SongDetail

internal class QueueLoader(
    private val result: Result<Pair<List<SongDetail>, String?>>,
    private val controller: AddSongsComponent
) {

    fun load() {
        if (result.isSuccess) {
            val (songList, playlistName) = result.getOrThrow()
            controller.setTitle(playlistName)

            val oldSelected = controller.queueState.value.selected
            // Adding one false flag per new song keeps selected aligned with items by index.
            val newSelected = ArrayList(oldSelected).apply {
                addAll(List(songList.size) { MutableValue(false) })
            }

            val newItems = controller.queueState.value.items + songList
            // hasMore is true only when a name came back and the page was non-empty, so an empty
            // page ends paging.
            controller.queueState.value = controller.queueState.value.copy(
                items = newItems,
                selected = newSelected,
                state = UiState.Idle(hasMore = playlistName != null && songList.isNotEmpty())
            )
        } else {
            val error = result.exceptionOrNull()!!
            controller.queueState.value = controller.queueState.value.copy(
                state = UiState.Failure(error)
            )
        }
    }
}
