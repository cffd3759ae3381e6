/*
 * Pages songs from a MediaService picked by playlistId and settingKey, lets the user tick songs,
 * and sends the ticked song ids to the router to add them to the playlist. refresh loads the first
 * page on a background dispatcher and, on Main, replaces queueState with new items and one
 * unticked flag per item. loadMore2 then appends later pages using the continuation value kept in
 * title2. Every page fetch uses the sort order stored under settingKey.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.add.drive

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.settings2.SortOrderSettings
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaylistScreen (
    private val playlistId: Long,
    private val settingKey: Int,
    router: RootComponent,
    scope: CoroutineScope,
    componentContext: ComponentContext,
): BaseQueueComponent(router, scope, componentContext) {

    private val repository: MediaService = MediaService.MediaServiceFactory.createForType(playlistId, settingKey)
    /**
     * Continuation value returned by the last page load; refresh ignores it and starts again from
     * null, while loadMore2 passes it on.
     */
    private var title2: String? = null

    override fun canLoadMore(): Boolean = true

    /**
     * Requests 30 items from title2 but does not advance title2; a failed result becomes an empty
     * list.
     */
    override suspend fun fetchNextPage(): List<SongDetail> {
        return repository.getFolderItems(SortOrderSettings.getSongSortOrder(settingKey), title2, 30)
            .getOrNull()?.first ?: emptyList()
    }

    override fun refreshQueue() {
        val stateValue = queueState.value
        // Pairs items with selected by index, so both lists must stay the same length; refresh and
        // loadMore2 keep them in step.
        val selectedItems = stateValue.items.filterIndexed { index, _ ->
            stateValue.selected[index].value
        }
        if (selectedItems.isNotEmpty()) {
            // The router is called only when at least one song is ticked.
            router.addSongsToPlaylist(selectedItems.map { it.song.id }, playlistId)
        }
    }

    override fun getDisplayList(): List<SongDetail> {
        return repository.getTabSpec().items
    }

    override fun playItemAt(index: Int) {
        // The tapped index is stored as the song sort order, and the list is reloaded in that
        // order; getCurrentIndex reads the same stored value back.
        SortOrderSettings.setSongSortOrder(settingKey, index)
        refresh()
    }

    override fun getCurrentIndex(): Int {
        return SortOrderSettings.getSongSortOrder(settingKey)
    }

    override fun refresh() {
        // Setting loading before the launch makes loadMore2 return early until this load finishes
        // and clears it.
        queueState.value = queueState.value.copy(loading = true)
        scope.launch(Dispatchers.Default) {
            val result = repository.getFolderItems(SortOrderSettings.getSongSortOrder(settingKey), null, 20)

            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    // For example, 20 songs with a non-null next give hasMore true; an empty list
                    // gives false even when next is non-null.
                    val (list, next) = result.getOrThrow()
                    this@PlaylistScreen.title2 = next
                    queueState.value = QueueComponent.Data(
                        list,
                        false,
                        List(list.size) { MutableValue(false) },
                        UiState.Idle(hasMore = next != null && list.isNotEmpty())
                    )
                } else {
                    queueState.value = queueState.value.copy(loading = false)
                    MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load data failed")
                }
            }
        }

        scope.launch(Dispatchers.Default) {
            val result = repository.getSongCount()
            withContext(Dispatchers.Main) {
                // Only a failure of the song count is surfaced, as a message.
                result.onFailure { MessageUtils.showMessage(it.message ?: "load data failed") }
            }
        }
    }

    override fun loadMore2() {
        if (queueState.value.loading) {
            return
        }
        // Marks the list as fetching while the next page loads.
        queueState.value = queueState.value.copy(uiState = UiState.Initial)
        scope.launch(Dispatchers.Default) {
            val result = repository.getFolderItems(SortOrderSettings.getSongSortOrder(settingKey), title2, 20)
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (list, next) = result.getOrThrow()
                    this@PlaylistScreen.title2 = next
                    val current = queueState.value
                    // Append the next page and its unselected flags
                    queueState.value = current.copy(
                        items = current.items + list,
                        selected = current.selected + List(list.size) { MutableValue(false) },
                        uiState = UiState.Idle(hasMore = next != null && list.isNotEmpty())
                    )
                } else {
                    // After a failure, hasMore is set back to true so a later loadMore2 can try
                    // the same page again.
                    queueState.value = queueState.value.copy(uiState = UiState.Idle(hasMore = true))
                    MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load data failed")
                }
            }
        }
    }

    override fun release() {

    }

}
