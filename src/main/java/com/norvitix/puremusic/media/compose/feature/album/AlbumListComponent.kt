/*
 * Loads a paged list of albums for one artist and album id and publishes it as a ViewState in a
 * Decompose MutableValue that the album grid reads. Each fetch runs on a Default-dispatcher
 * coroutine, and its result is applied on Main. loadAlbums replaces the whole list and stores the
 * page token. loadMore then appends the next page using that token. The first load starts at
 * construction and runs again on every onResume, which restarts paging.
 */
package com.norvitix.puremusic.media.compose.feature.album

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.main.albums.AlbumGridComponent as AlbumsComponent
import com.norvitix.puremusic.media.compose.feature.main.albums.AlbumsModel.ViewState
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponentBase
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.ShowAlbum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumListComponent(
    private val artistId: Long,
    val albumId: Long,
    val artistName: String,
    val artistInfo: RootComponent,
    context: ComponentContext,
) : RootComponentBase(context), AlbumsComponent {
    /**
     * SupervisorJob keeps one failed load from cancelling other loads launched in this scope.
     */
    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())
    private val settings = MusicRepository.getInstance()

    val uiState = MutableValue(ViewState())

    private val albumRepository = MediaService.create(artistId)
    /**
     * Null requests the first page. Each successful load stores the token it returns, and loadMore
     * passes it back.
     */
    private var nextPageToken: String? = null

    init {
        loadAlbums()
    }

    private fun loadAlbums() {
        // The loading flag is cleared either by the full ViewState replacement on success or by
        // the copy on failure.
        uiState.value = uiState.value.copy(isLoading = true)
        scope.launch(Dispatchers.Default) {
            val genreSongs = albumRepository.getGenreSongs(albumId, artistName, null, 30)
            withContext(Dispatchers.Main) {
                if (genreSongs.isSuccess) {
                    // getOrThrow cannot throw here because isSuccess was just checked. A null
                    // token gives hasMore = false.
                    val (albums, nextPageToken) = genreSongs.getOrThrow()
                    uiState.value = ViewState(
                        @Suppress("UNCHECKED_CAST") (albums as List<ShowAlbum>),
                        false,
                        UiState.Idle(hasMore = nextPageToken != null)
                    )
                    // The qualifier is needed because the destructured local of the same name
                    // shadows the field.
                    this@AlbumListComponent.nextPageToken = nextPageToken
                } else {
                    uiState.value = uiState.value.copy(isLoading = false)
                    // A fixed fallback text is used when the exception is missing or has no
                    // message.
                    val message = genreSongs.exceptionOrNull()?.message?: "获取失败"
                    MessageUtils.showMessage(message)
                }
            }

        }
    }

    override fun onStart() {

    }

    override fun loadMore() {
        // The state is set to Initial while the page is fetched. isLoading is left untouched, so
        // the existing list stays visible.
        uiState.value = uiState.value.copy(state = UiState.Initial)
        scope.launch(Dispatchers.Default) {
            val genreSongs = albumRepository.getGenreSongs(albumId, artistName, nextPageToken, 30)
            withContext(Dispatchers.Main) {
                if (genreSongs.isSuccess) {
                    val (albums, nextToken) = genreSongs.getOrThrow()
                    // The new page is appended to the current albums. For example, 30 shown plus
                    // 30 fetched gives 60.
                    uiState.value = uiState.value.copy(
                        albums = uiState.value.albums + @Suppress("UNCHECKED_CAST") (albums as List<ShowAlbum>),
                        state = UiState.Idle(hasMore = nextToken != null)
                    )
                    nextPageToken = nextToken
                } else {
                    val message = genreSongs.exceptionOrNull()?.message ?: "获取失败"
                    val exception = genreSongs.exceptionOrNull()
                    MessageUtils.showMessage(message)
                    // Already loaded albums are kept. The failure holds the original exception, or
                    // a new one built from the message if there is none.
                    uiState.value = uiState.value.copy(state = UiState.Failure(exception?: Exception(message)))
                }
            }

        }
    }

    override fun onResume() {
        // Reloading from the first page replaces any appended pages and resets the stored token.
        loadAlbums()
    }

}
