/*
 * Loads album pages from a media service into shared UI state and starts random playback. load
 * fetches from a null cursor and replaces the list, while refresh fetches from the stored cursor
 * and appends. Both fetch on Dispatchers.Default and write state on Main. playRandom plays the
 * songs of one loaded album.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

/**
 * Covers the unchecked casts of the service results below.
 */
@Suppress("UNCHECKED_CAST")
class AlbumComponent(
    private val albumId: Long,
    root: RootComponent,
    scope: CoroutineScope,
    context: ComponentContext
) : ComponentBase(root, scope, context) {

    val driveApi = MediaService.create(albumId)

    /**
     * Paging cursor from the last successful fetch; it is kept unchanged on failure or on an empty
     * page.
     */
    private var cursor: String? = null

    /**
     * Always true; only loadMoreState tells whether a next page exists.
     */
    override fun canLoadMore(): Boolean = true

    /**
     * Reuses load, which replaces the list with the first page.
     */
    override fun loadMore() {
        load()
    }

    override fun resume() {

    }

    override fun release() {

    }

    override fun load() {
        state().value = state().value.copy(isRefreshing = true)
        scope.launch(Dispatchers.Default) {
            val result = driveApi.getAlbumsPage(0, null, 50).map { it as Pair<List<ShowAlbum>, String?> }
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    // This cursor shadows the field, so the write below is qualified.
                    val (list, cursor) = result.getOrThrow()
                    state().value = state().value.copy(
                        albums = list,
                        isRefreshing = false,
                        loadMoreState = UiState.Idle(false, cursor != null)
                    )
                    this@AlbumComponent.cursor = cursor
                } else {
                    state().value = state().value.copy(isRefreshing = false)
                    MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load album failed")
                }
            }
        }
    }

    override fun refresh() {
        state().value = state().value.copy(loadMoreState = UiState.Initial)
        scope.launch(Dispatchers.Default) {
            // Uses the cursor stored by the last load or refresh, so the returned page continues
            // the list.
            val result = driveApi.getAlbumsPage(0, cursor, 50).map { it as Pair<List<ShowAlbum>, String?> }
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (newSongs, nextCursor) = result.getOrThrow()
                    if (newSongs.isNotEmpty()) {
                        val updatedSongs = state().value.albums + newSongs
                        state().value = state().value.copy(
                            albums = updatedSongs,
                            loadMoreState = UiState.Idle(false, nextCursor != null)
                        )
                        this@AlbumComponent.cursor = nextCursor
                    } else {
                        // An empty page ends paging and leaves the cursor as it was.
                        state().value = state().value.copy(loadMoreState = UiState.Idle(false, false))
                    }
                } else {
                    // Failure keeps the cursor, so the next refresh asks for the same page.
                    state().value = state().value.copy(loadMoreState = UiState.Failure(result.exceptionOrNull() ?: Exception("load folder next page error")))
                }
            }
        }
    }

    override fun playRandom() {
        // The navigation stack is reset before an album is chosen.
        root.resetStack()
        scope.launch {
            val currentSongs = state().value.albums
            if (currentSongs.isNotEmpty()) {
                // The index runs from 0 to size - 1; with 3 albums it is 0, 1 or 2.
                val randomIndex = Random.nextInt(0, currentSongs.size)
                val randomItem = currentSongs[randomIndex]
                // Only the first element of the result pair is kept, as the song list.
                val result = driveApi.getAlbums(randomItem.album.id, randomItem.album.albumName, null, 50, 0).map { it.first as List<SongDetail> }
                withContext(Dispatchers.Main) {
                    if (result.isSuccess) {
                        PlaybackController.playFromQueue(
                            result.getOrThrow(),
                            0,
                            true
                        )
                    } else {
                        MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "play error")
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    MessageUtils.showMessage("no songs")
                }
            }
        }
    }

    override fun retry() {
        load()
    }

    /**
     * Lets outside code choose where the next refresh starts.
     */
    fun setCursor(cursor: String?) {
        this.cursor = cursor
    }
}
