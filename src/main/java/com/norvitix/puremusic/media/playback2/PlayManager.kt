package com.norvitix.puremusic.media.playback2

import com.norvitix.lib.base.common.registry.LibRegistry
import com.norvitix.puremusic.history.PlayRecordHelper
import com.norvitix.puremusic.media.cache.AbstractPlayManager
import com.norvitix.puremusic.media.cache.CacheAwareMetadataPreloader
import com.norvitix.puremusic.media.cache.FlacAwareMetadataPreloader
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.SongDataSource
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.MetadataReader2
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.MediaItemUtils
import java.nio.charset.Charset
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

abstract class PlayManager(
    private val player: PlaybackWrapper,
    private val host: AlbumStore,
    val coordinator: CacheDirs,
) : EventListener, PlaybackEngine.PlaybackCallback {

    var queue = ArrayList<SongDetail>()

    var originalQueue: ArrayList<SongDetail> = ArrayList()
    private val dataSource = SongDataSource()

    var currentIndex = -1
        private set

    var isPlaying: Boolean = false
        private set

    @JvmField
    var playMode: Int = 0

    private var pendingJob: Job? = null

    internal val events = Channel<Any>(1)

    private var suppressNextDeferredSelection = false
    private var autoPlayPending = false

    private val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Default)

    private val playbackStats = PlayTracker()

    private var sleepMinutes: Int = 0
    var sleepAfterTrack: Boolean = false
        private set

    private var sleepTimerJob: Job? = null
    private var sleepTriggered = false
    private var sleepStartTime: Long = 0

    private val extras = HashMap<String, Any?>()

    private var currentPlaySongId: Int? = null
    private var currentPlayPosition: Long? = null

    val playbackEngine: AbstractPlayManager

    private val playLock = Mutex()

    private var initialized = false

    init {
        EventBus.register("EVENT_LYRICS_UPDATE", this)
        // Every 10 seconds, run the periodic task on the main thread
        scope.launch {
            // The loop ends only when scope is cancelled; each pass waits 10 s and then runs the
            // task on the main dispatcher.
            while (true) {
                delay(10000L)
                withContext(Dispatchers.Main, PeriodicMainTask(this@PlayManager))
            }
        }
        LibRegistry.register(NetworkClients.current(), getPlayerName())
        PlayRecordHelper.init()
        // The preloader is picked once at construction; changing the setting later has no effect
        // on this instance.
        playbackEngine = if (AppSettings.useCacheAwarePreload) {
            CacheAwareMetadataPreloader(scope, this)
        } else {
            FlacAwareMetadataPreloader(scope, this)
        }
        // Started on GlobalScope, so this job is not cancelled along with scope.
        GlobalScope.launch(Dispatchers.Default, block = AcClosure5(coordinator, playbackEngine))
        EventBus.register("EVENT_APP_LIFECYCLE", this)
        // Set last, after every registration and the engine are in place.
        initialized = true
    }

    /**
     * An index out of range, including -1, yields the shared empty item instead of throwing.
     */
    fun getItem(index: Int): SongDetail =
        queue.getOrElse(index) { MediaItemUtils.emptyItem }

    fun getCurrentItem(): SongDetail = getItem(currentIndex)

    fun getPosition(): Int = player.getPosition()

    fun getDuration(): Int = player.getDuration()

    fun getBufferPosition(): Int = player.getBufferedPosition()

    /**
     * With an empty queue this is true only when currentIndex is -1.
     */
    private fun inLastItemIndex(): Boolean = currentIndex == queue.size - 1

    fun isPlayerPlaying(): Boolean = player.isPlaying()

    private fun updateShuffleMode(mode: Int) {
        val oldMode = playMode
        playMode = mode
        // The mode is persisted before the shuffle update, so a saved setting is never older than
        // the in-memory one even if the shuffle update fails.
        AppSettings.setIntSetting("REPEAT_MODE", mode)
        // 更新shuffle状态
        when {
            // Shuffle is switched off only when leaving mode 3, so changing between two
            // non-shuffle modes leaves the shuffle state alone.
            oldMode == 3 && mode != 3 -> updateShuffle(false)
            // Entering mode 3, or setting it again while already in it, turns shuffle on.
            mode == 3 -> updateShuffle(true)
        }
        notifyEvent("EVENT_REPEAT_MODE_CHANGED")
    }

    abstract fun getPlayerName(): String

    private fun saveCurrentPlaybackProgress(playbackSpeed: Int) {
        if (!AppSettings.restorePlayPosition) {
            return
        }

        // Progress is saved only while the player reports playing; a paused or stopped player
        // keeps whatever was stored last.
        if (player.isPlaying()) {
            savePosition(playbackSpeed)

            // Only ids 2, 3 and 4 have a per-source store, each behind its own restore setting;
            // any other id saves only the general position.
            when (currentPlaySongId) {
                2 -> {
                    if (AppSettings.restorePlayTrackInAlbum) {
                        // Nothing is stored for the source while currentPlayPosition is null.
                        currentPlayPosition?.let { position ->
                            PlaybackProgressStore.saveAlbumProgress(
                                playbackSpeed,
                                position,
                                getCurrentItem().song.getId()
                            )
                        }
                    }
                }
                3 -> {
                    if (AppSettings.restorePlayTrackInPlaylist) {
                        currentPlayPosition?.let { position ->
                            PlaybackProgressStore.savePlaylistProgress(
                                playbackSpeed,
                                position,
                                getCurrentItem().song.getId()
                            )
                        }
                    }
                }
                4 -> {
                    if (AppSettings.restorePlayTrackInFolderFile) {
                        currentPlayPosition?.let { position ->
                            PlaybackProgressStore.saveFolderProgress(
                                playbackSpeed,
                                position,
                                getCurrentItem().song.getId()
                            )
                        }
                    }
                }
            }
        }
    }


    fun setSleepTimer(minutes: Int, finishSong: Boolean) {
        sleepMinutes = minutes
        sleepStartTime = Clock.System.now().toEpochMilliseconds()
        sleepAfterTrack = finishSong
        // Any running timer is cancelled before a new one starts, so at most one sleep job is
        // live; zero or negative minutes just clear it.
        sleepTimerJob?.cancel()
        sleepTimerJob = null
        if (minutes > 0) {
            sleepTimerJob = scope.launch(block = GClosure11(minutes, this))
        }

        EventBus.post("EVENT_SLEEP_TIME_CHANGED")
    }

    fun cancelSleepTimer() {
        // Zeroing the start time along with the minutes keeps getSurplusSleepTime from reporting
        // time left on a cancelled timer.
        sleepMinutes = 0
        sleepStartTime = 0
        sleepAfterTrack = false
        sleepTimerJob?.cancel()
        sleepTimerJob = null
        EventBus.post("EVENT_SLEEP_TIME_CHANGED")
    }


    fun getSleepTime(): Int = sleepMinutes

    /**
     * Integer division truncates toward zero: 10 minutes set and 90 seconds elapsed gives (600000
     * - 90000) / 60000 = 8, so partial minutes are dropped, and the result goes negative once the
     * timer has run past its length.
     */
    fun getSurplusSleepTime(): Long =
        (sleepMinutes * 60 * 1000 - (Clock.System.now().toEpochMilliseconds() - sleepStartTime)) / 60 / 1000


    fun addToPlayQueue(index: Int, music: SongDetail) {
        // queue and originalQueue get the same insert so the unshuffled order still holds every
        // song; index must be within 0..size of both lists or add throws.
        queue.add(index, music)
        originalQueue.add(index, music)
        notifyEvent("EVENT_PLAY_QUEUE_CHANGED")
    }

    fun addSongToNext(music: SongDetail) {
        // Despite the name, the song is appended at the end of both queues.
        queue.add(music)
        originalQueue.add(music)
        notifyEvent("EVENT_PLAY_QUEUE_CHANGED")
        RandomSongsHelper.onSongsAdded(listOf(music))
    }

    fun addToPlayQueue(list: List<SongDetail>?) {
        // A null list throws here, before either queue or any listener is touched.
        queue.addAll(list!!)
        originalQueue.addAll(list)
        notifyEvent("EVENT_PLAY_QUEUE_CHANGED")

        RandomSongsHelper.onSongsAdded(list)
    }

    fun clearQueue(reason: String) {
        Logger2.log("PlayManager", "clear queue $reason")

        queue.clear()
        originalQueue.clear()
        // The player is released together with the queue so it never keeps a track that has no
        // entry left; currentIndex -1 makes getCurrentItem return the empty item.
        player.release()
        currentIndex = -1

        notifyEvent("EVENT_PLAY_STATE_CHANGED")
        notifyEvent("EVENT_PLAY_QUEUE_CHANGED")
    }

    fun moveToIndex(index: Int, reason: String, extra: Int) {
        // The index is stored and the meta event sent even when negative; only a non-negative
        // index also pauses at position 0.
        setCurrentIndex(index, extra)
        if (index < 0) return
        pauseAt(reason, 0)
    }

    private fun setCurrentIndex(index: Int, extra: Int) {
        currentIndex = index
        notifyEvent("EVENT_PLAYING_META_CHANGED", extra)
    }


    companion object {
        private val managerLock = Mutex()
        private var fatalError = false
        private var instance: PlayManager? = null
    }

    override fun onSongChanged(songId: String, position: Int, message: String) {
        playbackEngine.scheduleMetadataRead(songId, 3, message)
    }

    override fun onPlaybackError(
        songId: String,
        song: NativeMediaMetadataWrapper?,
        position: Int,
        message: String
    ) {
        playbackEngine.onMetadataUpdate(
            songId,
            song,
            3,
            message
        )
    }

    suspend fun loadLyrics(songId: String, artistId: String): Result<String?> {
        return loadLyricsWithCharset(songId, artistId, null)
    }

    suspend fun loadLyricsWithCharset(songId: String, artistId: String, charset: Charset?): Result<String?> {
        return MetadataReader2.readRemoteMetadata(artistId, songId, charset)
    }
}
