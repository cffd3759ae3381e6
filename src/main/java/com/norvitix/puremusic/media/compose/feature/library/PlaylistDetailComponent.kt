/*
 * Backs a playlist's detail screen. It loads the playlist's songs from a MediaService repository
 * in pages and keeps them in one observable ViewData, with one selection flag per entry. It hands
 * chosen entries on to playback or to playlist actions. Reloads, searches and next-page loads run
 * on a background scope and write the resulting page back on the main dispatcher, with pageToken
 * carrying the cursor between calls. EventBus events for song, name and membership changes patch
 * or reload the view while the lifecycle is created. Sort order comes from per-folder settings
 * when the folder has a custom sort, otherwise from the app-wide setting.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.ui.text.input.TextFieldValue
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.backhandler.BackCallback
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.api.DriveApiImpl
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.drivescan.ScrollToPlayComponent
import com.norvitix.puremusic.media.compose.feature.main.KeyedRunnable
import com.norvitix.puremusic.media.compose.feature.main.playlist2.deletePlaylistLambda
import com.norvitix.puremusic.media.compose.feature.main.playlist2.renamePlaylistLambda
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.settings2.SortOrderSettings
import com.norvitix.puremusic.media.util.SongTitleComparator
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.media.compose.drive.ItemFilter
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.util.MediaItemUtils
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Constructing this blocks the calling thread until the folder for ownerId is read, then starts
 * the first page load; isEditing and searchable are fixed by the repository's concrete type.
 */
class PlaylistDetailComponent(
    val ownerId: Long,
    val itemId: Long,
    val name: String,
    val host: RootComponent,
    componentContext: ComponentContext,
    /** The playlist's key on its source (a server's own playlist id); a local playlist's is its name. */
    private val key: String = name,
) : ComponentContext by componentContext, PlaylistComponent, EventListener {

    /**
     * Each change replaces the whole snapshot with a copy, so viewState observers see one
     * consistent value. selects is kept index-aligned with songs: entry i is selected when
     * selects[i].value is true.
     */
    data class ViewData(
        val name: String,
        val songCount: Int,
        val songs: List<PlaylistEntry>,
        val cover: Any?,
        val selects: List<MutableValue<Boolean>>,
        val isRefreshing: Boolean = false,
        val loadMoreState: UiState = UiState.Idle()
    ) {
        /**
         * Entries whose song is null are skipped, so indices here need not match those in songs;
         * for songs [A, null, B] this gives [A, B].
         */
        val playableSongs: List<SongDetail> get() =
            songs.mapNotNull { it.song }
    }

    val viewState = MutableValue(DEFAULT_STATE)

    /**
     * SupervisorJob keeps one failed load from cancelling the scope's other coroutines.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())
    /**
     * Chosen by ownerId; its type decides isEditing, how selections are added to playlists, and
     * whether a removal event applies.
     */
    private val repository = MediaService.create(ownerId)
    /**
     * Set once in init; null selects the app-wide sort order in sortOrder and setSortOrder.
     */
    private var folder: Folder?
    val navigator = ScrollToPlayComponent(componentContext)
    /**
     * Cursor returned by the last page request; null after a load means there are no more pages,
     * and passing null requests the first page.
     */
    private var pageToken: String? = null
    /**
     * Assigned at the end of init as the inverse of isEditing; submitSearch does nothing while it
     * is false.
     */
    var searchable: Boolean
        private set
    val searchState = MutableValue(TextFieldValue())
    val searchVisible = MutableValue(false)
    /**
     * Enabled only while the search bar is visible, so a back press first closes the search
     * instead of leaving the screen.
     */
    private val backCallback = object : BackCallback(isEnabled = false) {
        override fun onBack() {
            if (searchVisible.value) setSearchVisible(false)
        }
    }

    /**
     * Hiding the search clears the query and reloads the unfiltered first page, because
     * searchSongs replaced the list with filtered results.
     */
    fun setSearchVisible(visible: Boolean) {
        searchVisible.value = visible
        backCallback.isEnabled = visible
        if (!visible) {
            searchState.value = TextFieldValue()
            reloadSongs()
        }
    }

    fun submitSearch() {
        if (!searchable) return
        // An empty text is sent as a null query, the same value reloadSongs and loadNextPage pass.
        val query = if (searchState.value.text.isNotEmpty()) searchState.value.text else null
        searchSongs(query)
    }

    init {
        componentContext.backHandler.register(backCallback)

        // Listeners are added on create and removed on destroy, so onEvent only receives events
        // during that span.
        componentContext.lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onCreate() {
                super.onCreate()
                EventBus.addListener("EVENT_PLAYLIST_SONG_ADD", this@PlaylistDetailComponent)
                EventBus.addListener("EVENT_PLAYLIST_SONG_REMOVE", this@PlaylistDetailComponent)
                EventBus.addListener("EVENT_PLAYLIST_NAME_UPDATE", this@PlaylistDetailComponent)
                EventBus.addListener("EVENT_SONG_UPDATE", this@PlaylistDetailComponent)
                EventBus.addListener("EVENT_PLAYLIST_SONG_RESORT", this@PlaylistDetailComponent)
            }

            override fun onDestroy() {
                super.onDestroy()
                EventBus.removeListener("EVENT_PLAYLIST_SONG_ADD", this@PlaylistDetailComponent)
                EventBus.removeListener("EVENT_PLAYLIST_SONG_REMOVE", this@PlaylistDetailComponent)
                EventBus.removeListener("EVENT_PLAYLIST_NAME_UPDATE", this@PlaylistDetailComponent)
                EventBus.removeListener("EVENT_SONG_UPDATE", this@PlaylistDetailComponent)
                EventBus.removeListener("EVENT_PLAYLIST_SONG_RESORT", this@PlaylistDetailComponent)
            }
        })

        // folder must be set before reloadSongs runs, because sortOrder reads it to choose the
        // order of the first page.
        folder = runBlocking { DriveHolder.getDrive().getFolder(ownerId) }
        reloadSongs()
        searchable = !isEditing
    }

    /**
     * Replaces the list with the first page of up to 100 entries in the current sort order,
     * resetting the cursor and every selection flag.
     */
    fun reloadSongs() {
        viewState.value = viewState.value.copy(isRefreshing = true)
        scope.launch(Dispatchers.Default) {
            // A null page token asks for the first page; the success branch switches to Main
            // before writing pageToken and viewState.
            repository.getSongsPage(itemId, key, null, 100, sortOrder, null).entries().onSuccess { (songs, nextKey) ->
                withContext(Dispatchers.Main) {
                    pageToken = nextKey
                    viewState.value = viewState.value.copy(
                        songs = songs,
                        songCount = songs.size,
                        selects = songs.map { MutableValue(false) },
                        loadMoreState = UiState.Idle(hasMore = nextKey != null),
                        isRefreshing = false
                    )
                }
            }.onFailure {
                // On failure only the refreshing flag is cleared, so the songs already shown stay
                // in place.
                viewState.value = viewState.value.copy(isRefreshing = false)
                withContext(Dispatchers.Main) {
                }
            }
        }
    }

    /**
     * Fetches the first page of up to 50 entries for query and replaces songs and selects with it;
     * songCount is not changed here.
     */
    private fun searchSongs(query: String?) {
        scope.launch(Dispatchers.Default) {
            val result = repository.getSongsPage(itemId, key, null, 50, sortOrder, query).entries()
            result.onSuccess { (songs, nextKey) ->
                withContext(Dispatchers.Main) {
                    pageToken = nextKey
                    viewState.value = viewState.value.copy(
                        songs = songs,
                        selects = songs.map { MutableValue(false) },
                        loadMoreState = UiState.Idle(hasMore = nextKey != null)
                    )
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                }
            }
        }
    }

    /**
     * True for every repository that is not a DriveApiImpl; it decides searchability, the removal
     * match and the resort reload.
     */
    override val isEditing: Boolean get() = repository !is DriveApiImpl

    /**
     * Folders with a custom sort keep their own order keyed by folder id; all others share
     * AppSettings.playlistSongSortOrder. setSortOrder writes to the same place this reads.
     */
    override val sortOrder: Int
        get() {
            val f = folder
            return if (f != null && f.hasCustomSort()) {
                SortOrderSettings.getPlaylistSongSortOrder(f.id.toInt())
            } else {
                AppSettings.playlistSongSortOrder
            }
        }

    @OptIn(ExperimentalTime::class)
    override fun onEvent(key: String, t: Any?) {
        when(key) {
            "EVENT_SONG_UPDATE" -> {
                if (t is SongDetail) {
                    // The runnable is built and run at once, keyed by the current epoch
                    // milliseconds.
                    object : KeyedRunnable(Clock.System.now().toEpochMilliseconds()) {
                        override fun run() {
                            // Only the first entry whose song id matches is replaced, with title
                            // and desc refreshed from the new detail; the loop stops there.
                            for ((index, song) in viewState.value.songs.withIndex()) {
                                if (song.song?.song?.id == t.song.id) {
                                    // A copy is edited and assigned, so viewState emits a new list
                                    // instead of mutating the one observers already hold.
                                    val newSongs = ArrayList(viewState.value.songs)
                                    val songEntry = song.copy(
                                        song = t, title = t.song.title, desc = t.artistNames
                                    )
                                    newSongs[index] = songEntry
                                    viewState.value = viewState.value.copy(songs = newSongs)
                                    break
                                }
                            }
                        }
                    }.run()
                }
            }
            "EVENT_PLAYLIST_NAME_UPDATE" -> {
                t as Pair<Long, String>
                if (t.first == itemId) {
                    viewState.value = viewState.value.copy(name = t.second)
                }
            }

            "EVENT_PLAYLIST_SONG_ADD" -> {
                // An added song reloads the first page instead of being inserted locally, so it
                // lands where the current sort order puts it.
                if (t is Long && t == itemId) {
                    reloadSongs()
                }
            }

            "EVENT_PLAYLIST_SONG_REMOVE" -> {
                t as PlaylistSongRemoveEvent
                if (t.playlistId == itemId) {
                    // The event applies only when its online flag agrees with this repository. An
                    // online removal needs isEditing and a folder id equal to ownerId; an offline
                    // one needs isEditing to be false. For example, isOnline true with isEditing
                    // false never matches.
                    val match = if (t.isOnline && isEditing) {
                        t.folderId == ownerId
                    } else if (!t.isOnline && !isEditing) {
                        true
                    } else {
                        false
                    }
                    if (match) {
                        val songId = t.songId
                        val songs = ArrayList(viewState.value.songs)
                        val selects = ArrayList(viewState.value.selects)
                        // Drops the selection flag at the index of every matching song, so
                        // selects stays index-aligned with songs.
                        for (index in songs.indices.reversed()) {
                            if (songs[index].songId == songId) {
                                selects.removeAt(index)
                            }
                        }
                        songs.removeAll { it.songId == songId }
                        viewState.value = viewState.value.copy(
                            songs = songs, songCount = viewState.value.songCount - 1, selects = selects,
                        )
                    }
                }
            }

            "EVENT_PLAYLIST_SONG_RESORT" -> {
                // only sort order 7 depends on the stored song order
                if (t as Long == itemId && !isEditing && sortOrder == 7) {
                    reloadSongs()
                }
            }
        }
    }

    /**
     * adapterHost reads selects from the current viewState on each call, so selection state
     * follows every replacement of the list.
     */
    override fun getUiState(): SelectionState = adapterHost

    /**
     * The repository call runs first, and the view is changed on Main only after it succeeds.
     */
    override fun removeSong(item: PlaylistEntry) {
        val id = item.songId
        scope.launch(Dispatchers.Default) {
            val extendId = item.song?.song?.extendId ?: ""
            // A failed removal leaves the song in the view, as it is still in the playlist.
            if (repository.removeSongFromPlaylist(itemId, key, id, extendId, item.playlistItemId, item.sourceId).isFailure) return@launch
            withContext(Dispatchers.Main) {
                val songs = ArrayList(viewState.value.songs)
                // Only the first entry with this songId is dropped, and every selection flag is
                // reset because the later indices have shifted.
                removeEntry(id, songs)
                viewState.value = viewState.value.copy(
                    songs = songs,
                    songCount = viewState.value.songCount - 1,
                    selects = songs.map { MutableValue(false) }
                )
            }
        }
    }

    /**
     * Returns right after the first match, so the loop never indexes past the shortened list.
     */
    private fun removeEntry(songId: Long, songs: ArrayList<PlaylistEntry>) {
        for (index in songs.indices) {
            if (songs[index].songId == songId) {
                songs.removeAt(index)
                return
            }
        }
    }

    /**
     * deletePlaylistLambda handles the raw result on Main, given a callback that calls
     * host.navigateTo().
     */
    fun deletePlaylist() {
        scope.launch(Dispatchers.Default) {
            val result = repository.deletePlaylist(itemId, key)
            withContext(Dispatchers.Main) { deletePlaylistLambda(result, itemId, { host.navigateTo() }, host) }
        }
    }

    /**
     * The repository renames first; renamePlaylistLambda then handles the result on Main with
     * itemId and the new name.
     */
    fun renamePlaylist(name: String) {
        scope.launch(Dispatchers.Default) {
            val result = repository.renamePlaylist(itemId, key, name)
            withContext(Dispatchers.Main) { renamePlaylistLambda(result, itemId, name, host) }
        }
    }

    /**
     * Collects the entries whose flag is set, which relies on selects being index-aligned with
     * songs.
     */
    override fun addSelectedToPlaylist() {
        val selectedEntries = viewState.value.selects
        val selected = mutableListOf<PlaylistEntry>()
        for ((index, song) in viewState.value.songs.withIndex()) {
            if (selectedEntries[index].value) {
                selected.add(song)
            }
        }

        if (selected.isNotEmpty()) {
            // DriveApiImpl repositories open the playlist picker with song ids and a filter that
            // accepts every session; other repositories pass extend ids and ownerId to
            // host.addToPlaylist. Entries without song detail are dropped by mapNotNull in both
            // paths.
            if (repository is DriveApiImpl) {
                val songIds = selected.mapNotNull { it.song?.song?.id }
                host.showAddToPlaylist(songIds, object : ItemFilter { override fun matches(item: DefaultRootComponent.AuthSession, currentState: Int) = true })
            } else {
                val extendIds = selected.mapNotNull { it.song?.song?.extendId }
                host.addToPlaylist(extendIds, emptyList<Any>(), ownerId)
            }
        }
    }

    /**
     * Selected entries without song detail are skipped, and nothing is queued when none remain.
     */
    override fun addSelectedToQueue() {
        val selectedEntries = viewState.value.selects
        val selected = mutableListOf<SongDetail>()
        for ((index, song) in viewState.value.songs.withIndex()) {
            if (selectedEntries[index].value) {
                song.song?.let { selected.add(it) }
            }
        }

        if (selected.isNotEmpty()) {
            PlaybackController.addSongs(selected)
        }
    }

    /**
     * Initial marks the footer as loading until the next 50 entries after pageToken arrive. They
     * are appended with fresh false flags, so selects stays the same length as songs.
     */
    override fun loadNextPage() {
        viewState.value = viewState.value.copy(loadMoreState = UiState.Initial)

        scope.launch(Dispatchers.Default) {
            val result = repository.getSongsPage(itemId, key, pageToken, 50, sortOrder, null).entries()
            result.onSuccess { (songs, nextKey) ->
                withContext(Dispatchers.Main) {
                    pageToken = nextKey
                    viewState.value = viewState.value.copy(
                        songs = viewState.value.songs + songs,
                        selects = viewState.value.selects + songs.map { MutableValue(false) },
                        loadMoreState = UiState.Idle(hasMore = nextKey != null)
                    )
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                }
            }
        }
    }

    companion object {
        /**
         * Shown until the first page arrives; in this class, name inside ViewData changes only
         * through a rename event.
         */
        val DEFAULT_STATE = ViewData(
            name = "", songCount = 0, songs = emptyList(), cover = null,
            selects = emptyList()
        )

        /**
         * Entries without song detail are left out, and each one before startPosition moves the
         * start back by one so it still points at the same song. For example, [A, null, B, C] with
         * startPosition 3 gives models [A, B, C] and position 2, which is C.
         */
        fun addAllOrdered(songs: List<PlaylistEntry>, startPosition: Int, play: Boolean, playlistId: Long) {
            var position = startPosition
            val models = ArrayList<SongDetail>()
            for ((index, entry) in songs.withIndex()) {
                if (entry.song != null) {
                    models.add(entry.song!!)
                } else if (index < startPosition) {
                    position--
                }
            }
            PlaybackController.playWithMode(models, position, play, 3, playlistId)
        }

        /**
         * Keeps list order and drops entries whose song is null.
         */
        fun extractSongModels(songs: List<PlaylistEntry>): List<SongDetail> {
            val models = ArrayList<SongDetail>()
            songs.forEach { entry ->
                if (entry.song != null) {
                    models.add(entry.song!!)
                }
            }
            return models
        }
    }

    /**
     * Property initializers run in declaration order, so this is set after the init block; the
     * lambda re-reads viewState.value.selects on every call.
     */
    private val adapterHost = SelectionState(componentContext) { viewState.value.selects }

    override fun getSortTypes(): List<SortSpec.SortType> = repository.getTabSpec().getAlbumSortTypes()

    /**
     * Entries with song detail sort after entries without it; two entries without detail fall back
     * to songId order. The comparators below keep the same rule.
     */
    class TitleComparator : Comparator<PlaylistEntry> {
        private val stringComparator = SongTitleComparator()
        override fun compare(o1: PlaylistEntry, o2: PlaylistEntry): Int = when {
            o1.song != null && o2.song != null -> stringComparator.compare(o1.song!!.song, o2.song!!.song)
            o1.song != null -> 1
            o2.song != null -> -1
            else -> o1.songId.compareTo(o2.songId)
        }
    }

    class YearComparator : Comparator<PlaylistEntry> {
        override fun compare(o1: PlaylistEntry, o2: PlaylistEntry): Int = when {
            o1.song != null && o2.song != null -> o1.song!!.song.year.compareTo(o2.song!!.song.year)
            o1.song != null -> 1
            o2.song != null -> -1
            else -> o1.songId.compareTo(o2.songId)
        }
    }

    /**
     * desc negates only the date comparison, so entries without song detail still sort first
     * either way.
     */
    class DateModifiedComparator(private val desc: Boolean) : Comparator<PlaylistEntry> {
        override fun compare(o1: PlaylistEntry, o2: PlaylistEntry): Int = when {
            o1.song != null && o2.song != null -> if (desc)
                -o1.song!!.song.dateModified.compareTo(o2.song!!.song.dateModified)
            else o1.song!!.song.dateModified.compareTo(o2.song!!.song.dateModified)
            o1.song != null -> 1
            o2.song != null -> -1
            else -> o1.songId.compareTo(o2.songId)
        }
    }

    class DateAddedComparator(private val desc: Boolean) : Comparator<PlaylistEntry> {
        override fun compare(o1: PlaylistEntry, o2: PlaylistEntry): Int = when {
            o1.song != null && o2.song != null -> if (desc)
                -o1.song!!.song.dateAdded.compareTo(o2.song!!.song.dateAdded)
            else o1.song!!.song.dateAdded.compareTo(o2.song!!.song.dateAdded)
            o1.song != null -> 1
            o2.song != null -> -1
            else -> o1.songId.compareTo(o2.songId)
        }
    }

    private fun addSongsOrdered(songs: List<PlaylistEntry>, startPosition: Int, play: Boolean) {
        addAllOrdered(songs, startPosition, play, itemId)
    }

    /**
     * Mode 0 plays in order, through playByPlaylistId when restorePlayTrackInPlaylist is set,
     * otherwise from index 0; any other mode shuffles.
     */
    private fun playFromList(mode: Int, songs: List<PlaylistEntry>) {
        val models = extractSongModels(songs)
        if (mode == 0) {
            if (AppSettings.restorePlayTrackInPlaylist) {
                PlaybackController.playByPlaylistId(models, true, itemId)
            } else {
                PlaybackController.playAt(models, 0, true)
            }
        } else {
            PlaybackController.shuffleAndPlay(models, true)
        }
    }

    private fun addListToQueue(songs: List<PlaylistEntry>) {
        val models = extractSongModels(songs)
        PlaybackController.addSongs(models)
    }

    private fun enqueueSongs(songs: List<PlaylistEntry>) {
        val models = extractSongModels(songs)
        // Nothing is enqueued when PlayManager has no instance.
        PlayManager.getInstance()?.enqueueAll(models)
    }

    // Hands the current list over unless everything has to be loaded first.
    private fun withSongList(loadAll: Boolean = false, onLoaded: (List<PlaylistEntry>) -> Unit) {
        // Unless itemDetailLoadAll is set or the caller forces loadAll, the callback runs at once
        // with only the pages loaded so far.
        if (!AppSettings.itemDetailLoadAll && !loadAll) {
            onLoaded(viewState.value.songs)
            return
        }
        // The loading indicator shows only for custom-sorted folders that still have pages to
        // fetch. The same flag decides hiding it, so show and hide stay paired.
        val showLoading = folder?.hasCustomSort() == true && !isFullyLoaded()
        if (showLoading) {
            host.setLoading(true)
        }
        // onLoaded runs on Main whether or not the fetch succeeded, because fetchSongList falls
        // back to the songs already loaded.
        scope.launch(Dispatchers.Default) {
            val loaded = fetchSongList()
            withContext(Dispatchers.Main) {
                onLoaded(loaded)
                if (showLoading) {
                    host.setLoading(false)
                }
            }
        }
    }

    /**
     * True only when the last load ended Idle with no further page; the Initial state during a
     * load counts as not fully loaded.
     */
    private fun isFullyLoaded(): Boolean {
        val state = viewState.value.loadMoreState
        return state is UiState.Idle && !state.hasMore
    }

    private suspend fun fetchSongList(): List<PlaylistEntry> {
        if (isFullyLoaded()) {
            return viewState.value.songs
        }
        // Int.MAX_VALUE asks for everything after pageToken in one request. The result is appended
        // to the loaded songs for the caller only and is not written to viewState. On failure the
        // loaded songs are returned unchanged.
        val pageSize = Int.MAX_VALUE
        val result = repository.getSongsPage(itemId, key, pageToken, pageSize, sortOrder, null).entries()
        return result.getOrNull()?.first?.let { viewState.value.songs + it } ?: viewState.value.songs
    }

    /**
     * Matches the playing item by song id. Returns -1 when nothing is playing, when the item
     * equals MediaItemUtils.emptyItem, or when the song is not among the loaded entries.
     */
    fun findCurrentIndex(): Int {
        val current = PlayManager.getInstance()?.currentItem
        if (current != null && current != MediaItemUtils.emptyItem) {
            return viewState.value.songs.indexOfFirst { it.song?.song?.id == current.song.id }
        }
        return -1
    }

    fun enqueueAll() {
        withSongList(true) { songs -> enqueueSongs(songs) }
    }

    /**
     * Uses only the loaded pages unless itemDetailLoadAll is set; position indexes the list that
     * is handed over.
     */
    override fun playFrom(position: Int, play: Boolean) {
        withSongList { songs ->
            addSongsOrdered(songs, position, play)
        }
    }

    /**
     * Forces the full list, so play or shuffle covers the whole playlist rather than only the
     * loaded pages.
     */
    override fun playQueue(mode: Int) {
        withSongList(true) { songs -> playFromList(mode, songs) }
    }

    fun addAllToQueue() {
        withSongList { songs -> addListToQueue(songs) }
    }

    /**
     * Writes to whichever setting sortOrder reads, then reloads so the list follows the new order.
     */
    override fun setSortOrder(sortType: SortSpec.SortType) {
        val f = folder
        if (f != null && f.hasCustomSort()) {
            SortOrderSettings.setPlaylistSongSortOrder(f.id.toInt(), sortType.type)
        } else {
            AppSettings.playlistSongSortOrder = sortType.type
        }
        reloadSongs()
    }
}

/** A songs page of a playlist: [MediaService.getSongsPage] gives its entries untyped. */
@Suppress("UNCHECKED_CAST")
private fun Result<Pair<Any?, String?>>.entries(): Result<Pair<List<PlaylistEntry>, String?>> =
    map { it as Pair<List<PlaylistEntry>, String?> }
