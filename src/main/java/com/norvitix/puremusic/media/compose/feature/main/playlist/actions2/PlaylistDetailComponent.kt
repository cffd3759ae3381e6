package com.norvitix.puremusic.media.compose.feature.main.playlist.actions2

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.MessageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

class PlaylistDetailComponent(
    val playlistId: Long,
    playlistType: Int,
    val navigation: RootComponent,
    private val scope: CoroutineScope
) : PlaylistComponent() {

    private val playlistSource = MediaService.createForType(playlistId, playlistType)

    override val driveApi: MediaService
        get() = playlistSource

    override val isRefreshing: Boolean
        get() = true

    override val totalCount: Int
        get() = playlistSource.tabSpec.storedSortType

    override val playlists: List<SortSpec.SortType>
        get() = playlistSource.tabSpec.playlistSortTypes

    override val hasMore: Boolean
        get() = false

    override suspend fun updatePlaylist(
        playlistEntity: PlaylistEntity,
        token: String?,
        pageSize: Int,
        totalCount: Int
    ): Result<PaginatedResult<PlaylistWithSongs?>> {
        // The token argument is ignored and null is always passed, so every call fetches the first
        // page.
        return playlistSource.getSongsPage(
            playlistId = playlistEntity.id,
            playlistName = playlistEntity.name,
            token = null,
            pageSize = pageSize,
            totalCount = totalCount,
            groupValue = null
        )
    }

    override fun setSortOrder(order: SortSpec.SortType) {
        // The new order is stored first, so the reload that follows reads it.
        playlistSource.tabSpec.saveSortType(order)
        clearError()
    }

    override fun refresh() {
        clearError()
    }

    override fun clearError() {
        _state.value = _state.value.copy(
            isRefreshing = true
        )
        // Loading runs off the main thread; every state write below switches back to Main.
        scope.launch(Dispatchers.Default) {
            val result = playlistSource.loadPlaylistItems(null, 50, totalCount)
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    // A non-null next token means another page exists, which sets hasMore.
                    val (songs, next) = result.getOrThrow()
                    _state.value = _state.value.copy(
                        songs,
                        0,
                        false,
                        UiState.Idle(hasMore = next != null)
                    )
                } else {
                    // On failure the current songs stay in state; only the refreshing flag is
                    // cleared.
                    _state.value = _state.value.copy(
                        isRefreshing = false
                    )

                    // Falls back to a fixed text when the exception is missing or has no message.
                    MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load playlist failed")
                }
            }
        }
    }

    override fun loadMore() {

    }

    override fun retry() {

    }

    override fun deletePlaylist() {
        // Resetting to Initial marks a fresh first-page load of 50 items.
        _state.value = _state.value.copy(
            loadMoreState = UiState.Initial
        )
        scope.launch(Dispatchers.Default) {
            val result = playlistSource.loadPlaylistItems(null, 50, totalCount)
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    val (songs, next) = result.getOrThrow()
                    _state.value = _state.value.copy(
                        playLists = songs,
                        isRefreshing = false,
                        loadMoreState = UiState.Idle(hasMore = next != null)
                    )
                } else {
                    // Unlike clearError, a failure is kept in loadMoreState, and a fallback
                    // exception is stored when none was given.
                    _state.value = _state.value.copy(
                        loadMoreState = UiState.Failure(
                            result.exceptionOrNull() ?: Exception("load playlist failed")
                        )
                    )

                    MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load playlist failed")
                }
            }
        }
    }

    // Picks a random playlist from the current list and starts playing its songs.
    override fun reload() {
        val playLists = _state.value.playLists
        if (playLists.isNotEmpty()) {
            // The player is shown before the songs are fetched, not after.
            navigation.showPlayer()
            scope.launch(Dispatchers.Default) {
                // The index is drawn from 0 until size of the list captured above, so it is always
                // in range even if the state list changes while this coroutine runs.
                val idx = Random.nextInt(0, playLists.size)
                val playlistEntity = playLists[idx].playlistEntity
                val result = playlistSource.getSongsPage(
                    playlistId = playlistEntity.id,
                    playlistName = playlistEntity.name,
                    token = null,
                    pageSize = 50,
                    totalCount = 7,
                    groupValue = null
                )
                withContext(Dispatchers.Main) {
                    // The sheet is dismissed whether the load succeeded or failed.
                    navigation.dismissSheet()
                    if (result.isSuccess) {
                        // Entries without a song are dropped before the non-null assertion, so
                        // that assertion cannot throw here.
                        val songs = result.getOrThrow().first
                            .filter { playlistWithSong -> playlistWithSong.song != null }
                            .map { playlistWithSong ->
                                playlistWithSong.song!!
                            }
                        // An empty result starts nothing, leaving the current queue as it is.
                        if (songs.isNotEmpty()) {
                            PlaybackController.playFromQueue(
                                songs = songs,
                                startIndex = 0,
                                autoPlay = true,
                            )
                        }
                    }
                }
            }
        }
    }
}
