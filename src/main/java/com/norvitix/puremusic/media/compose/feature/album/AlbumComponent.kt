/*
 * Backs an album screen by keeping one ViewData value that holds the album, the songs loaded so
 * far, one selection flag per song and the paging state. It fills that value from one of two
 * sources: a media server folder read in token-based pages, or the local song repository read by
 * offset. The constructor first subscribes to lifecycle events, then fetches the folder
 * synchronously, and then calls load(), which uses the folder to pick the source. Background work
 * runs in scope on Dispatchers.Default, and results are published on Main by replacing viewData
 * with a copy. Play actions go through withSongs, which may fetch the remaining songs first; the
 * private helpers at the end adapt the repository, playback and media service calls.
 */
package com.norvitix.puremusic.media.compose.feature.album

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.drive.model.ArtistImage as CoverRequest
import com.norvitix.puremusic.media.compose.drivescan.ScrollToPlayComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponentBase
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback2.PlayManager as PlayerManager
import com.norvitix.puremusic.media.playback.PlaybackController as Playback
import com.norvitix.puremusic.media.data.MusicRepository as SongRepository
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.ImageLoaders
import com.norvitix.puremusic.media.util.SongTitleComparator
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.MediaItemUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Albums in an online folder are read from remoteService; all other albums are read from the local
 * SongRepository.
 */
class AlbumComponent (
    val folderId: Long,
    val albumId: Long,
    val albumName: String,
    val navigator: RootComponent,
    componentContext: ComponentContext,
) : RootComponentBase(componentContext), EventListener {
    companion object {
        /**
         * Initial state before any load finishes: an album with id -1, no songs, no selection
         * flags and a total count of 0.
         */
        private val EMPTY_VIEW_DATA = ViewData(
            album = ShowAlbum(
                AlbumEntity(-1, 0, 0, "", "", ""),
                null,
                null,
                -1
            ),
            songTotalCount = 0
        )
    }

    private var rootListener: DefaultRootComponent.Subscription? = null
    /**
     * Every update replaces this value with a modified copy, and the loaders publish their copies
     * on Dispatchers.Main.
     */
    val viewData = MutableValue(EMPTY_VIEW_DATA)
    /**
     * SupervisorJob keeps one failing load from cancelling the other coroutines in the scope.
     */
    val scope = createScope(Dispatchers.Default + SupervisorJob())
    val songWarehouse = HashMap<Any, Any>()
    /**
     * Built once for folderId and shared by loadMore, loadSongs and the sort methods;
     * loadRemoteSongs builds its own instance.
     */
    val remoteService = MediaService.create(folderId)
    /**
     * The highest trackNumber among the loaded songs, or 0 when no songs are loaded; it is
     * recomputed after every load.
     */
    val maxTrackNumber = MutableValue<Int>(0)

    /**
     * The lambda reads selects on each call, so it sees the current list even after viewData has
     * been replaced.
     */
    val selectionHelper = SelectionState(componentContext) { viewData.value.selects }

    // Token of the next remote page, updated after each remote load
    private var pageToken: String? = null

    val songLoader = ScrollToPlayComponent(componentContext)

    init {
        // Registration lasts only while the component is resumed, so onEvent receives cover
        // updates only between resume and pause.
        componentContext.lifecycle.subscribe(onResume = {
            EventBus.register("EVENT_ALBUM_COVER_UPDATE", this)
        }, onPause = {
            EventBus.unregister("EVENT_ALBUM_COVER_UPDATE", this)
        }, onDestroy = {
            rootListener
        })
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the folder is
     * fetched before the load() call in the next init block reads it.
     */
    val folder: Folder? = runBlocking { DriveHolder.getDrive().getFolder(folderId) }

    val folderAvailable = folder != null && folder.isEnabled()

    init {
        load()
    }

    /**
     * Appends the next batch of songs to the list. Online folders request 50 songs from pageToken;
     * otherwise up to 200 songs are read from an offset equal to the number already loaded.
     */
    fun loadMore() {
        if (folder != null && folder.isEnabled()) {
            scope.launch(Dispatchers.Default) {
                val sortType = remoteService.getTabSpec().getStoredSortType()
                val result = remoteService.getSongsPage(albumId, albumName, pageToken, 50, sortType)
                withContext(Dispatchers.Main) {
                    // Only a successful result changes the state; a failed page leaves viewData
                    // and pageToken as they were.
                    result.onSuccess { (songs, nextPageToken) ->
                        pageToken = nextPageToken
                        val allSongs = viewData.value.songs + songs
                        viewData.value = viewData.value.copy(
                            songs = allSongs,
                            selects = viewData.value.selects + songs.map { MutableValue(false) },
                            loadMoreState = UiState.Idle(hasMore = nextPageToken != null, isLoading = false)
                        )
                        maxTrackNumber.value = getMaxTrack(allSongs)
                    }
                }
            }
            return
        }
        scope.launch(Dispatchers.Default) {
            // Example: with 200 songs loaded and a count of 350, this reads from offset 200 and
            // returns the last 150 songs.
            val songs = SongRepository.getInstance().getSongs(albumId, 200, viewData.value.songs.size)
            val details = toSongDetails(songs)
            withContext(Dispatchers.Main) {
                val allSongs = viewData.value.songs + details
                viewData.value = viewData.value.copy(
                    songs = allSongs,
                    selects = viewData.value.selects + details.map { MutableValue(false) },
                    loadMoreState = UiState.Idle(
                        hasMore = allSongs.size < viewData.value.songTotalCount,
                        isLoading = false
                    )
                )
                maxTrackNumber.value = getMaxTrack(allSongs)
            }
        }
    }

    fun refresh() {
        load()
    }

    /**
     * Online folders are read from the server; every other case, including a null folder, uses the
     * local library.
     */
    private fun load() {
        if (folder != null && folder.isEnabled()) {
            loadRemoteSongs()
        } else {
            loadData()
        }
    }

    private fun loadRemoteSongs() {
        // isRefreshing is set before the coroutine starts, and both the success and failure
        // branches clear it.
        viewData.value = viewData.value.copy(isRefreshing = true)
        scope.launch(Dispatchers.Default) {
            val service = MediaService.create(folderId)
            val sortType = service.getTabSpec().getStoredSortType()
            val result = service.getSongsPage(albumId, albumName, null, 50, sortType)
            withContext(Dispatchers.Main) {
                result.onSuccess { (songs, nextPageToken) ->
                    pageToken = nextPageToken
                    // This is the first page (token null), so it replaces the whole list.
                    // songTotalCount becomes the size of this page only.
                    viewData.value = viewData.value.copy(
                        songs = songs,
                        selects = songs.map { MutableValue(false) },
                        songTotalCount = songs.size,
                        loadMoreState = UiState.Idle(hasMore = nextPageToken != null, isLoading = false),
                        isRefreshing = false
                    )
                    maxTrackNumber.value = getMaxTrack(songs)
                }.onFailure { error ->
                    viewData.value = viewData.value.copy(isRefreshing = false, error = error.message ?: "")
                }
            }
        }
    }

    /**
     * Loads an album from the local library. If the album row is missing, it stops without
     * changing state. If the album has no songs, it deletes the album and clears isRefreshing.
     */
    private fun loadData() {
        scope.launch(Dispatchers.Default) {
            val album = AlbumLoader().load(albumId, SongRepository.getInstance()) ?: return@launch
            val count = SongRepository.getInstance().countSongsByAlbum(albumId)
            if (count > 0) {
                // When the stored sort order is 12, the first 200 songs are read and paging stays
                // on; any other order loads every song sorted by title.
                if (AppSettings.albumSongSortOrder == 12) {
                    val songs = SongRepository.getInstance().getSongs(albumId, 200, 0)
                    val hasDownloaded = hasDownloadedSongs(songs)
                    // If none of the first 200 songs has a size above 0, the paged view is dropped
                    // and all songs are loaded instead.
                    if (!hasDownloaded) {
                        loadAllSongs(album)
                        return@launch
                    }
                    val details = toSongDetails(songs)
                    withContext(Dispatchers.Main) {
                        viewData.value = ViewData(
                            album,
                            details,
                            details.map { MutableValue(false) },
                            count,
                            UiState.Idle(hasMore = songs.size < count, isLoading = false)
                        )
                        maxTrackNumber.value = getMaxTrack(details)
                    }
                } else {
                    loadAllSongs(album)
                }
            } else {
                SongRepository.getInstance().removeAlbum(albumId)
                withContext(Dispatchers.Main) {
                    viewData.value = viewData.value.copy(isRefreshing = false)
                }
            }
        }
    }

    /**
     * Reads every song of the album (limit Int.MAX_VALUE, offset 0), sorts the songs with
     * SongTitleComparator and publishes them with hasMore = false, so loadMore has nothing further
     * to fetch.
     */
    private suspend fun loadAllSongs(album: ShowAlbum) {
        var songs = SongRepository.getInstance().getSongs(albumId, Int.MAX_VALUE, 0)
        songs = songs.sortedWith(SongTitleComparator())
        val details = toSongDetails(songs)
        withContext(Dispatchers.Main) {
            viewData.value = ViewData(
                album,
                details,
                details.map { MutableValue(false) },
                songs.size,
                UiState.Idle(hasMore = false, isLoading = false)
            )
            // Gives the same result as getMaxTrack, including 0 for an empty list.
            var maxTrack = 0
            for (songDetail in viewData.value.songs) {
                if (songDetail.song.trackNumber > maxTrack) {
                    maxTrack = songDetail.song.trackNumber
                }
            }
            maxTrackNumber.value = maxTrack
        }
    }

    /**
     * Builds the full list for playback without changing viewData. If isLoadingMore() reports no
     * further pages, it returns the loaded songs. Otherwise it fetches the rest, from pageToken
     * with no limit on a server or up to 5000 songs from the current offset locally, and appends
     * them.
     */
    private suspend fun loadSongs(): List<SongDetail> {
        return if (isLoadingMore()) {
            viewData.value.songs
        }else {
            if (folder?.isEnabled() == true) {
                val sortType = remoteService.getTabSpec().getStoredSortType()
                val result = remoteService.getSongsPage(
                    albumId,
                    albumName,
                    pageToken,
                    Int.MAX_VALUE,
                    sortType
                )
                if (result.isSuccess) {
                    // getOrThrow cannot throw here because isSuccess was checked first.
                    viewData.value.songs + result.getOrThrow().first
                } else {
                    // When the remote fetch fails, playback falls back to the songs already
                    // loaded.
                    viewData.value.songs
                }
            } else {
                viewData.value.songs + toSongDetails(
                    SongRepository.getInstance().getSongs(
                        albumId,
                        5000,
                        viewData.value.songs.size
                    )
                )
            }
        }
    }

    /**
     * force = true makes this fetch the remaining songs regardless of the start-playing setting.
     * Type 0 plays by album id; any other type shuffles the songs and plays them.
     */
    fun playShuffle(type: Int) {
        withSongs(force = true) { songs ->
            if (type == 0) {
                Playback.playAlbum(songs, true, albumId)
            } else {
                Playback.playAll(songs, true)
            }
        }
    }

    /**
     * Reopens the current player's queue with the loaded songs and keeps its currentIndex. It does
     * nothing when there is no player.
     */
    fun updateQueue() {
        val player = PlayerManager.current()
        if (player != null) {
            player.openQueue(viewData.value.songs, player.currentIndex, false)
        }
    }

    override fun onEvent(key: String, value: Any?) {
        when (key) {
            "EVENT_ALBUM_COVER_UPDATE" -> {
                // Events whose value is not a Long album id are ignored.
                if (value !is Long) return
                if (albumId == value) {
                    // Publishes a new ViewData with a copied album so that observers of viewData
                    // receive an update.
                    viewData.value = viewData.value.copy(album = viewData.value.album.copy())
                }
            }
        }
    }

    /**
     * Fetched songs are appended after the loaded ones, so an index chosen in the visible list
     * points at the same song in the list that is played.
     */
    fun playAt(index: Int, fromUser: Boolean) {
        withSongs(force = false) { songs ->
            Playback.playAt(songs, index, true, 2, albumId)
        }
    }

    fun getSortTypes(): List<*> {
        return remoteService.getTabSpec().getAlbumSortTypes()
    }

    fun getSortType(): Int {
        return remoteService.getTabSpec().getStoredSortType()
    }

    /**
     * Online folders store the order in the remote tab spec and other folders store it in
     * AppSettings; either way the album is then reloaded from the start.
     */
    fun setSortOrder(sort: Int) {
        if (folder?.isEnabled() == true) {
            remoteService.getTabSpec().saveSortType(SortSpec.SortType(sort, ""))
        } else {
            AppSettings.albumSongSortOrder = sort
        }
        load()
    }

    fun playAll() {
        withSongs(force = false) { songs ->
            Playback.play(songs)
        }
    }

    fun addSelected() {
        // This relies on selects having the same length as songs, which every update to viewData
        // keeps.
        val songs = viewData.value.songs.filterIndexed { index, _ -> viewData.value.selects[index].value }
        if (songs.isNotEmpty()) {
            if (folder?.isEnabled() == true) {
                // Remote songs are added by path together with folderId; local songs are added by
                // id.
                navigator.addRemoteSongs(songs.map { it.song.path }, folderId)
            } else {
                navigator.addSongs(songs.map { it.song.id })
            }
        }
    }

    fun playSelected() {
        val songs = viewData.value.songs.filterIndexed { index, _ -> viewData.value.selects[index].value }
        if (songs.isNotEmpty()) {
            Playback.play(songs)
        }
    }

    /**
     * Returns true only when the state is Idle with hasMore = false, that is, when no further
     * pages remain to load.
     */
    private fun isLoadingMore(): Boolean {
        return viewData.value.loadMoreState is UiState.Idle && !(viewData.value.loadMoreState as UiState.Idle).hasMore
    }

    /**
     * Matches the current item's song id against the loaded songs. It returns -1 when there is no
     * player, when the item is the empty item, or when the song is not loaded.
     */
    fun getNowPlayingIndex(): Int {
        val currentTrack = PlayerManager.current()?.currentItem ?: return -1
        if (currentTrack == MediaItemUtils.emptyItem) return -1
        viewData.value.songs.forEachIndexed { index, songDetail ->
            if (songDetail.song.id == currentTrack.song.id) return index
        }
        return -1
    }

    /**
     * Unless force is set or the start-playing-on-open setting is on, the action runs immediately
     * on the loaded songs. Otherwise loadSongs runs in the background and the action runs on Main
     * afterwards. The loading overlay is shown only for online folders that still have pages to
     * load.
     */
    private fun withSongs(force: Boolean, action: (List<SongDetail>) -> Unit) {
        if (!AppSettings.isStartPlayingOnOpen() && !force) {
            action(viewData.value.songs)
        } else {
            val showLoading = folder?.isEnabled() == true && !isLoadingMore()
            if (showLoading) {
                navigator.showLoading()
            }
            scope.launch(Dispatchers.Default) {
                val songs = loadSongs()
                withContext(Dispatchers.Main) {
                    if (showLoading) {
                        navigator.hideLoading()
                    }
                    action(songs)
                }
            }
        }
    }

    /**
     * Returns 0 for an empty list, since maxOf would throw on one.
     */
    private fun getMaxTrack(songs: List<SongDetail>): Int {
        if (songs.isEmpty()) return 0
        return songs.maxOf { it.song.trackNumber }
    }

    // Stores the album, its artists and its cover locally
    private fun saveAlbum(album: ShowAlbum) {
        scope.launch(Dispatchers.Default) {
            SongRepository.getInstance().insertAlbums(listOf(album.album))
            val artists = album.artists
            if (!artists.isNullOrEmpty()) {
                val refs = ArrayList<AlbumArtistCrossRef>(artists.size)
                // The loop index is stored in each AlbumArtistCrossRef, keeping the artists in the
                // album's order.
                for (i in 0 until artists.size) {
                    val artist = artists[i]
                    refs.add(AlbumArtistCrossRef(albumId, artist.id, i))
                }
                SongRepository.getInstance().insertArtists(artists)
                SongRepository.getInstance().insertArtistAlbums(refs)
            }
            val cover = album.cover
            if (!cover.isNullOrEmpty()) {
                // The cover is saved under the album id as a string together with folderId, and
                // only when the cover string is not empty.
                ImageLoaders.coverSaver().save(CoverRequest(albumId.toString(), folderId, cover), true)
            }
        }
    }

    /**
     * A song counts as downloaded when its size is greater than 0.
     */
    private fun hasDownloadedSongs(songs: List<Song>) = songs.any { it.size > 0 }

    /**
     * selects runs parallel to songs, index for index. songTotalCount is the library count for
     * local albums and the first page size for remote ones.
     */
    data class ViewData(
        val album: ShowAlbum,
        val songs: List<SongDetail> = emptyList(),
        val selects: List<MutableValue<Boolean>> = emptyList(),
        val songTotalCount: Int,
        val loadMoreState: UiState = UiState.Idle(hasMore = false),
        val isRefreshing: Boolean = false,
        val error: String = "",
    )
}

/** A folder of a media server: its albums come from the server, page by page. */
private fun Folder.isEnabled(): Boolean = isOnline

private suspend fun toSongDetails(songs: List<Song>): List<SongDetail> = SongInfoBuilder.buildSongInfoList(songs)

/**
 * Maps limit and offset onto getSongsPageByAlbum in that order.
 */
private suspend fun SongRepository.getSongs(albumId: Long, limit: Int, offset: Int): List<Song> =
    getSongsPageByAlbum(albumId, limit, offset)

private suspend fun SongRepository.removeAlbum(albumId: Long) = deleteAlbum(albumId)

/** The album row with its artists, or null when the album is not in the library. */
private class AlbumLoader {
    suspend fun load(albumId: Long, repository: SongRepository): ShowAlbum? {
        val album = repository.getAlbum(albumId) ?: return null
        return ShowAlbum(album, repository.getArtistsByAlbumId(albumId), null, -1)
    }
}

private fun Playback.playAlbum(songs: List<SongDetail>, playImmediately: Boolean, albumId: Long) =
    playByAlbumId(songs, playImmediately, albumId)

private fun Playback.playAll(songs: List<SongDetail>, shuffle: Boolean) = shuffleAndPlay(songs, shuffle)

private fun Playback.playAt(songs: List<SongDetail>, index: Int, playImmediately: Boolean, mode: Int, albumId: Long) =
    playFromQueue(songs, index, playImmediately)

/**
 * Starts playback from the first song immediately.
 */
private fun Playback.play(songs: List<SongDetail>) = playFromQueue(songs, 0, true)

/**
 * Returns the companion's instance, which can be null when no player exists.
 */
private fun PlayerManager.Companion.current(): PlayerManager? = instance

/** One page of the album's songs from the media server. */
private suspend fun MediaService.getSongsPage(
    albumId: Long,
    albumName: String,
    cursor: String?,
    limit: Int,
    sort: Int
): Result<Pair<List<SongDetail>, String?>> =
    getAlbums(albumId, albumName, cursor, limit, sort).map { (songs, next) -> songs.filterIsInstance<SongDetail>() to next }
