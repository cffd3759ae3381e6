/*
 * Fetches genres from a remote service in pages of 100 on the given scope, and writes each result
 * into the shared state on the main dispatcher. Refresh and retry both replace the list with the
 * first page. loadMore appends the page named by the token from the last response, so the token
 * field carries the paging position between calls.
 */
package com.norvitix.puremusic.media.compose.feature.main.genre

import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.MessageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RemoteGenreStore(
    private val scope: CoroutineScope,
) : FolderListState() {

    val api = MediaService.create(-1L)
    private val pageSize = 100
    private var nextToken: String? = null

    override fun hasMore(): Boolean = false

    override fun refresh() {
        scope.launch {
            val result = api.getGenresPage(null, pageSize)
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (files, nextPageToken) = result.getOrThrow()
                    // A null token marks the last page, so hasMore in the Idle state turns false
                    // and LoadMoreCollector stops asking for more.
                    nextToken = nextPageToken as String?
                    val refreshItem = state.value.copy(
                        genres = files,
                        isRefreshing = false,
                        loadMoreState = UiState.Idle(false, nextToken != null)
                    )
                    state.value = refreshItem
                } else {
                    val item = state.value.copy(
                        isRefreshing = false,
                    )
                    state.value = item
                    // On failure the current list is kept; only the refreshing flag is cleared,
                    // and the error text or a fallback text is shown.
                    MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load genre failed")
                }
            }
        }
    }

    override fun loadMore() {
        // Leaving Idle before the request starts keeps LoadMoreCollector, which acts only on Idle,
        // from starting a second fetch while this one runs.
        val item = state.value.copy(loadMoreState = UiState.Initial)
        state.value = item
        scope.launch {
            val result = api.getGenresPage(nextToken, pageSize)
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (files, nextToken) = result.getOrThrow()
                    this@RemoteGenreStore.nextToken = nextToken as String?
                    val refreshItem = state.value.copy(
                        genres = state.value.genres + files,
                        loadMoreState = UiState.Idle(false, nextToken != null)
                    )
                    // For example, 100 loaded items plus a 100-item page gives 200, and hasMore
                    // follows the new token.
                    state.value = refreshItem
                } else {
                    val e = result.exceptionOrNull() ?: Exception("load genre failed")
                    val refreshItem = state.value.copy(
                        loadMoreState = UiState.Failure(e)
                    )
                    // A Failure state is not Idle, so scrolling does not fetch again by itself;
                    // retry reloads from the first page.
                    state.value = refreshItem
                }
            }
        }
    }

    override fun retry() {
        refresh()
    }
}
