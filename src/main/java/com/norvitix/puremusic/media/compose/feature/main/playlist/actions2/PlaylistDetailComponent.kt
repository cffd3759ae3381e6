/*
 * Loads playlists from a MediaService picked by playlist id and type, and can play a random one of
 * them. clearError and deletePlaylist each fetch the first 50 items on a background dispatcher.
 * They then write the outcome into the inherited state on the main dispatcher. setSortOrder and
 * refresh both go through clearError, so saving a sort reloads the list. reload reads playLists
 * from that state, so it does nothing until a load has filled it.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions2

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.model.PlaylistWrapper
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

    /**
     * Built once per component; every fetch and the tab spec's sort settings go through this one
     * source.
     */
    private val playlistSource = MediaService.createForType(playlistId, playlistType)

    override val driveApi: MediaService
        get() = playlistSource

    override val isRefreshing: Boolean
        get() = true

    /**
     * Read anew on each access, so a value saved by setSortOrder becomes the count argument of the
     * next fetch.
     */
    override val totalCount: Int
        get() = playlistSource.getTabSpec().getStoredSortType()

    override val playlists: List<SortSpec.SortType>
        get() = playlistSource.getTabSpec().getPlaylistSortTypes()

    override val hasMore: Boolean
        get() = false

    override suspend fun updatePlaylist(
        playlistEntity: PlaylistEntity,
        token: String?,
        pageSize: Int,
        totalCount: Int
    ): Result<Pair<List<PlaylistEntry>, *>> {
        // The token argument is ignored and null is always passed, so every call fetches the first
        // page. A server finds its playlist by the server's own id (extendId).
        @Suppress("UNCHECKED_CAST")
        return playlistSource.getSongsPage(
            playlistEntity.playListId,
            playlistEntity.extendId,
            null,
            pageSize,
            totalCount,
            null
        ) as Result<Pair<List<PlaylistEntry>, *>>
    }

    /**
     * Saving first matters: clearError reads totalCount inside its coroutine, so the new setting
     * feeds the reload it starts.
     */
    override fun setSortOrder(order: SortSpec.SortType) {
        playlistSource.getTabSpec().saveSortType(order)
        clearError()
    }

    override fun refresh() {
        clearError()
    }

    /**
     * Marks the state refreshing, then loads up to 50 items. On failure it clears refreshing and
     * shows the exception's message, or a fixed text when there is none.
     */
    override fun clearError() {
        state.value = state.value.copy(
            isRefreshing = true
        )
        scope.launch(Dispatchers.Default) {
            val result = playlistSource.getPlaylistItems(null, 50, totalCount)
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    // The result is cast unchecked to a list plus a nullable next token; a null
                    // token gives Idle(hasMore = false).
                    @Suppress("UNCHECKED_CAST") val (songs, next) = result.getOrThrow() as Pair<List<PlaylistWrapper>, String?>
                    // Positional copy: the first four state fields take the list, 0, false and the
                    // Idle state, in that order.
                    state.value = state.value.copy(
                        songs,
                        0,
                        false,
                        UiState.Idle(hasMore = next != null)
                    )
                } else {
                    state.value = state.value.copy(
                        isRefreshing = false
                    )

                    MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load playlist failed")
                }
            }
        }
    }

    override fun loadMore() {

    }

    override fun retry() {

    }

    /**
     * Resets loadMoreState to Initial and fetches the same first 50 items as clearError. Unlike
     * clearError, it records a failure in loadMoreState as Failure rather than only clearing
     * isRefreshing.
     */
    override fun deletePlaylist() {
        state.value = state.value.copy(
            loadMoreState = UiState.Initial
        )
        scope.launch(Dispatchers.Default) {
            val result = playlistSource.getPlaylistItems(null, 50, totalCount)
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    @Suppress("UNCHECKED_CAST") val (songs, next) = result.getOrThrow() as Pair<List<PlaylistWrapper>, String?>
                    state.value = state.value.copy(
                        playLists = songs,
                        isRefreshing = false,
                        loadMoreState = UiState.Idle(hasMore = next != null)
                    )
                } else {
                    state.value = state.value.copy(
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
        // Snapshot taken before launching, so the random index is drawn against this list even if
        // state changes meanwhile.
        val playLists = state.value.playLists
        if (playLists.isNotEmpty()) {
            navigation.showPlayer()
            scope.launch(Dispatchers.Default) {
                // The upper bound is exclusive: with 3 playlists idx is 0, 1 or 2.
                val idx = Random.nextInt(0, playLists.size)
                val playlistEntity = playLists[idx].playlistEntity
                val result = updatePlaylist(playlistEntity, null, 50, 7)
                withContext(Dispatchers.Main) {
                    // The sheet is dismissed whatever the outcome; a failed fetch ends here with
                    // no message.
                    navigation.dismissSheet()
                    if (result.isSuccess) {
                        val songs = result.getOrThrow().first
                            .filter { playlistWithSong -> playlistWithSong.song != null }
                            .map { playlistWithSong ->
                                playlistWithSong.song!!
                            }
                        // Entries without a song were dropped above, so a playlist with no songs
                        // plays nothing; otherwise playback starts at the first song.
                        if (songs.isNotEmpty()) {
                            PlaybackController.playFromQueue(
                                songs,
                                0,
                                true,
                            )
                        }
                    }
                }
            }
        }
    }
}
