/*
 * Shows a genre's songs, albums and artists from a remote media service. It loads the first page
 * when the lifecycle is created and appends more pages on demand. Requests run in a coroutine
 * scope on the default dispatcher, and their results are written to the shared state on the main
 * dispatcher. nextPageToken links the two loaders: refresh sets it from the first page, and
 * loadMore sends it and replaces it with the next token. Each song gets a matching selection flag,
 * and playback uses the current song list.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenreDetailComponent(
    targetId: Long,
    val genreId: Long,
    val genreName: String,
    private val genreKey: String,
    root: RootComponent,
    componentContext: ComponentContext
) : DetailComponent(componentContext, root, targetId),
    ComponentContext by componentContext {

    /**
     * SupervisorJob keeps one failed request from cancelling the other coroutines in this scope.
     */
    private val scope =
        LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    private val api = MediaService.MediaServiceFactory.create(targetId)

    /**
     * Token for the next page; null once a response reports no further pages.
     */
    private var nextPageToken: String? = null

    init {
        // The first page is fetched when the lifecycle reaches created, not in the constructor.
        lifecycle.subscribe(onCreate = { refresh() })
    }

    override val title: String
        get() = genreKey
    override val isSelectable: Boolean
        get() = true
    override val isEditable: Boolean
        get() = true

    override fun onSelect(index: Int) {
        state.value.songs.size
        // Queues the whole list and starts playback at the chosen index.
        PlaybackController.playFromQueue(state.value.songs, index, true)
    }

    override fun loadMore() {
        state.value = state.value.copy(loadMoreState = UiState.Initial)
        scope.launch(Dispatchers.Default) {
            // Asks for 50 items after nextPageToken and keeps only SongDetail entries, treating a
            // null list as empty.
            val result = api.getRecent(genreId, genreName, nextPageToken, 50).map { (songs, token) -> songs.orEmpty().filterIsInstance<SongDetail>() to token }
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (songs, token) = result.getOrThrow()
                    nextPageToken = token
                    // One false flag per new song keeps selects index-aligned with songs, e.g. 50
                    // existing plus 50 new gives 100 of each.
                    val newSelects = songs.map { MutableValue(false) }
                    state.value = state.value.copy(
                        songs = state.value.songs + songs,
                        selects = state.value.selects + newSelects,
                        loadMoreState = UiState.Idle(hasMore = token != null)
                    )
                } else {
                    val error = result.exceptionOrNull()
                    state.value = state.value.copy(
                        loadMoreState = UiState.Failure(error ?: Exception("load genre detail failed"))
                    )
                    MessageUtils.showMessage(error?.message ?: "load genre detail failed")
                }
            }
        }
    }

    override fun playAll() {
        PlaybackController.playFromQueue(state.value.songs, 0, true)
    }

    override fun refreshData() {
        refresh()
    }

    private fun refresh() {
        state.value = state.value.copy(isRefreshing = true)
        scope.launch(Dispatchers.Default) {
            // Starts over with a null token and a page size of 50.
            val result = api.getStarred(genreId, genreName, null, 50)
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (details, token) = result.getOrThrow()
                    nextPageToken = token
                    val selects = details.songs.map { MutableValue(false) }
                    // The state is replaced rather than copied, so previously appended pages and
                    // selections are discarded.
                    state.value = ViewData(
                        songs = details.songs.filterIsInstance<SongDetail>(),
                        selects = selects,
                        albums = details.albums.filterNotNull(),
                        artists = details.artists.filterNotNull(),
                        0,
                        showAlbumMore = details.albums.size > 5,
                        isRefreshing = false,
                        loadMoreState = UiState.Idle(hasMore = token != null)
                    )
                } else {
                    val error = result.exceptionOrNull()
                    MessageUtils.showMessage(error?.message ?: "load genre detail failed")
                    // On failure the old content stays and only the refreshing flag is cleared.
                    state.value = state.value.copy(isRefreshing = false)
                }
            }
        }
    }
}
