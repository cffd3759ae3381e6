/*
 * Loads the songs of one album, identified by albumKey, and exposes them to the UI as observable
 * values. When the lifecycle reaches create, onRefresh fetches a first page of 20 and replaces the
 * list. onPlayAll fetches 50 more from the stored nextPageKey and appends them. Both calls run the
 * request on a background scope and apply the result on Dispatchers.Main. A null page key from the
 * service marks the last page and sets hasMore to false.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.main.albums.ComponentBase
import com.norvitix.puremusic.media.compose.feature.main.albums.FolderListCallbacks
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.createScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumComponent(
    private val albumId: Long,
    val albumKey: String,
    private val albumName: String,
    val root: RootComponent,
    componentContext: ComponentContext
): FolderListCallbacks, ComponentContext by componentContext {

    /**
     * SupervisorJob keeps one failed launch from cancelling the other requests in this scope.
     */
    private val scope = createScope(
        Dispatchers.Default + SupervisorJob()
    )

    val musicApi = MediaService.create(albumId)
    val state = MutableValue(ComponentBase.ViewData())
    val loading = MutableValue(true)
    /**
     * Cursor for the next page: null before the first load and after the last page, and replaced
     * after each successful response.
     */
    private var nextPageKey: String? = null

    init {
        // Refreshing from onCreate means the first fetch starts once the component is created, not
        // when it is constructed.
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onCreate() {
                super.onCreate()
                onRefresh()
            }
        })
    }

    override fun onFolderClick() {

    }

    override fun onPlayAll() {
        state.value = state.value.copy(loadMoreState = UiState.Initial)
        scope.launch(Dispatchers.Default) {
            val result = musicApi.getRandom(0L, albumKey, nextPageKey, 50)

            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (songs, nextPage) = result.getOrThrow()
                    // Appends instead of replacing: for example, 20 songs already loaded plus 50
                    // returned gives 70, and hasMore follows whether the service sent another key.
                    state.value = state.value.copy(
                        songs = state.value.songs + songs,
                        loadMoreState = UiState.Idle(false, hasMore = nextPage != null)
                    )
                    nextPageKey = nextPage
                } else {
                    // On failure the songs and nextPageKey stay unchanged, so a retry asks for the
                    // same page again.
                    state.value = state.value.copy(
                        loadMoreState = UiState.Failure(result.exceptionOrNull() ?: Exception("load album failed"))
                    )
                    MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load album failed")
                }
            }
        }
    }

    override fun onRefresh() {
        state.value = state.value.copy(isRefreshing = true)
        scope.launch(Dispatchers.Default) {
            // A null key starts again from the first page, with a smaller page size of 20.
            val result = musicApi.getRandom(0L, albumKey, null, 20)

            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (songs, nextPage) = result.getOrThrow()
                    // Replaces the whole list, so songs appended earlier are dropped on refresh.
                    state.value = state.value.copy(
                        songs = songs,
                        isRefreshing = false,
                        loadMoreState = UiState.Idle(false, hasMore = nextPage != null)
                    )
                    nextPageKey = nextPage
                } else {
                    // Only the spinner is cleared here, and the previously shown songs remain.
                    state.value = state.value.copy(isRefreshing = false)
                    MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load album failed")
                }
            }
        }
    }
}
