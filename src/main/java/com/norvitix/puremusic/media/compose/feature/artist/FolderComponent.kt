/*
 * Shows one artist's songs and albums, loaded from a remote media service or from the local
 * repository depending on whether the folder fetched at construction is remote. All screen data
 * sits in one MutableValue of ViewData. Work runs on a Default-dispatcher scope, and the state is
 * then replaced with copy on the main dispatcher. Songs come in pages: loadData fills the first
 * page, refresh appends the next one, and loadAll fetches all remaining songs before handing them
 * to PlaybackController. The selects list holds one flag per song, and each update that changes
 * songs also replaces or extends selects to match.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.compose.drivescan.ScrollToPlayComponent
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.MediaCaches
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.AlbumItemLoader
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SongInfoBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class FolderComponent(
    val userId: Long,
    val folderId: Long,
    val folderPath: String,
    val root: RootComponent,
    componentContext: ComponentContext) : ComponentContext by componentContext {

    /**
     * Starts from the shared placeholder state with the unknown artist until the first load
     * finishes.
     */
    val state = MutableValue(defaultState)
    /**
     * SupervisorJob keeps one failed launch from cancelling the other coroutines started on this
     * scope.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())
    val repository = MusicRepository.getInstance()

    /**
     * The default of 20 is used for remote pages, and loadLocalData may widen it to Int.MAX_VALUE
     * for small artists.
     */
    private var pageSize = 20
    /**
     * Null until the first remote load succeeds; it then holds the service's cursor for the next
     * page, which refresh and loadItems pass back.
     */
    private var pageToken: String? = null

    /**
     * runBlocking holds the constructing thread until getFolder returns.
     */
    val folder: Folder? = runBlocking {
        DriveHolder.drive.getFolder(userId)
    }
    private var subscription: DefaultRootComponent.Subscription? = null

    /**
     * A null folder counts as local.
     */
    val remote: Boolean = folder?.isRemote ?: false

    /**
     * The lambda reads state each time, so the selection follows the selects list even after state
     * is replaced.
     */
    val selection = SelectionState(componentContext) { state.value.selects }

    val actionMenu = ScrollToPlayComponent(componentContext)

    init {
        lifecycle.subscribe(
            onDestroy = {
                subscription
            }
        )
        loadData()
    }


    /**
     * A remote folder never counts as empty, even before its first page arrives. A local one is
     * empty only when both songs and albums are empty.
     */
    fun isEmpty(): Boolean {
        if (folder != null && folder.isRemote) {
            return false
        }

        return state.value.songs.isEmpty() && state.value.albums.isEmpty()
    }

    /**
     * Matches by song id against the loaded pages only. It returns -1 when there is no
     * PlayManager, when the current item is the empty placeholder, or when the playing song sits
     * on a page not yet loaded.
     */
    fun findCurrentIndex(): Int {
        val currentSong = PlayManager.getInstance()?.currentItem ?: return -1
        if (currentSong != MediaItemUtils.emptySong) {
            state.value.songs.forEachIndexed { index, songItem ->
                if (songItem.song.id == currentSong.song.id) return index
            }
        }
        return -1
    }


    fun addToQueue(position: Int) {
        loadAll(false) { songs ->
            PlaybackController.playNextById(songs, position, true)
        }
    }

    fun removeSelected() {
        // The selects flags are read by song position, so this relies on selects being at least as
        // long as songs.
        val selectSongs = state.value.songs.filterIndexed { index, _ ->
            state.value.selects[index].value
        }
        // Does nothing without a selection. Remote folders pass song paths along with userId, and
        // local ones pass song ids.
        selectSongs.takeIf { it.isNotEmpty() }?.let {
            if (folder != null && folder.isRemote) {
                root.addRemoteItems(it.map { songItem -> songItem.song.path }, userId)
            } else {
                root.addItems(it.map { songItem -> songItem.song.id })
            }
        }
    }


    fun playSelected() {
        val selectSongs = state.value.songs.filterIndexed { index, _ ->
            state.value.selects[index].value
        }
        selectSongs.takeIf { it.isNotEmpty() }?.let {
            PlaybackController.addSongs(it)
        }
    }

    fun reload() {
        loadData()
    }

    fun playAll() {
        loadAll(false) { songs ->
            PlaybackController.addSongs(songs)
        }
    }

    /**
     * forceLoad is true, so the full list is loaded whatever the setting. Index 0 goes to playAt
     * at position 0, and any other index goes to playAll.
     */
    fun playAt(index: Int) {
        loadAll(true) { songs ->
            if (index == 0) {
                PlaybackController.playAt(songs, 0, true)
            } else {
                PlaybackController.playAll(songs, true)
            }
        }
    }

    private fun loadData() {
        if (folder != null && folder.isRemote) {
            loadRemoteData()
        } else {
            loadLocalData()
        }
    }

    private fun loadRemoteData() {
        // isRefreshing is set before the launch, and both the success and failure branches clear
        // it.
        state.value = state.value.copy(isRefreshing = true)
        scope.launch(Dispatchers.Default) {
            val result = MediaService.create(userId).getArtistDetail(folderId, folderPath, null, pageSize)
            withContext(Dispatchers.Main) {
                // On success the songs and selects are replaced, not appended, and any earlier
                // error is cleared. On failure the loaded songs stay, and the message, or an empty
                // string, is stored.
                result.onSuccess { (artist, songs, nextPageToken) ->
                    pageToken = nextPageToken
                    state.value = state.value.copy(
                        songs = songs,
                        artist = artist,
                        loadMoreState = UiState.Idle(false, nextPageToken != null),
                        isRefreshing = false,
                        selects = songs.map { MutableValue(false) }.toMutableList(),
                        error = ""
                    )
                    // Runs only after a successful remote load, and it starts its own coroutine.
                    saveArtist(artist)
                }.onFailure { error ->
                    state.value = state.value.copy(isRefreshing = false, error = error.message ?: "")
                }
            }
        }
    }

    private fun loadLocalData() {
        scope.launch(Dispatchers.Default) {
            // If the repository has no such artist, the state is left unchanged.
            val artist = repository.getArtist(folderId) ?: return@launch
            val songCount = repository.getSongCount(folderId)
            // Large artists are paged, small ones are loaded in one go.
            pageSize = if (songCount > 300) 20 else Int.MAX_VALUE
            // For example, 500 songs give a page of 20, and songs.size 20 >= 20 marks more to
            // load. 120 songs load all 120, and 120 >= Int.MAX_VALUE is false, so hasMore is
            // false.
            val songs = repository.getSongs(folderId, pageSize, 0)
            // Only the first 5 albums are loaded here, while albumCount holds the full total.
            val albums = AlbumItemLoader.load(repository.getAlbums(folderId, 5), repository)
            val albumCount = repository.getAlbumCount(folderId)
            val songItems = toSongItems(songs)
            val selects = songItems.map { MutableValue(false) }
            withContext(Dispatchers.Main) {
                state.value = state.value.copy(
                    albums = albums,
                    songs = songItems,
                    songCount = songCount,
                    albumCount = albumCount,
                    artist = ArtistWrapper(artist, -1L, null),
                    loadMoreState = UiState.Idle(false, songs.size >= pageSize),
                    selects = selects.toMutableList()
                )
            }
        }
    }

    /**
     * Applies only to a known local folder. Once the repository removal finishes, the screen
     * reloads from scratch.
     */
    fun removeOutput() {
        if (folder != null && !folder.isRemote) {
            scope.launch(Dispatchers.Default) {
                repository.removeArtist(folderId)
                withContext(Dispatchers.Main) {
                    loadData()
                }
            }
        }
    }

    fun refresh() {
        if (folder != null && folder.isRemote) {
            // Loading makes canLoadMore return false until the request ends.
            state.value = state.value.copy(loadMoreState = UiState.Loading)
            scope.launch(Dispatchers.Default) {
                val result = MediaService.create(userId).getArtistSongs(
                    folderId,
                    folderPath,
                    pageToken,
                    this@FolderComponent.pageSize
                )
                withContext(Dispatchers.Main) {
                    result.onSuccess { (songs, nextPageToken) ->
                        pageToken = nextPageToken
                        state.value = state.value.copy(
                            songs = state.value.songs + songs,
                            loadMoreState = UiState.Idle(false, nextPageToken != null),
                            selects = (state.value.selects + songs.map { MutableValue(false) }).toMutableList()
                        )
                    }.onFailure {
                        // On failure, hasMore stays true, so the same page token can be requested
                        // again.
                        state.value = state.value.copy(loadMoreState = UiState.Idle(false, true))
                    }
                }
            }
        } else {
            state.value = state.value.copy(loadMoreState = UiState.Loading)
            scope.launch(Dispatchers.Default) {
                // The offset is the number of songs already loaded. With 40 loaded and pageSize
                // 20, rows 40 to 59 are read.
                val songs = repository.getSongs(folderId, pageSize, state.value.songs.size)
                val newSongs = ArrayList<SongDetail>(songs.size + state.value.songs.size)
                newSongs.addAll(state.value.songs)
                newSongs.addAll(toSongItems(songs))
                val selects = songs.map { MutableValue(false) }

                withContext(Dispatchers.Main) {
                    state.value = state.value.copy(
                        songs = newSongs,
                        loadMoreState = UiState.Idle(false, songs.size >= pageSize),
                        selects = (state.value.selects + selects).toMutableList()
                    )
                }
            }
        }
    }

    // Hands the full song list to the callback, loading the remaining pages first when needed.
    private fun loadAll(forceLoad: Boolean, callback: (List<SongDetail>) -> Unit) {
        // When the setting is off and nothing forces a load, the callback runs at once with the
        // loaded songs, on the caller's thread.
        if (!AppSettings.loadAllSongsOnPlay && !forceLoad) {
            callback(state.value.songs)
            return
        }
        // The loading overlay is shown only for remote folders whose load-more state isn't an idle
        // state with no pages left.
        val showLoading = (folder?.isRemote ?: false) && !canLoadMore()
        if (showLoading) {
            root.showLoading()
        }
        scope.launch(Dispatchers.Default) {
            val songs = loadItems()
            withContext(Dispatchers.Main) {
                if (showLoading) {
                    root.hideLoading()
                }
                callback(songs)
            }
        }
    }

    /**
     * Returns the full list without touching state. If every page is loaded, it returns the
     * current songs. A remote folder fetches all remaining songs from pageToken and falls back to
     * the loaded songs on failure. A local folder reads everything past the loaded count.
     */
    private suspend fun loadItems(): List<SongDetail> {
        if (canLoadMore()) {
            return state.value.songs
        }
        if (folder != null && folder.isRemote) {
            val result = MediaService.create(userId).getArtistSongs(folderId, folderPath, pageToken, Int.MAX_VALUE)
            if (result.isSuccess) {
                return state.value.songs + result.getOrThrow().first
            }
            return state.value.songs
        }
        val songs = repository.getSongs(folderId, Int.MAX_VALUE, state.value.songs.size)
        return state.value.songs + toSongItems(songs)
    }

    // True once the last page has been loaded.
    private fun canLoadMore(): Boolean {
        // Any state other than Idle, such as Loading, counts as not finished.
        val loadMoreState = state.value.loadMoreState
        if (loadMoreState is UiState.Idle) {
            return !loadMoreState.hasMore
        }
        return false
    }

    private suspend fun toSongItems(songs: List<Song>): ArrayList<SongDetail> {
        return ArrayList(SongInfoBuilder.buildSongInfoList(songs))
    }

    /**
     * Stores the artist record, then caches its image under the artist name when a URL is present,
     * or removes the cached entry otherwise.
     */
    private fun saveArtist(artist: ArtistWrapper) {
        scope.launch(Dispatchers.Default) {
            DatabaseHolder.database.artistDao().insert(artist.artist)
            val imageUrl = artist.imageUrl
            if (!imageUrl.isNullOrEmpty()) {
                MediaCaches.trackCache.save(ArtistImage(artist.artist.name, userId, imageUrl), true)
            } else {
                MediaCaches.trackCache.remove(artist.artist.name, true)
            }
        }
    }

    /**
     * songs and selects are parallel lists. albums holds whatever AlbumItemLoader produces, hence
     * List<Any>.
     */
    data class ViewData(
        val albums: List<Any> = emptyList(),
        val songs: List<SongDetail> = emptyList(),
        val songCount: Int = 0,
        val albumCount: Int = 0,
        val artist: ArtistWrapper,
        val loadMoreState: UiState = UiState.Idle(false),
        val isRefreshing: Boolean = false,
        val selects: MutableList<MutableValue<Boolean>> = mutableListOf(),
        val error: String = ""
    )

    companion object {
        /**
         * The placeholder uses the unknown artist with -1L and no image.
         */
        private val defaultState = ViewData(artist = ArtistWrapper(ArtistNameParser.unknownArtist, -1L, null))
    }

}
