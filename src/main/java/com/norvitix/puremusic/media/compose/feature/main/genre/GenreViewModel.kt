/*
 * Loads a folder's genres page by page from a MediaService built for folderId and publishes them
 * through the inherited state. refresh fetches the first page and replaces the state; loadMore
 * fetches from the stored cursor and appends. Each fetch runs in viewModelScope, then switches to
 * the main dispatcher before writing the cursor and state together.
 */
package com.norvitix.puremusic.media.compose.feature.main.genre

import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.MessageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenreViewModel(private val folderId: Long, private val viewModelScope: CoroutineScope) : FolderListState() {

    val dataSource: MediaService = MediaService.MediaServiceFactory.create(folderId)

    private val pageSize: Int = 100
    /**
     * Next-page token from the last successful fetch. It is null before any fetch succeeds, so an
     * early loadMore requests the first page.
     */
    private var cursor: String? = null

    override fun hasMore():Boolean = true

    override fun refresh() {
        state.value = state.value.copy(isRefreshing = true)
        viewModelScope.launch {
            val result = dataSource.getGenresPage(null, pageSize)
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (items, cursor) = result.getOrThrow()
                    // The destructured cursor shadows the field, so this assignment keeps the
                    // token for the next loadMore.
                    this@GenreViewModel.cursor = cursor as String?
                    state.value = Loaded(false, items, UiState.Idle(false, cursor != null))
                } else {
                    state.value = state.value.copy(isRefreshing = false)
                    MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load genre failed")
                }
            }
        }
    }

    override fun loadMore() {
        // If this append fails, the loaded genres stay and only loadMoreState changes.
        state.value = state.value.copy(loadMoreState = UiState.Initial)
        viewModelScope.launch {
            val result = dataSource.getGenresPage(cursor, pageSize)
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (items, cursor) = result.getOrThrow()
                    this@GenreViewModel.cursor = cursor as String?
                    state.value = state.value.copy(
                        genres = state.value.genres + items,
                        loadMoreState = UiState.Idle(false, cursor != null)
                    )
                } else {
                    val error = result.exceptionOrNull()
                    val loadedState = state.value
                    state.value = loadedState.copy(
                        loadMoreState = UiState.Failure(error ?: Exception("load genre failed"))
                    )
                }
            }
        }
    }

    override fun retry() {
        // Restarts from the first page rather than repeating the failed append.
        refresh()
    }
}
