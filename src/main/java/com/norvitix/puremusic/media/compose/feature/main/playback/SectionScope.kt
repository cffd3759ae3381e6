/*
 * Builds the data behind a home page of sections: albums, artists and recommended songs, drawn
 * from play history, top-played songs and random songs, plus a status line and a flag for having
 * no folders. refresh() loads everything on a background coroutine and posts the section list on
 * the main dispatcher, with a refreshing flag keeping loads from overlapping. EventBus events,
 * listened to from create to destroy, update the status text or start reloads, but each reaction
 * waits in a queue until the component is resumed. The companion DataLoader holds the suspend
 * queries that turn songs into album, artist and song-detail entries.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

import androidx.compose.runtime.mutableStateOf
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.doOnCreate
import com.arkivanov.essenty.lifecycle.doOnDestroy
import com.arkivanov.essenty.lifecycle.doOnResume
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.dailyRecommendations
import com.norvitix.puremusic.resources.strings.recentAlbums
import com.norvitix.puremusic.resources.strings.recentArtists
import com.norvitix.puremusic.resources.strings.recommendAlbums
import com.norvitix.puremusic.resources.strings.recommendArtists
import com.norvitix.puremusic.resources.strings.top_albums as topAlbums
import com.norvitix.puremusic.resources.strings.top_artists as topArtists
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.main.Clearable
import com.norvitix.puremusic.media.compose.feature.main.KeyedRunnable
import com.norvitix.puremusic.media.compose.feature.main.RunnableQueue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.preferences2.ForMeSettings
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.recommend.RecommendSongsStore
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.media.util.LifecycleScopes.createScope
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SongInfoBuilder.buildSongInfo
import com.norvitix.puremusic.util.SongInfoBuilder.buildSongInfoList
import com.russhwolf.settings.ObservableSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Clock

/**
 * Keys this component listens for. The same strings are used to add and to remove the listeners,
 * as is the literal artists-update key, so a changed key must change in both places.
 */
private const val EVENT_SYNC_DATA_BACKGROUND = "EVENT_SYNC_DATA_BACKGROUND"
private const val EVENT_SYNC_DATA_FINISH = "EVENT_SYNC_DATA_FINISH"
private const val EVENT_FOLDER_ADD = "EVENT_FOLDER_ADD"
private const val EVENT_FOLDER_DELETE = "EVENT_FOLDER_DELETE"
private const val EVENT_READ_METADATA_TEXT = "EVENT_READ_METADATA_TEXT"
private const val EVENT_READ_METADATA_END = "EVENT_READ_METADATA_END"
private const val EVENT_FOLDER_UPDATE = "EVENT_FOLDER_UPDATE"
private const val EVENT_PLAYING_META_CHANGED = "EVENT_PLAYING_META_CHANGED"

/**
 * Lifecycle and the rest of ComponentContext come from the given context by delegation, so every
 * lifecycle callback here follows the owner's lifecycle.
 */
class SectionScope(
    val root: RootComponent,
    private val componentContext: ComponentContext
): ComponentContext by componentContext, Clearable, EventListener {

    /**
     * SupervisorJob keeps one failed child, such as a load or an empty check, from cancelling the
     * others launched in this scope.
     */
    val scope: CoroutineScope = createScope(this, Dispatchers.Default + SupervisorJob())

    /**
     * Sections in display order, replaced as a whole when a load finishes.
     */
    val items = MutableValue(emptyList<HomeSection>())
    /**
     * Progress text from sync and metadata events, set back to an empty string when they finish.
     */
    val statusText = MutableValue("")
    /**
     * True exactly when the drive returns an empty folder list; set by updateEmptyFlag.
     */
    val emptyFlag = MutableValue(false)
    /** The home list's first visible item and its offset, kept while the page is away (IndexStateCollector). */
    val listIndex = mutableStateOf(0)
    val listOffset = mutableStateOf(0)

    /**
     * Settings store named "for_me", handed to RecommendSongsStore for the daily song list.
     */
    private val settings: ObservableSettings = SettingsCache.getSettings("for_me")

    /**
     * Event reactions that arrive while the component is not resumed; the doOnResume callback
     * drains them.
     */
    private val pendingActions = RunnableQueue()

    /**
     * Epoch millis of the latest refresh call, including calls skipped because a load was already
     * running; the playing-change rule reads it.
     */
    private var lastRefreshTime = 0L
    /**
     * True from the start of a load until its result is posted on Main; refresh calls in between
     * only update lastRefreshTime.
     */
    private var refreshing = false

    init {

        // Listeners are added on create and removed on destroy with the same nine keys, so the bus
        // keeps no reference to this component after destroy.
        componentContext.lifecycle.doOnCreate {
            EventBus.addListener(EVENT_SYNC_DATA_BACKGROUND, this@SectionScope)
            EventBus.addListener(EVENT_SYNC_DATA_FINISH, this@SectionScope)
            EventBus.addListener(EVENT_FOLDER_ADD, this@SectionScope)
            EventBus.addListener(EVENT_FOLDER_DELETE, this@SectionScope)
            EventBus.addListener(EVENT_READ_METADATA_TEXT, this@SectionScope)
            EventBus.addListener(EVENT_READ_METADATA_END, this@SectionScope)
            EventBus.addListener(EVENT_FOLDER_UPDATE, this@SectionScope)
            EventBus.addListener(EVENT_PLAYING_META_CHANGED, this@SectionScope)
            EventBus.addListener("EVENT_ARTISTS_UPDATE", this@SectionScope)
        }

        componentContext.lifecycle.doOnDestroy {
            EventBus.removeListener(EVENT_SYNC_DATA_BACKGROUND, this@SectionScope)
            EventBus.removeListener(EVENT_SYNC_DATA_FINISH, this@SectionScope)
            EventBus.removeListener(EVENT_FOLDER_ADD, this@SectionScope)
            EventBus.removeListener(EVENT_FOLDER_DELETE, this@SectionScope)
            EventBus.removeListener(EVENT_READ_METADATA_TEXT, this@SectionScope)
            EventBus.removeListener(EVENT_READ_METADATA_END, this@SectionScope)
            EventBus.removeListener(EVENT_FOLDER_UPDATE, this@SectionScope)
            EventBus.removeListener(EVENT_PLAYING_META_CHANGED, this@SectionScope)
            EventBus.removeListener("EVENT_ARTISTS_UPDATE", this@SectionScope)
        }

        // Each resume runs whatever runWhenResumed queued while the component was not resumed.
        componentContext.lifecycle.doOnResume {
            pendingActions.runAll()
        }

        // The first load and the empty check start during construction, before the lifecycle
        // callbacks above fire.
        refresh()
        updateEmptyFlag()
    }

    private fun refresh() {
        lastRefreshTime = Clock.System.now().toEpochMilliseconds()
        if (refreshing) return
        refreshing = true

        // Recent history songs give the recent albums and artists, top-played songs give the top
        // albums and artists, and 50 random songs back fill any section that comes out empty.
        scope.launch(Dispatchers.Default) {
            val result = ArrayList<HomeSection>()


            val recentLoad = DataLoader.loadRecentSongs()
            var recentValue = DataLoader.loadFolderItems(recentLoad, 5)

            var artists = DataLoader.loadAlbumItems(recentLoad, 5)

            val historyLoad = DataLoader.loadRecentAlbums()
            var historyValue = DataLoader.loadFolderItems(historyLoad, 5)

            // This is the same list as historyValue, not a copy, so the top-up further down
            // changes both.
            val topAlbums = historyValue

            var topArtists = DataLoader.loadAlbumItems(historyLoad, 5)

            val randomLoad = RandomSongsHelper.getRandomSongs(50)


            // When history yields no recent albums, albums from the random songs are shown under
            // the recommend title instead; if both are empty, no section is added.
            if (ForMeSettings.showRecentAlbums) {
                if (recentValue.isNotEmpty()) {
                    result.add(AlbumListSection(recentValue, 3, resolveString(Res.StringRes.recentAlbums)))
                } else {
                    val albumList = DataLoader.loadFolderItems(randomLoad, 5)
                    if (albumList.isNotEmpty()) {
                        result.add(AlbumListSection(albumList, 3, resolveString(Res.StringRes.recommendAlbums)))
                    }
                }
            }

            if (ForMeSettings.showRecommendSongs) {
                // Uses the top artists, the top albums and both song lists; the section is left
                // out when the call returns no songs.
                val songList = RecommendSongsStore.loadRecommendSongs(settings, topArtists, topAlbums, historyLoad, recentLoad)
                if (songList.isNotEmpty()) {
                    result.add(SongListSection(songList, 5, resolveString(Res.StringRes.dailyRecommendations)))
                }
            }

            if (ForMeSettings.showRecentArtists) {
                if (artists.isNotEmpty()) {
                    result.add(ArtistListSection(artists, 2, resolveString(Res.StringRes.recentArtists)))
                } else {
                    val artistList = DataLoader.loadAlbumItems(randomLoad, 5)
                    if (artistList.isNotEmpty()) {
                        result.add(ArtistListSection(artistList, 2, resolveString(Res.StringRes.recommendArtists)))
                    }
                }
            }

            // The top sections have no random fallback; each appears only when the top-played
            // songs produced entries.
            if (ForMeSettings.showTopAlbums && topAlbums.isNotEmpty()) {
                result.add(AlbumListSection(topAlbums, 1, resolveString(Res.StringRes.topAlbums)))
            }
            if (ForMeSettings.showTopArtists && topArtists.isNotEmpty()) {
                result.add(ArtistListSection(topArtists, 0, resolveString(Res.StringRes.topArtists)))
            }

            // One random song per album, used as the pool that tops up the four lists to 5
            // entries.
            val supList = randomLoad.distinctBy { it.albumId }

            // Top-up runs after result is built and skips ids already present. Example:
            // recentValue has 3 albums and the pool gives 5, one a duplicate, so 4 are added and
            // the list holds 7.
            if (recentValue.size < 5) {
                DataLoader.loadFolderItems(supList, 5).forEach { item ->
                    if (recentValue.none { it.album.id == item.album.id }) {
                        recentValue.add(item)
                    }
                }
            }
            if (topAlbums.size < 5) {
                DataLoader.loadFolderItems(supList, 5).forEach { item ->
                    if (topAlbums.none { it.album.id == item.album.id }) {
                        topAlbums.add(item)
                    }
                }
            }

            if (topArtists.size < 5) {
               DataLoader.loadAlbumItems(supList, 5).forEach { item ->
                   if (!DataLoader.containsItemId(topArtists, item.artist.id)) {
                       topArtists.add(item)
                   }
               }
           }
            if (artists.size < 5) {
                DataLoader.loadAlbumItems(supList, 5).forEach { item ->
                    if (!DataLoader.containsItemId(artists, item.artist.id)) {
                        artists.add(item)
                    }
                }
            }

            // The result and the reset of refreshing are set together on Main, so the next refresh
            // call on the main thread sees refreshing false.
            withContext(Dispatchers.Main) {
                items.value = result
                refreshing = false
            }
        }
    }

    private fun updateEmptyFlag() {
        scope.launch(Dispatchers.Default) {
            val songs = DriveHolder.getDrive().getFolders()
            emptyFlag.value = songs.isEmpty()
        }
    }

    /**
     * Runs the task at once when resumed; otherwise it is queued and run by the doOnResume
     * callback.
     */
    private fun runWhenResumed(task: KeyedRunnable) {
        if (componentContext.lifecycle.state == Lifecycle.State.RESUMED) {
            task.run()
        } else {
            pendingActions.enqueue(task)
        }
    }

    /**
     * Each task carries a key: 1L for sync, 2L for folder and artist changes, 3L for metadata
     * reading, 5L for playing changes, so a task's text and finish events share a key. The two
     * text events cast value to String when they run.
     */
    override fun onEvent(key: String, value: Any?) {
        when(key) {
            EVENT_SYNC_DATA_BACKGROUND -> {
                runWhenResumed(object : KeyedRunnable(1L) {
                    override fun run() {
                        statusText.value = value as String
                    }
                })
            }
            EVENT_SYNC_DATA_FINISH -> {
                runWhenResumed(object : KeyedRunnable(1L) {
                    override fun run() {
                        statusText.value = ""
                    }
                })
            }
            EVENT_FOLDER_ADD, EVENT_FOLDER_DELETE, EVENT_FOLDER_UPDATE, "EVENT_ARTISTS_UPDATE" -> {
                runWhenResumed(object : KeyedRunnable(2L) {
                    override fun run() {
                        // Folder add, delete and update and artist updates all rerun both the
                        // empty check and the load.
                        updateEmptyFlag()
                        refresh()
                    }
                })
            }

            EVENT_READ_METADATA_TEXT -> {
                runWhenResumed(object : KeyedRunnable(3L) {
                    override fun run() {
                        statusText.value = value as String
                    }
                })
            }
            EVENT_READ_METADATA_END -> {
                runWhenResumed(object : KeyedRunnable(3L) {
                    override fun run() {
                        statusText.value = ""
                    }
                })
            }
            EVENT_PLAYING_META_CHANGED -> {
                // 距上次刷新超过三分钟，或列表为空时才刷新
                runWhenResumed(object : KeyedRunnable(5L) {
                    override fun run() {
                        // The limit is 3 * 60 * 1000 = 180,000 ms. Example: a refresh at time T
                        // and a playing change at T + 120 s gives 120,000 ms, so no reload unless
                        // the list is empty; at T + 181 s it reloads.
                        if ((Clock.System.now().toEpochMilliseconds() - lastRefreshTime) > 3 * 60 * 1000L) {
                            refresh()
                        } else if (items.value.isEmpty()) {
                            refresh()
                        }
                    }
                })
            }
        }
    }

    override fun clear() {
        root.openSearch()
    }

    /**
     * Companion named DataLoader; refresh calls its loaders, and setRefreshing is the only member
     * that changes a component's state.
     */
    companion object DataLoader {

        suspend fun loadRecentSongs(): List<Song> {
            // Passes a cutoff of now minus 30 days (2,592,000,000 ms) and 100 to the history
            // query; mapNotNull drops ids songById cannot resolve, so fewer songs may come back.
            val recentHistory = DatabaseHolder.globalDatabase.historyEntityDao().queryRecent(
                Clock.System.now().toEpochMilliseconds() - 30 * 24 * 60 * 60 * 1000L, 100
            )
            return recentHistory
                .mapNotNull { RandomSongsHelper.songById(it.id) }
        }

        suspend fun loadRecentAlbums(): List<Song> {
            // Songs for the 40 entries getTop returns, again dropping ids that songById cannot
            // resolve.
            val top = DatabaseHolder.globalDatabase.playbackSongDao().getTop(40)
            return top.mapNotNull { RandomSongsHelper.songById(it.songId) }
        }

        /**
         * Builds up to 50 details in stages: 15 shuffled recent songs, then 15 of the given random
         * songs, 10 from songs of up to 5 shuffled artists and 10 from up to 5 shuffled albums.
         * Each stage after the first adds a song only if MediaItemUtils.containsAlbumId returns
         * false for the list built so far.
         */
        suspend fun fetchRecommendDetails(artists: List<ArtistWrapper>, albums: List<ShowAlbum>, recentSongs: List<Song>, random50: List<Song>): List<SongDetail> {
            val list = ArrayList<SongDetail>()

            list.addAll(buildSongInfoList(recentSongs.shuffled().take(15)))

            random50.shuffled().take(15).forEach { song ->
                if (!MediaItemUtils.containsAlbumId(song.id, list)) {
                    list.add(buildSongInfo(song))
                }
            }

            val artistSongs = mutableListOf<Song>()
            for (artist in artists.shuffled().take(5)) {
                artistSongs.addAll(RandomSongsHelper.getRandomArtistSongs(artist.artist.id, 10))
            }

            artistSongs.shuffled().take(10).forEach { song ->
                if (!MediaItemUtils.containsAlbumId(song.id, list)) {
                    list.add(buildSongInfo(song))
                }
            }

            val albumSongs = mutableListOf<Song>()
            for (album in albums.shuffled().take(5)) {
                albumSongs.addAll(RandomSongsHelper.getRandomAlbumSongs(album.album.id, 10))
            }
            albumSongs.shuffled().take(10).forEach { song ->
                if (!MediaItemUtils.containsAlbumId(song.id, list)) {
                    list.add(buildSongInfo(song))
                }
            }

            // The stages add at most 15 + 15 + 10 + 10 = 50, so this fill only runs when some were
            // short or skipped; e.g. 38 entries take at most 12 new songs and stop at 50.
            if (list.size < 50) {
                for (song in RandomSongsHelper.getRandomSongs(50)) {
                    if (!MediaItemUtils.containsAlbumId(song.id, list)) {
                        list.add(buildSongInfo(song))
                        if (list.size >= 50) break
                    }
                }
            }
            // The final shuffle keeps the stage order from showing in the result.
            return list.shuffled()
        }

        /**
         * Walks songs in order and skips any that findAlbumAndFolder cannot resolve. Each song
         * adds at most one album, deduplicated by album id, so the result never holds more than
         * limit entries.
         */
        suspend fun loadFolderItems(songs: List<Song>, limit: Int): ArrayList<ShowAlbum> {
            val list = ArrayList<ShowAlbum>()
            for (song in songs) {
                RandomSongsHelper.findAlbumAndFolder(song)?.let { (album, folder) ->
                    if (list.none { it.album.id == album.id }) {
                        // folder.isHide is passed along with the album id when looking up the
                        // album's artists.
                        val artists = RandomSongsHelper.getAlbumArtists(album.id, folder.isHide)
                        list.add(ShowAlbum(album, artists, null, folder.id))
                    }
                }
                if (list.size >= limit) break
            }
            return list

        }

        /**
         * Collects each song's artists, deduplicated by artist id, each tagged with the sourceId
         * of the first song that brought it. The limit is checked only after a whole song, so 4
         * artists followed by a song with 3 new ones returns 7.
         */
        suspend fun loadAlbumItems(songs: List<Song>, limit: Int): ArrayList<ArtistWrapper> {
            val artists = ArrayList<ArtistWrapper>()
            for (song in songs) {
                val songArtists = RandomSongsHelper.getSongArtists(song)
                for (artist in songArtists) {
                    if (!containsItemId(artists, artist.id)) {
                        artists.add(ArtistWrapper(artist, song.sourceId, null))
                    }
                }
                if (artists.size >= limit) break
            }
            return artists
        }

        /**
         * Linear scan over the list, comparing artist ids; it answers the duplicate checks in
         * loadAlbumItems and in refresh's artist top-up.
         */
        fun containsItemId(list: List<ArtistWrapper>, id: Long): Boolean {
            return list.any { it.artist.id == id }
        }

        /** Marks [component]'s load as running or done (a refresh asked while it runs returns at once). */
        fun setRefreshing(component: SectionScope, refreshing: Boolean) {
            component.refreshing = refreshing
        }
    }
}
