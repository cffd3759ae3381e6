/*
 * Runs the all-songs list. It counts the library first. Under 10000 songs it pages through every
 * song in batches of 500 and builds a letter index; otherwise it shows a first page of 50.
 * Database work runs in scope2 on Dispatchers.Default, and every write to queueState hops to
 * Dispatchers.Main. EventBus song changes apply at once while the component is resumed and are
 * queued otherwise until clearPending runs them. The companion holds the page fetch that every
 * loader shares, plus a metadata import that walks the library in pages of 50 while a shared flag
 * is set.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.api.DriveApiImpl
import com.norvitix.puremusic.drive.api.DriveTabSpec
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.syncing_message as syncingMessage
import com.norvitix.puremusic.media.compose.feature.main.KeyedRunnable
import com.norvitix.puremusic.media.compose.feature.main.RunnableQueue
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DriveFileListener
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.SyncState
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.data.AlbumStore
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.SortKeys
import com.russhwolf.settings.SettingsListener
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A queue component whose song list is rebuilt by refresh. It is rebuilt whenever the sort order
 * or the library changes.
 */
class SongsComponent(
    root: RootComponent,
    scope2: CoroutineScope,
    componentContext: ComponentContext
) : BaseQueueComponent(root, scope2, componentContext) {
    val root: RootComponent = root
    val scope2: CoroutineScope = scope2
    /**
     * Used only to supply the sort types returned by getDisplayList.
     */
    private val songRepository: DriveTabSpec = DriveTabSpec()
    /**
     * Holds actions raised by events while the lifecycle is not RESUMED, until clearPending runs
     * them.
     */
    private val pendingActions: RunnableQueue = RunnableQueue()
    private var childConfig: DefaultRootComponent.Subscription? = null
    private var settingsListener: SettingsListener? = null
    /**
     * Starts from the saved sort order; playItemAt changes both this field and the saved setting.
     */
    private var sortMode: Int = AppSettings.songSortOrder
    /**
     * Passed to fetchSongPage as the AlbumStore, and also used to count songs.
     */
    private val songCounter: MusicRepository = MusicRepository.Companion.getInstance()
    /**
     * Stays 0 until refresh has counted the library, so the flags computed before then treat the
     * library as small.
     */
    var songCount: Int = 0
    /**
     * Start of the next page for the large-library path; loadInitialPage sets it to the number of
     * songs it shows.
     */
    private var pageOffset = 0

    /**
     * Always false, so further pages are never requested through canLoadMore.
     */
    override fun canLoadMore(): Boolean = false

    override fun refresh() {
        // Marks loading on the calling thread before any background work starts.
        queueState.value = queueState.value.copy(loading = true)
        scope2.launch(Dispatchers.Default) {
            // The count is cast to Int and stored before either loading path reads it.
            songCount = songCounter.getSongCount() as Int
            // Flags are recomputed once the count is known because both showLetterIndex and busy depend on
            // the 10000 threshold.
            withContext(Dispatchers.Main) {
                updateFlags()
            }
            // For example, 9999 songs take the full indexed path, while 10000 songs take the
            // 50-song first page.
            if (songCount < 10000) {
                loadIndexedSongs()
            } else {
                loadInitialPage()
            }
        }
    }

    override fun registerEvents() {
        super.registerEvents()
        // onEvent handles exactly these three keys, and unregisterEvents removes the same three.
        EventBus.addListener("EVENT_SONGS_UPDATE", this)
        EventBus.addListener("EVENT_SONG_UPDATE", this)
        EventBus.addListener("EVENT_SONG_ADD_TO_BLACK", this)
        // The listener is kept so it can be deactivated later; toggling the index setting
        // recomputes the flags without reloading.
        settingsListener = AppSettings.settings
            .addBooleanListener("showIndexLetter", true) { _: Boolean ->
                updateFlags()
            }
    }

    override fun unregisterEvents() {
        super.unregisterEvents()
        EventBus.removeListener("EVENT_SONGS_UPDATE", this)
        EventBus.removeListener("EVENT_SONG_UPDATE", this)
        EventBus.removeListener("EVENT_SONG_ADD_TO_BLACK", this)
        if (settingsListener != null) {
            // Only the settings listener is released here; it is null if registerEvents never ran.
            settingsListener!!.deactivate()
        }
        val config = childConfig ?: return

    }

    /**
     * With sort mode 0, the index setting on and 3000 songs, showLetterIndex is true and busy is
     * false; with 12000 songs both values flip.
     */
    private fun updateFlags() {
        showLetterIndex.value = (sortMode == 0
                && AppSettings.showIndexLetter
                && songCount < 10000)
        busy.value = !showLetterIndex.value
    }

    /** Small library: stream all songs in background and build the fast-scroll index. */
    private fun loadIndexedSongs() {
        scope2.launch(Dispatchers.Default) {
            // Collects every fetched page so the index and the final list cover the whole library.
            val loadingSongs: MutableList<Song> = ArrayList<Song>()
            var loadedCount = 0
            var isFirstPage = true
            var loaded: List<Song>? = null
            // Each pass first checks the previous page, then fetches the next one. A page shorter
            // than 490 songs ends the loop, so 1200 songs are read as 500, 500 and 200, and the
            // third page stops it. For 1000 songs a fourth, empty page is needed to stop.
            while (true) {
                val songs = loaded
                // A short page means everything has been loaded.
                if (songs != null && songs.size < 500 - 10) {
                    // The index maps each valid title letter to the position of its first song.
                    // Letters A, A, B give {A:0, B:2} and the letter list [A, B].
                    cache = HashMap()
                    val tempList = ArrayList<String>()
                    for (index in loadingSongs.indices) {
                        val song: Song = loadingSongs.get(index)
                        val titleLetter = song.titleLetter
                        if (SortKeys.isValidKey(titleLetter) && !cache.containsKey(titleLetter)) {
                            cache[titleLetter] = index
                            tempList.add(titleLetter)
                        }
                    }
                    // Replaces the first-page list shown earlier with every loaded song. An empty
                    // library gives Idle(true).
                    val infos: List<SongDetail> =
                        SongInfoBuilder.buildSongInfoList(loadingSongs)
                    withContext(Dispatchers.Main) {
                        this@SongsComponent.setCache(tempList)
                        queueState.value = queueState.value.copy(state = UiState.Idle(infos.isEmpty()), items = infos, selected = infos.map { MutableValue(false) })
                        removeFlags()
                    }
                    break
                }
                // Page offsets advance by the number of songs actually returned.
                val page = fetchSongPage(songCounter, sortMode, loadedCount, 500)
                loaded = page
                loadedCount += page.size
                // The first page is shown right away so the list is not empty while the remaining
                // pages load.
                if (isFirstPage) {
                    isFirstPage = false
                    withContext(Dispatchers.Main) {
                        val firstPageInfos = SongInfoBuilder.buildSongInfoList(page)
                        queueState.value = queueState.value.copy(state = UiState.Idle(firstPageInfos.isEmpty()), items = firstPageInfos, selected = firstPageInfos.map { MutableValue(false) })
                        removeFlags()
                    }
                }
                // Added after the first-page display, so the index built later also covers the
                // first page.
                loadingSongs.addAll(page)
            }
        }
    }

    /** Large library: show the first 50 songs. */
    private fun loadInitialPage() {
        scope2.launch(Dispatchers.Default) {
            // Always reads from offset 0, whatever pageOffset held before.
            val songs = fetchSongPage(songCounter, sortMode, 0, 50)
            val infos = SongInfoBuilder.buildSongInfoList(songs)
            withContext(Dispatchers.Main) {
                // Set on Main together with the list, so pageOffset matches the number of items
                // shown.
                pageOffset = infos.size
                queueState.value = queueState.value.copy(state = UiState.Idle(infos.isEmpty()), items = infos, selected = infos.map { MutableValue(false) })
                removeFlags()
            }
        }
    }

    override fun loadSongs() {
        // Resets the state to Initial before the fetch. The fetched page replaces the items rather
        // than being appended.
        queueState.value = queueState.value.copy(state = UiState.Initial)
        scope2.launch(Dispatchers.Default) {
            val songs = fetchSongPage(songCounter, sortMode, pageOffset, 50)
            val infos = SongInfoBuilder.buildSongInfoList(songs)
            withContext(Dispatchers.Main) {
                queueState.value = queueState.value.copy(state = UiState.Idle(infos.isEmpty()), items = infos, selected = infos.map { MutableValue(false) })
                removeFlags()
            }
        }
    }

    /**
     * Runs the action at once only in the RESUMED state; in any other state it waits in
     * pendingActions.
     */
    private fun runWhenResumed(runnable: KeyedRunnable) {
        if (componentContext.lifecycle.state == Lifecycle.State.RESUMED) {
            runnable.run()
        } else {
            pendingActions.enqueue(runnable)
        }
    }

    /**
     * Runs every queued action, in the order RunnableQueue gives them.
     */
    override fun clearPending() {
        pendingActions.runAll()
    }

    override fun onEvent(key: String, value: Any?) {
        if (key == "EVENT_SONGS_UPDATE") {
            // A full refresh is queued under the fixed key 1. The per-song actions below are keyed
            // by the current epoch millisecond.
            runWhenResumed(object : KeyedRunnable(1L) {
                override fun run() {
                    this@SongsComponent.refresh()
                }
            })
        } else if (key == "EVENT_SONG_UPDATE" && value is SongDetail) {
            val epochMs = Clock.System.now().toEpochMilliseconds()
            runWhenResumed(object : KeyedRunnable(epochMs) {
                override fun run() {
                    // Only the first item with the same song id is replaced. A copied list is
                    // assigned, so queueState receives a new value. selected is left as it is
                    // because the length does not change.
                    for (i in queueState.value.items.indices) {
                        val item: SongDetail = queueState.value.items.get(i)
                        if (item.song.id == value.song.id) {
                            val updated: MutableList<SongDetail> =
                                ArrayList<SongDetail>(queueState.value.items)
                            updated.set(i, value)
                            queueState.value = queueState.value.copy(items = updated)
                            break
                        }
                    }
                }
            })
        } else if ("EVENT_SONG_ADD_TO_BLACK" == key) {
            val epochMs = Clock.System.now().toEpochMilliseconds()
            runWhenResumed(object : KeyedRunnable(epochMs) {
                override fun run() {
                    for (i in queueState.value.items.indices) {
                        val id: Long = queueState.value.items.get(i).song.id
                        if ((value is Long) && id == value) {
                            val updated: MutableList<SongDetail> =
                                ArrayList<SongDetail>(queueState.value.items)
                            updated.removeAt(i)
                            // The matching selected entry is dropped as well, so selected stays
                            // index-aligned with items. Nothing changes unless value is a Long.
                            queueState.value = queueState.value.copy(items = updated, selected = queueState.value.selected.filterIndexed { index, _ -> index != i })
                            break
                        }
                    }
                }
            })
        }
    }

    /**
     * Despite its name, this only stores a new sort order and reloads. The flags are updated first
     * because letter indexing depends on sort mode 0.
     */
    override fun playItemAt(sortOrder: Int) {
        AppSettings.songSortOrder = sortOrder
        sortMode = sortOrder
        updateFlags()
        refresh()
    }

    /**
     * Returns the sort mode rather than a list position.
     */
    override fun getCurrentIndex(): Int {
        return sortMode
    }

    /** Requests permission unless a sync or metadata import is already running. */
    fun playAll() {
        // The background task starts only when no sync is running and no metadata import has set
        // permissionGranted. In every other case the syncing message is shown.
        if (!SyncState.isSyncing && !permissionGranted) {
            root.launchBackgroundTask()
        } else {
            RootMessenger.showInRoot(
                StringResources.resolveString(
                    Res.string.syncingMessage
                )
            )
        }
    }

    override fun refreshQueue() {
        // Relies on selected having one entry per item, which every update in this class keeps.
        val selectSongs = ArrayList<SongDetail>()
        queueState.value.items.forEachIndexed { index, songDetail ->
            if (queueState.value.selected[index].value) {
                selectSongs.add(songDetail)
            }
        }
        if (selectSongs.isNotEmpty()) {
            // Each selected song id is passed to the root one at a time.
            selectSongs.forEach { songDetail -> root.selectItem(songDetail.song.id) }
        }
    }

    /**
     * Returns the sort types from DriveTabSpec, not the songs.
     */
    override fun getDisplayList(): List<*> {
        return songRepository.getSortTypes()
    }

    /**
     * Reads the 100 songs starting at pageOffset and returns them without touching queueState.
     */
    override suspend fun fetchNextPage(): List<SongDetail> {
        val songs = fetchSongPage(songCounter, sortMode, pageOffset, 100)
        return SongInfoBuilder.buildSongInfoList(songs)
    }

    companion object {
        /**
         * Shared by every instance. It is true only while importMetadata is running, and playAll
         * reads it.
         */
        private var permissionGranted = false

        /** Fetches one page of songs from [store]. */
        private suspend fun fetchSongPage(
            store: AlbumStore,
            order: Int,
            offset: Int,
            limit: Int
        ): List<Song> {
            // The wrapper takes offset before limit, but loadAlbums receives limit before offset.
            return DriveApiImpl.loadAlbums(store, order, limit, offset)
        }

        suspend fun importMetadata(listener: DriveFileListener) {
            // The flag is set before the start message is posted, so playAll sees the import as
            // running at once.
            permissionGranted = true
            try {
                GlobalScope.launch(Dispatchers.Main, block = PostMetadataReadStart())
                val repository: MusicRepository = MusicRepository.Companion.getInstance()
                var total: Int
                var loadedCount = 0
                var offset = 0
                // Always uses sort order 0, independent of any component's sortMode.
                var batch: List<Song> = fetchSongPage(repository, 0, offset, 50)
                offset += 50
                // An empty batch ends the import. For 120 songs the batches are 50, 50 and 20, and
                // the fetch at offset 150 returns none.
                while (batch.isNotEmpty()) {
                    for (song: Song in batch) {
                        // Each song's source type picks the factory that reports its read flag.
                        val readFlag: Int =
                            DriveFactoryRegistry.getFactory(song.sourceType).getReadMetadataFlag(song) as Int

                        // Songs whose flag passes isFlag2 are cached in the playback engine, and
                        // only if a PlayManager and engine exist.
                        if (DriveProvider.isFlag2(readFlag)) {
                            PlayManager.getInstance()?.playbackEngine?.let {
                                it.cacheSong(
                                    SongInfoBuilder.buildSongInfo(song),
                                    2
                                )
                            }
                        }
                        // Counts every song, cached or not, so the listener receives "read 1"
                        // through "read N".
                        loadedCount += 1
                        total = loadedCount
                        val arg = "read $total"
                        listener.accept(arg)
                        // The progress text goes both to the listener directly and, through the
                        // main dispatcher, to PostMetadataReadText.
                        GlobalScope.launch(Dispatchers.Main, block = PostMetadataReadText(arg))
                    }
                    batch = fetchSongPage(repository, 0, offset, 50)
                    offset += 50
                }
            } finally {
                // The flag is reset whether the loop finishes or a fetch throws.
                permissionGranted = false
            }
            // Posted only when the loop completes. If a fetch throws, the finally block clears the
            // flag and the exception propagates without the end message.
            GlobalScope.launch(Dispatchers.Main, block = PostMetadataReadEnd())
        }
    }
}
