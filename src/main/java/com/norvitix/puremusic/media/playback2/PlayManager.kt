/*
 * Keeps the play queue in two orders (playQueue as played, originalQueue as added), the current
 * index and the play mode, and turns each queue step into playback of the current song. A
 * background coroutine resolves a direct or proxy URL, then on the main thread hands it to the
 * player either to start or only to load. State changes go through dispatchEvent, which posts to
 * EventBus, updates stats, records and saved queues, then calls the subclass hook notifyEvent.
 * Player callbacks pick the next track and bound automatic retries with per-kind counters. restore
 * reloads the saved queue, and the companion writes tags read from a song back into the store.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.lib.base.common.registry.LibRegistry
import com.norvitix.lib.media.cache.source.ArgsHolder
import com.norvitix.lib.net.proxy.server.ProxyServer
import com.norvitix.lib.remote.client.api.ClientApiException
import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.drive.codec.isFolder
import com.norvitix.puremusic.history.PlayRecordHelper
import com.norvitix.puremusic.history.RecordHelper
import com.norvitix.puremusic.media.analytics.AnalyticsTracker
import com.norvitix.puremusic.media.cache.AbstractPlayManager
import com.norvitix.puremusic.media.cache.CacheAwareMetadataPreloader
import com.norvitix.puremusic.media.cache.FlacAwareMetadataPreloader
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.PlaybackQueueStore
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.events.VipDialogEvent
import com.norvitix.puremusic.media.playback2.controller.PlayerController
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.settings.PlaySettings
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.FileNodeFactory
import com.norvitix.puremusic.media.util.FileUtil
import com.norvitix.puremusic.media.util.LyricSyncManager
import com.norvitix.puremusic.media.util.LyricUtilV2
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.MetadataReader2
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.song.parseMimeType
import com.norvitix.puremusic.song.getMimeType
import com.norvitix.puremusic.media.util.showMessage
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.media_server_pro_required
import com.norvitix.puremusic.resources.strings.playErrorConnect
import com.norvitix.puremusic.resources.strings.playErrorHttp403
import com.norvitix.puremusic.resources.strings.playErrorNotExist
import com.norvitix.puremusic.resources.strings.playErrorUnsupportFormat
import com.norvitix.puremusic.resources.strings.play_failed
import com.norvitix.puremusic.resources.strings.remote_source_error
import com.norvitix.puremusic.resources.strings.unplayable_file
import com.norvitix.puremusic.song.extensionForMimeType
import com.norvitix.puremusic.drive.codec.PlayUrlBuilder
import com.norvitix.puremusic.util.DownloadUrlResolver
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SortKeys
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.TrackUtils
import io.github.aakira.napier.Napier
import java.nio.charset.Charset
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the player name, the event hook, command handling and awaitSongData. The init
 * block registers this object as the player's listener and as an EventBus listener, so player
 * callbacks and bus events reach it from construction on.
 */
abstract class PlayManager(
    private val player: PlaybackWrapper,
    private val host: AlbumStore,
    val coordinator: CacheDirs,
) : EventListener, PlaybackEngine.PlaybackCallback {

    /**
     * Play order of the queue; it equals originalQueue except while mode 3 has shuffled it. The
     * list object is replaced, not cleared, by openQueueAt, restoreState and leaving shuffle, so a
     * caller holding the old reference keeps a list that no longer changes.
     */
    var playQueue = ArrayList<SongDetail>()

    /**
     * Persists both queues whenever EVENT_PLAY_QUEUE_CHANGED asks for a save, and hands them back
     * in restoreState.
     */
    private val dataSource = PlaybackQueueStore()

    /**
     * -1 means no current song. Every read goes through getItem, so an index outside the queue
     * yields the empty item instead of throwing.
     */
    var currentIndex = -1
        private set

    /**
     * Mode 3 is read as shuffle. updateShuffleMode changes and stores it, and restore sets it
     * directly. Writing this public field directly skips the reshuffle and the event.
     */
    @JvmField
    var playMode: Int = 0

    private var pendingJob: Job? = null

    private var suppressNextDeferredSelection = false
    private var autoPlayPending = false

    // A supervisor job: one failed background step (a tag read, a preload) must not cancel the
    // scope, or every later song open launched in it would never run.
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Told of song switches in EVENT_PLAYING_META_CHANGED and of playing or paused in
     * EVENT_PLAY_STATE_CHANGED.
     */
    private val playbackStats = PlayTracker()

    /**
     * Minutes and start time of the sleep timer. getSurplusSleepTime derives the remaining minutes
     * from these two, and cancelSleepTimer resets both to 0.
     */
    private var sleepMinutes: Int = 0
    var sleepAfterTrack: Boolean = false
        private set

    private var sleepTimerJob: Job? = null
    private var sleepTriggered = false
    private var sleepStartTime: Long = 0

    /**
     * Set by openQueueAt together with resumePosition. The code (2, 3 or 4) picks which progress
     * store saveCurrentPlaybackProgress and reportPlaybackProgress write to; any other value,
     * including null, saves nothing.
     */
    private var playStateCode: Int? = null
    private var resumePosition: Long? = null

    /**
     * Chosen once in init by AppSettings.useCacheAwarePreload. It receives metadata reads and
     * updates from the player callbacks, and the duration from onLoaded.
     */
    val playbackEngine: AbstractPlayManager

    private val playLock = Mutex()

    /**
     * Turned true as init's last step; launchSongPlayback dispatches launchPlayInfo only once it
     * is set.
     */
    private var initialized = false

    /**
     * Order matters: playbackEngine is a val and must be assigned before CacheWarmupLauncher is
     * built with it.
     */
    init {
        player.setListener(this)
        EventBus.register("EVENT_LYRICS_UPDATE", this)
        // Every 10 seconds, run the periodic task on the main thread
        scope.launch {
            // Ends only when scope is cancelled, since delay is where cancellation is seen. Each
            // round runs the task on the main thread 10 seconds after the previous round finished.
            while (true) {
                delay(10000L)
                // A new PeriodicMainTask holding this manager is built on every round.
                withContext(Dispatchers.Main, PeriodicMainTask(this@PlayManager))
            }
        }
        LibRegistry.register(NetworkClients.client, getPlayerName())
        PlayRecordHelper.start()
        playbackEngine = if (AppSettings.useCacheAwarePreload) {
            CacheAwareMetadataPreloader(scope, this)
        } else {
            FlacAwareMetadataPreloader(scope, this)
        }
        // Launched in GlobalScope, so this warm-up is not cancelled together with the manager's
        // own scope.
        GlobalScope.launch(Dispatchers.Default, block = CacheWarmupLauncher(coordinator, playbackEngine))
        EventBus.register("EVENT_APP_LIFECYCLE", this)
        initialized = true
    }

    /**
     * Any index outside 0 until size, including -1, returns MediaItemUtils.emptyItem; an empty
     * queue with currentIndex -1 therefore reads as the empty item.
     */
    fun getItem(index: Int): SongDetail =
        playQueue.getOrElse(index) { MediaItemUtils.emptyItem }

    /**
     * Computed on every read, so it follows both currentIndex and whichever list playQueue
     * currently holds.
     */
    val currentItem: SongDetail
        get() = getItem(currentIndex)

    fun getPosition(): Int = player.getPosition()

    fun getDuration(): Int = player.getDuration()

    fun getBufferPosition(): Int = player.getBufferedPosition()

    /**
     * With an empty playQueue this is true only when currentIndex is -1.
     */
    private fun isAtLastItem(): Boolean = currentIndex == playQueue.size - 1

    fun isPlayerPlaying(): Boolean = player.isPlaying()

    /** Mode 3 is shuffle. */
    fun isShuffle(): Boolean = playMode == 3

    /**
     * Stores the mode under REPEAT_MODE, which restore reads back. Leaving mode 3 puts the queue
     * back in added order, and choosing 3, even when it is already 3, shuffles again around the
     * current song. The event goes out after the queue is settled.
     */
    private fun updateShuffleMode(mode: Int) {
        val oldMode = playMode
        playMode = mode
        AppSettings.setIntSetting("REPEAT_MODE", mode)
        // 更新shuffle状态
        when {
            oldMode == 3 && mode != 3 -> updateShuffle(false)
            mode == 3 -> updateShuffle(true)
        }
        dispatchEvent("EVENT_REPEAT_MODE_CHANGED")
    }

    abstract fun getPlayerName(): String

    /** Platform hook for every event the manager dispatches (a media session, a notification). */
    abstract fun notifyEvent(message: String)

    /**
     * The value passed in is written as POSITION_IN_TRACK, which restoreState reads back as the
     * resume position, and is handed as first argument to the matching store call. Nothing is
     * saved while paused or when restorePlayPosition is off.
     */
    internal fun saveCurrentPlaybackProgress(playbackSpeed: Int) {
        if (!AppSettings.restorePlayPosition) {
            return
        }

        if (player.isPlaying()) {
            savePositionSetting(playbackSpeed)

            // Code 2 goes to the album store, 3 to the playlist store and 4 to the folder store,
            // each under its own restore setting.
            when (playStateCode) {
                2 -> {
                    if (AppSettings.restorePlayTrackInAlbum) {
                        // Nothing is stored for the source while resumePosition is null.
                        resumePosition?.let { position ->
                            PlaybackProgressStore.saveAlbumProgress(
                                playbackSpeed,
                                position,
                                currentItem.song.id
                            )
                        }
                    }
                }
                3 -> {
                    if (AppSettings.restorePlayTrackInPlaylist) {
                        resumePosition?.let { position ->
                            PlaybackProgressStore.savePlaylistProgress(
                                playbackSpeed,
                                position,
                                currentItem.song.id
                            )
                        }
                    }
                }
                4 -> {
                    if (AppSettings.restorePlayTrackInFolderFile) {
                        resumePosition?.let { position ->
                            PlaybackProgressStore.saveFolderProgress(
                                playbackSpeed,
                                position,
                                currentItem.song.id
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Starting a timer always restarts the countdown and the clock. Minutes of 0 or less only
     * cancel the running countdown, but the minutes and the start time are still recorded.
     */
    fun setSleepTimer(minutes: Int, finishSong: Boolean) {
        sleepMinutes = minutes
        sleepStartTime = Clock.System.now().toEpochMilliseconds()
        sleepAfterTrack = finishSong
        sleepTimerJob?.cancel()
        sleepTimerJob = null
        if (minutes > 0) {
            sleepTimerJob = scope.launch(block = SleepTimerCountdown(minutes, this))
        }

        // Posted straight to EventBus rather than through dispatchEvent, so handleEvent and
        // notifyEvent never see this event.
        EventBus.post("EVENT_SLEEP_TIME_CHANGED")
    }

    fun cancelSleepTimer() {
        sleepMinutes = 0
        sleepStartTime = 0
        sleepAfterTrack = false
        sleepTimerJob?.cancel()
        sleepTimerJob = null
        EventBus.post("EVENT_SLEEP_TIME_CHANGED")
    }

    fun getSleepTime(): Int = sleepMinutes

    /**
     * Whole minutes left, cut toward zero: 30 minutes set and 750000 ms passed give (1800000 -
     * 750000) / 60 / 1000 = 17. With no timer set the start time is 0, so the result is negative.
     */
    fun getSurplusSleepTime(): Long =
        (sleepMinutes * 60 * 1000 - (Clock.System.now().toEpochMilliseconds() - sleepStartTime)) / 60 / 1000

    fun addToPlayQueue(index: Int, music: SongDetail) {
        // playQueue and originalQueue get the same insert so the unshuffled order still holds every
        // song; index must be within 0..size of both lists or add throws.
        playQueue.add(index, music)
        originalQueue.add(index, music)
        dispatchEvent("EVENT_PLAY_QUEUE_CHANGED")
    }

    /**
     * Unlike the indexed insert, this method and the list version also tell RandomSongsHelper
     * about the new songs.
     */
    fun addSongToEnd(music: SongDetail) {
        playQueue.add(music)
        originalQueue.add(music)
        dispatchEvent("EVENT_PLAY_QUEUE_CHANGED")
        RandomSongsHelper.onSongsAdded(listOf(music))
    }

    fun addToPlayQueue(list: List<SongDetail>?) {
        // A null list throws here, before either playQueue or any listener is touched.
        playQueue.addAll(list!!)
        originalQueue.addAll(list)
        dispatchEvent("EVENT_PLAY_QUEUE_CHANGED")

        RandomSongsHelper.onSongsAdded(list)
    }

    fun clearQueue(reason: String) {
        // reason is used only in this log line.
        Logger2.log("PlayManager", "clear playQueue $reason")

        playQueue.clear()
        originalQueue.clear()
        // The player is released together with the playQueue so it never keeps a track that has no
        // entry left; currentIndex -1 makes getCurrentItem return the empty item.
        player.release()
        currentIndex = -1

        // The play-state event goes out before the queue event; the queue event then saves the now
        // empty queues.
        dispatchEvent("EVENT_PLAY_STATE_CHANGED")
        dispatchEvent("EVENT_PLAY_QUEUE_CHANGED")
    }

    /**
     * Sets the index and announces it with extra, then loads the song at position 0 without
     * starting it. A negative index is only stored and announced; nothing is loaded.
     */
    fun moveToIndex(index: Int, reason: String, extra: Int) {
        setCurrentIndex(index, extra)
        if (index < 0) return
        pauseAt(reason, 0)
    }

    /**
     * extra travels as the META_CHANGED event's parameter, which handleEvent casts to Int, so it
     * must never be null. A value of 1 skips the saved-song job there.
     */
    private fun setCurrentIndex(index: Int, extra: Int) {
        currentIndex = index
        dispatchEvent("EVENT_PLAYING_META_CHANGED", extra)
    }

    /**
     * Both callbacks only forward to the engine with the fixed value 3.
     */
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

    /**
     * Passes a null charset, leaving the choice of text encoding to MetadataReader2.
     */
    suspend fun loadMetadata(url: String, extension: String): Result<NativeMediaMetadataWrapper?> {
        return loadMetadataWithCharset(url, extension, null)
    }

    suspend fun loadMetadataWithCharset(url: String, extension: String, charset: Charset?): Result<NativeMediaMetadataWrapper?> {
        return MetadataReader2.readRemoteMetadata(url, extension, charset)
    }

    // ---- Playback state ----

    var originalQueue: ArrayList<SongDetail> = ArrayList()
    /**
     * onCompletion stops playback and cancels the sleep timer when this is positive and isEnded is
     * set.
     */
    private var pendingCount: Int = 0

    // ---- Index helpers ----

    fun nextIndex(loop: Boolean): Int = when (playMode) {
        // Modes 1 and 3 wrap: with 5 songs, index 4 gives 0 and index 2 gives 3. Modes other than
        // 1, 2 and 3 stay on the last index instead of wrapping. With an empty queue and index -1,
        // isAtLastItem is true, so modes 1 and 3 return 0.
        1, 3 -> {
            if (isAtLastItem()) 0 else currentIndex + 1
        }
        // Mode 2 wraps like mode 1 when loop is set. Without loop the result is currentIndex
        // itself, since the +1 and -1 cancel, so skipToNextTrack sees no move.
        2 -> {
            if (loop) {
                if (isAtLastItem()) 0 else currentIndex + 1
            } else (currentIndex + 1) - 1
        }
        else -> if (isAtLastItem()) currentIndex else currentIndex + 1
    }

    // ---- Song source helpers ----

    suspend fun resolveSongInfo(song: Song): Result<Pair<String, String?>> {
        // Audio items play from a direct download URL, with the extension taken from the song's
        // path. Every other song goes through a proxy URL from the cache chosen by its size.
        return if (SongMapper.isAudioItem(song)) {
            var data = DownloadUrlResolver.resolveDownloadUrl(song)
            Result.success(data!! to PathUtils.getExtension(song.path))
        } else {
            getSongUrlInfo(song, coordinator)
        }
    }

    /**
     * Awaited by shouldUseProxy for songs that are not folders; false makes launchSongPlayback
     * fail the open with an IllegalStateException.
     */
    abstract suspend fun awaitSongData(): Boolean

     /**
      * Modes 1 and 3 wrap backwards: with 5 songs, index 0 gives 4. Mode 2 without loop stays put,
      * and other modes stop at 0. On an empty queue with index -1, modes 1 and 3 give size - 1,
      * that is -1.
      */
     private fun previousIndex(loop: Boolean): Int = when (playMode) {
        1, 3 -> {
            val idx = currentIndex - 1
            if (idx < 0) playQueue.size - 1 else idx
        }
        2 -> {
            if (loop) {
                val idx = currentIndex - 1
                if (idx < 0) playQueue.size - 1 else idx
            } else currentIndex
        }
        else -> if (currentIndex - 1 < 0) 0 else currentIndex - 1
    }

    // ---- Queue & Mode functions ----

    private fun updateShuffle(shuffle: Boolean) {
        // The shuffler gets the current index, and the code then treats index 0 as the current
        // song. originalQueue is not touched, so turning shuffle off can rebuild the added order.
        if (shuffle) {
            QueueShuffler.moveToFrontAndShuffle(playQueue, currentIndex)
            currentIndex = 0
        } else {
            // Unshuffling looks the current song up by id in the restored order; if no entry
            // matches, currentIndex falls back to 0.
            val songId = currentItem.song.id
            playQueue = ArrayList(originalQueue)
            var idx = 0
            for (s in playQueue) {
                if (s.song.id == songId) idx = playQueue.indexOf(s)
            }
            currentIndex = idx
        }
        dispatchEvent("EVENT_PLAY_QUEUE_CHANGED")
    }

    fun openQueue(list: List<SongDetail>?, index: Int, autoPlay: Boolean) {
        openQueueAt(list, index, autoPlay, 1, null, null)
    }

    /**
     * playCode and position are stored even when the list is refused. A list is refused when it is
     * null or empty, or when the index is out of range (3 songs, index 3); both queues then stay
     * as they were. The pending job is cancelled and eventChannel is signalled on every call.
     */
    fun openQueueAt(
        list: List<SongDetail>?,
        index: Int,
        autoPlay: Boolean,
        playCode: Int?,
        position: Long?,
        extra: Int?
    ) {
        playStateCode = playCode
        resumePosition = position
        RandomSongsHelper.check(list)
        if (!list.isNullOrEmpty() && index >= 0 && index < list.size) {
            originalQueue = ArrayList(list)
            playQueue = ArrayList(originalQueue)
            var pos = index
            // In shuffle mode the chosen song is placed ahead of the shuffled rest, so playback
            // starts at 0 rather than at index.
            if (playMode == 3) {
                QueueShuffler.moveToFrontAndShuffle(playQueue, index)
                pos = 0
            }
            // Both paths announce the index with type 4. Only autoPlay passes extra on; the other
            // path loads the song without starting it.
            if (autoPlay) {
                playAt(pos, "open_queue_and_play", 4, extra)
            } else {
                moveToIndex(pos, "open_queue_and_play", 4)
            }

            dispatchEvent("EVENT_PLAY_QUEUE_CHANGED")
            // A new queue starts with every error counter at zero, so automatic retries are
            // available again.
            extras.clear()
        }
        pendingJob?.cancel()
        pendingJob = null
        // The channel is buffered, so trySend does not suspend; its result is not checked.
        eventChannel.trySend(Unit)

    }

    fun playFromIndex(idx: Int, playType: String, type: Int) {
        playAt(idx, playType, type, null)
    }

    /**
     * Announces the index first, so currentItem already names the new song when playback and the
     * analytics suffix read it. A null extra becomes start position 0.
     */
    private fun playAt(idx: Int, playType: String, type: Int, extra: Int?) {
        setCurrentIndex(idx, type)
        playAt(playType, extra ?: 0)
        val stringStringHashMap = HashMap<String, String>()
        stringStringHashMap["suffix"] =
            PathUtils.getExtension(currentItem.song.path)
        AnalyticsTracker.logEvent("player_song", stringStringHashMap)
    }

    fun pause(purpose: String) {
        Logger2.log("PlayManager", "pause from type $purpose", true)
        // The purpose only reaches the log; emptyAction is a no-op passed as the follow-up action.
        player.pauseAndRun(::emptyAction)
        dispatchEvent("EVENT_PLAY_STATE_CHANGED")
    }

    fun play(reason: String) {
        // With an empty queue nothing happens and no event is sent. The lambda given to
        // resumeOrRun reopens the current index through playFromIndex with type 4; when
        // resumeOrRun calls it is the player's choice.
        if (playQueue.isNotEmpty()) {
            val start = Clock.System.now().toEpochMilliseconds()
            Logger2.log(
                "PlayManager",
                "play from type $reason ${currentItem.song.title}",
                true
            )

            player.resumeOrRun {
                playWhenUninit(this@PlayManager, reason)
            }
            dispatchEvent("EVENT_PLAY_STATE_CHANGED")
            val end = Clock.System.now().toEpochMilliseconds()

            Logger2.log("PlayManager", "play completion cost ${end - start}", true)
        }
    }

    /**
     * canAutoCycle clears the error counters; error skips pass false, so counts survive across
     * skipped songs. forward is handed to nextIndex as its loop flag. fromAutomatic true plays the
     * chosen song, while false only loads it.
     */
    fun changeTrack(forward: Boolean, reason: String, intent: Int, canAutoCycle: Boolean, fromAutomatic: Boolean) {
        if (canAutoCycle) extras.clear()
        // At the end of a shuffled queue the whole queue is shuffled again with no song kept in
        // front, and nextIndex then wraps to 0.
        if (playMode == 3 && isAtLastItem()) {
            QueueShuffler.moveToFrontAndShuffle(playQueue, -1)
        }
        if (fromAutomatic) {
            playFromIndex(nextIndex(forward), reason, intent)
        } else {
            moveToIndex(nextIndex(forward), reason, intent)
        }
    }

    /**
     * Always steps back through previousIndex(true), so modes 1, 2 and 3 wrap from 0 to the last
     * song. It keeps playing only if the player was playing.
     */
    fun skipTrack(shift: Boolean, purpose: String, direction: Int, restart: Boolean) {
        extras.clear()
        val playing = player.isPlaying()
        val targetIndex = previousIndex(true)
        // The previous-track jump always uses type 3, whatever direction is passed.
        if (playing) {
            playFromIndex(targetIndex, purpose, 3)
        } else {
            moveToIndex(targetIndex, purpose, 3)
        }
    }

    /**
     * Songs are found by SongMapper.indexOfSong in each list separately, since positions differ
     * while shuffled. Removing a song before the current one shifts currentIndex down, so it keeps
     * naming the same song: with current 4, removing 2 makes current 3.
     */
    fun removeSong(song: SongDetail) {
        val elementIndex = SongMapper.indexOfSong(playQueue, song)
        if (elementIndex != -1) {
            playQueue.removeAt(elementIndex)
            if (elementIndex < currentIndex) {
                currentIndex--
            } else if (elementIndex == currentIndex) {
                // Removing the current song: when BuildFlags.isEnabled() is false, this throws
                // after playQueue has lost the entry but before originalQueue changes or any event
                // is sent. When true, currentIndex stays and now names the following song, or the
                // empty item past the end.
                Logger2.log(
                    "rePosition $elementIndex $currentIndex",
                    "PlayManager"
                )
                val isRelease = BuildFlags.isEnabled()
                if (!isRelease) {
                    throw IllegalArgumentException("not allowed delete current song")
                }
            }
        }
        val originalElementIndex = SongMapper.indexOfSong(originalQueue, song)
        if (originalElementIndex != -1) {
            originalQueue.removeAt(originalElementIndex)
        }
        dispatchEvent("EVENT_PLAY_QUEUE_CHANGED")
    }

    /**
     * Refused in shuffle mode because the same indexes are applied to both lists, and the two
     * lists only line up in added order. Indexes must be valid for both lists, or removeAt and add
     * throw.
     */
    fun moveQueueItem(fromIndex: Int, toIndex: Int) {
        if (fromIndex == toIndex) return
        if (playMode == 3) {
            MessageUtils.showMessage("shuffle mode not support move")
            return
        }
        val queueIndex = currentIndex
        val from = playQueue.removeAt(fromIndex)
        playQueue.add(toIndex, from)
        val song = originalQueue.removeAt(fromIndex)
        originalQueue.add(toIndex, song)
        // Keeps currentIndex on the same song: from 5 to 1 with current 3 gives 4; from 1 to 5
        // with current 3 gives 2; from 3 to 0 with current 3 gives 0. A move wholly before or
        // after the current song leaves it unchanged.
        if (toIndex <= queueIndex && queueIndex < fromIndex) {
            currentIndex = queueIndex + 1
        } else if (fromIndex + 1 > queueIndex || queueIndex > toIndex) {
            if (fromIndex == queueIndex) currentIndex = toIndex
        } else {
            currentIndex = queueIndex - 1
        }
        dispatchEvent("EVENT_PLAY_QUEUE_CHANGED")
    }

    // ---- Event dispatch ----

    private fun handleEvent(eventType: String, param: Any?) {
        when (eventType) {
            "EVENT_PLAYING_META_CHANGED" -> {
                // A parameter of 1, as restoreState sends, skips the saved-song job. The lyric
                // refresh, stats and record updates run on every song switch.
                val top = currentItem
                if (param != 1) {
                    scope.launch(Dispatchers.Default, block = SavePlayingSongJob(top, this))
                }
                LyricSyncManager.refresh()
                val isPlaying = player.isPlaying()
                val saveLyric = playbackStats.switchSong(top.song, isPlaying)
                scope.launch(Dispatchers.Default, block = SavePlayRecordJob(top, saveLyric))
                // Cast with !!, so this event must always carry an Int parameter or it throws
                // here.
                val extra = param!! as Int
                RecordHelper.onSongChanged(top, extra)
            }
            "EVENT_PLAY_STATE_CHANGED" -> {
                val playState = player.isPlaying()
                playbackStats.setPlaying(playState)
                RecordHelper.onPlayStateChanged()
            }
            "EVENT_PLAY_QUEUE_CHANGED" -> {
                // No parameter means save, a Boolean decides, and any other type means no save.
                // restoreState passes false so the queues it just loaded are not written back.
                val needSave = if (param == null) true  else param as? Boolean ?: false
                if (needSave) {
                    // Copies taken here: the queues change on this thread while the save runs.
                    val saved = originalQueue.toList()
                    val current = playQueue.toList()
                    scope.launch(Dispatchers.Default) {
                        Napier.d("save queues ${current.size}")
                        dataSource.saveQueue(saved, current)
                    }
                }
            }
        }
        // Runs for every event, including ones with no case above, such as launchPlayInfo.
        notifyEvent(eventType)
    }

    private fun savePositionSetting(position: Int) {
        AppSettings.setIntSetting("POSITION_IN_TRACK", position)
    }

    /**
     * Bus subscribers see the event before this manager's own handling and the subclass hook, all
     * on the calling thread.
     */
    fun dispatchEvent(event: String, param: Any? = null) {
        EventBus.post(event, param)
        handleEvent(event, param)
    }

    /**
     * Checked by restoreState on the main thread; if it is unset or cancelled, the restored queue
     * is dropped.
     */
    private var restoreJob: Job? = null
    /**
     * Turned true after the first restoreState, and also when the queue is already filled; once
     * true, later restores return at once.
     */
    private var inForeground = false
    private var timestamp: Long? = null
    /**
     * Released at the start of each playSong.
     */
    private val playerController = PlayerController()

    // Reads the repeat mode, then restores the saved queue and runs onRestored on the main thread
    fun restore(onRestored: () -> Unit = {}) {
        // Mode 1 when no mode was saved. The mode is set directly, without the reshuffle that
        // updateShuffleMode would do.
        playMode = AppSettings.getIntSetting("REPEAT_MODE", 1)
        dispatchEvent(event = "EVENT_REPEAT_MODE_CHANGED", param = null)
        // restoreState's reads run on the default dispatcher, and onRestored runs on the main
        // thread after it, whether or not anything was restored.
        restoreJob = scope.launch {
            restoreState()
            withContext(Dispatchers.Main) {
                onRestored.invoke()
            }
        }
    }

    suspend fun restoreState() {
        // A queue that is already filled is kept, and the saved one is ignored.
        if (inForeground || playQueue.isNotEmpty()) {
            inForeground = true
            return
        }
        val savedQueue = dataSource.loadCurrentQueue()
        val savedOriginalQueue = dataSource.loadSavedQueue()
        val savedPlayingSongId =
            AppSettings.getLongSetting("saved_playing_song_id", -1L)
        val audioPlayPositionInTrack =
            AppSettings.getIntSetting("POSITION_IN_TRACK", -1)
        Logger2.log(
            tag = "PlayManager",
            message = "restoredPositionInTrack ${player.getDuration()}",
            invokeEvent = true
        )
        // Nothing is restored unless both saved lists are non-empty and of equal size, and a song
        // id was saved.
        if (savedQueue.isNotEmpty()
            && savedQueue.size == savedOriginalQueue.size
            && savedPlayingSongId != -1L
        ) {
            withContext(Dispatchers.Main) {
                if (restoreJob != null && !restoreJob!!.isCancelled) {
                    originalQueue = ArrayList(savedOriginalQueue)
                    playQueue = ArrayList(savedQueue)
                    // If the saved id is absent from the queue, the first song is used.
                    currentIndex = 0

                    // 找到保存歌曲id的索引
                    for (i in playQueue.indices) {
                        if (playQueue[i].song.id == savedPlayingSongId) {
                            currentIndex = i
                            Logger2.log(
                                tag = "PlayManager",
                                message = "restore success find $i"
                            )
                            break
                        }
                    }

                    val isStartPlayingOnOpen =
                        AppSettings.isStartPlayingOnOpen() || AppSettings.openStartPlayAction == 1
                    // A saved position of 0 or less, or the setting turned off, starts the song
                    // from 0.
                    val position =
                        if (AppSettings.restorePlayPosition && audioPlayPositionInTrack > 0) {
                            audioPlayPositionInTrack
                        } else {
                            0
                        }
                    Logger2.log(
                        tag = "PlayManager",
                        message = "restore success $savedPlayingSongId $isStartPlayingOnOpen $currentIndex $position",
                        invokeEvent = true
                    )
                    // Both branches open the same song at the same position; only playAt starts
                    // the player and sends a play-state event.
                    if (isStartPlayingOnOpen) {
                        playAt(
                            triggerAction = "restore",
                            position = position
                        )
                    } else {
                        pauseAt(
                            triggerAction = "restore",
                            position = position
                        )
                    }
                    // false keeps the just-loaded queues from being saved again, and 1 marks the
                    // song switch as a restore.
                    dispatchEvent(event = "EVENT_PLAY_QUEUE_CHANGED", param = false)
                    dispatchEvent(event = "EVENT_PLAYING_META_CHANGED",
                        param = 1
                    )
                }
            }
        }
        inForeground = true
    }

    /**
     * position reaches the player as the event argument of notifyPlayStateChanged, and from there
     * setAndPlay.
     */
    fun playAt(triggerAction: String, position: Int) {
        playSong(
            triggerAction = triggerAction,
            callbackFun = { songDetail, url, serverAudioFormat, path, name ->
                notifyPlayStateChanged(this, position, songDetail, url, serverAudioFormat, path.orEmpty(), name)
            }
        )
    }

    /**
     * Same as playAt, but the song goes to the player through setSong, which loads without
     * starting, and no play-state event is sent.
     */
    fun pauseAt(triggerAction: String, position: Int) {
        playSong(
            triggerAction = triggerAction,
            callbackFun = { songDetail, url, serverAudioFormat, path, name ->
                notifyPlayCallback(this, position, songDetail, url, serverAudioFormat, path.orEmpty(), name)
            }
        )
    }

    private fun playSong(
        triggerAction: String,
        callbackFun: (SongDetail, String, String, String?, String?) -> Unit
    ) {
        // The song is captured now, so a later index change does not redirect this open; the
        // callback gets this same song.
        val songDetail = currentItem
        Napier.d("open song ${songDetail.song.title}")

        Logger2.log(tag = "PlayManager", message = "playSong from $triggerAction", invokeEvent = true)
        playerController.release()
        launchSongPlayback(
            songDetail = songDetail,
            callbackFun = { url, serverAudioFormat, path, name ->
                callbackFun.invoke(
                    songDetail,
                    url,
                    serverAudioFormat,
                    path,
                    name
                )
            },
            failure = { onPlayError(this, it) }
        )
    }

    private fun launchSongPlayback(
        songDetail: SongDetail,
        callbackFun: (String, String, String?, String?) -> Unit,
        failure: (Throwable) -> Unit,
    ) {
        // Every step before the callback runs on the default dispatcher; both failure and success
        // are handed over on the main thread.
        scope.launch(Dispatchers.Default) {
            // A false answer fails the open with an IllegalStateException that has no message,
            // which onPlayError shows after the play_failed text.
            if (!shouldUseProxy(songDetail)) {
                withContext(context = Dispatchers.Main) {
                    failure.invoke(IllegalStateException())
                }
                return@launch
            }

            // launchPlayInfo is dispatched on the main thread only for non-audio items, and only
            // once init has finished.
            if (!SongMapper.isAudioItem(song = songDetail.song)) {
                if (initialized) {
                    dispatchEventSuspend("launchPlayInfo")
                }
            }

            checkSong(songDetail.song)

            val result = resolveSongInfo(songDetail.song)
            Logger2.log(tag = "PlayManager", message = "get play song url finish", invokeEvent = true)
            // A failed Result with no exception is still reported, as an IllegalStateException.
            if (result.isFailure) {
                withContext(context = Dispatchers.Main) {
                    failure.invoke(result.exceptionOrNull() ?: IllegalStateException())
                }
                return@launch
            }

            val songInfo = result.getOrThrow()
            val url = songInfo.first
            // A missing server format becomes an empty string before it reaches the player.
            val serverAudioFormat = songInfo.second.orEmpty()
            val songListRepository = DatabaseHolder.repositories.albumRepository
            // The song's path and the mime type of its stored server format go with the URL; the
            // mime type is null when no format is stored.
            val format = songListRepository.getFormat(songId = songDetail.song.id)
            withContext(context = Dispatchers.Main) {
                callbackFun.invoke(
                    url,
                    serverAudioFormat,
                    songDetail.song.path,
                    format?.mimeType
                )
            }
        }
    }

    /**
     * This one-argument overload seeks within the current song rather than changing the index. It
     * returns the player's position or -1, logs it, and saves record progress either way.
     */
    fun moveToIndex(index: Int): Int {
        val resolvedIndex = seekTo(index)
        reportPlaybackEvent(resolvedIndex)
        RecordHelper.saveProgress()
        return resolvedIndex
    }

    // Error counters keyed by error kind, used to limit automatic retries
    private val extras = HashMap<Int, Int>()

    /**
     * Serializes the ping and the restart, so two foreground events cannot restart the proxy at
     * the same time.
     */
    private val proxySessionMutex = Mutex()
    private var lifecycleHandled = false

    // Returns -1 when the player rejects the position
    private fun seekTo(position: Int): Int {
        // Any exception from the player becomes -1, and the lyric position is then not updated.
        return try {
            val result = player.seekTo(position)
            LyricSyncManager.updatePosition(result)
            result
        } catch (e: Exception) {
            -1
        }
    }

    override fun onCompletion() {
        RecordHelper.onSongEnded(currentItem)
        // The engine has stopped: the play tracker banks the song's played time before the next
        // song is chosen (else a song played to its end never counts as played).
        dispatchEvent("EVENT_PLAY_STATE_CHANGED")
        // Ends playback and the sleep timer when pendingCount is positive and isEnded is set.
        // Otherwise it moves on, clearing the error counters, unless playQueueFinishStop is on,
        // the song is the last one and the mode is not 2. For example, with the setting on, at the
        // last index in mode 1, playback quits.
        if (pendingCount > 0 && isEnded) {
            quit()
            cancelSleepTimer()
        } else if (!AppSettings.playQueueFinishStop || !isAtLastItem() || playMode == 2) {
            changeTrack(false, "track_end", 6, true, true)
        } else {
            quit()
        }
    }

    fun quit() {
        Logger2.log("PlayManager", "quit")
        // Releases the player but leaves both queues and currentIndex as they are.
        player.release()
        dispatchEvent("EVENT_PLAY_STATE_CHANGED")
    }

    fun togglePlayMode() {
        // 1 goes to 2, 2 goes to 3, and 3 or any other value goes back to 1.
        val mode = when (playMode) {
            1 -> 2
            2 -> 3
            else -> 1
        }
        updateShuffleMode(mode)
    }

    fun changePlayMode(mode: Int) {
        updateShuffleMode(mode)
    }

    fun processItemAsync(item: SongDetail) {
        scope.launch(Dispatchers.Default, block = FavoriteSongJob(item, this))
    }

    fun handleItemAsync(item: SongDetail) {
        scope.launch(Dispatchers.Default, block = UnfavoriteSongJob(item, this))
    }

    override fun onError(percent: Int, extra: Int): Boolean {
        buffering = false
        // Posted straight to EventBus, so handleEvent does not see it; buffering is cleared before
        // any error handling.
        EventBus.post("EVENT_PLAYING_BUFFING", false)

        Logger2.logError("player error what:$percent extra:${extra} $extras " + currentItem.song.title + " " + currentItem.song.sourceType, "PlayManager", null, true)

        // With no current song (the empty item), nothing else runs and false is returned; every
        // other path handles the error below and returns true.
        val state = this.currentItem
        if (state == MediaItemUtils.emptyItem) {
            return false
        }

        AnalyticsTracker.logEvent("player_error", mapOf("what" to "${percent}","extra" to "${extra}","sourceType" to this.currentItem.song.sourceType.toString()))
        RecordHelper.clearCurrentSong()

        // Each code leads to a fixed action: -4005 also sets fatalError and takes the IO path;
        // -4004 skips once, only while no counter is set; -4002 branches on extra; -4001 and most
        // -4000 cases go through retryNext; unknown codes show the unplayable message and stop.
        when (percent) {
            -4005 -> {
                fatalError = true
                handleIoError()
            }
            -4004 -> {
                val unsupportCnt = extras[2] ?: 0
                // totalErrorCount is checked before skipping, so after any earlier automatic retry
                // since the last reset the message is shown instead.
                if (totalErrorCount() <= 0 && skipToNextTrack()) {
                    // retry
                    extras[2] = unsupportCnt + 1
                } else {
                    MessageUtils.showMessage(Res.string.playErrorUnsupportFormat)
                    dispatchEvent("EVENT_PLAY_STATE_CHANGED")
                    Logger2.log("PlayManager", "error pause not support", true)
                }
            }
            -4002 -> when (extra) {
                401, 402, 403 -> {
                    MessageUtils.showMessage(Res.string.playErrorHttp403)
                    // The song and extra are reported to PlayFailureHandler in the background.
                    playSongWithCode(currentItem.song, extra)
                    dispatchEvent("EVENT_PLAY_STATE_CHANGED")
                }
                404 -> handleNotFound()
                505 -> {
                    dispatchEvent("EVENT_PLAY_STATE_CHANGED")
                }
                600 -> handleIoError()
                else -> {
                    MessageUtils.showMessage(Res.string.unplayable_file)
                    dispatchEvent("EVENT_PLAY_STATE_CHANGED")
                }
            }
            -4001 -> {
                retryNext()
            }
            -4000 -> when (extra) {
                1, 2 -> handleNotFound()
                else -> retryNext()
            }
            else -> {
                MessageUtils.showMessage(Res.string.unplayable_file)
                dispatchEvent("EVENT_PLAY_STATE_CHANGED")
            }
        }
        return true
    }

    /**
     * Escalates by extras[1]. At 0 the current song is played again (type 5) and the counter
     * becomes 1. At 1 it skips to the next song and the counter becomes 2, or it stops with the
     * connect message when there is no next song. At 2 or more it stops with the message. Counters
     * reset when a song completes, a new queue opens or the user steps back.
     */
    private fun handleIoError() {
        val ioErrorPositive = extras[1] ?: 0
        if (ioErrorPositive <= 0) {
            playFromIndex(currentIndex, "io_error_retry", 5)
            extras[1] = ioErrorPositive + 1
            Logger2.log("PlayManager", "error retry current", true)
        } else {
            if (ioErrorPositive < 2) {
                if (!skipToNextTrack()) {
                    MessageUtils.showMessage(Res.string.playErrorConnect)
                    dispatchEvent("EVENT_PLAY_STATE_CHANGED")
                    Logger2.log("PlayManager", "error pause timeout", true)
                    return
                }
                extras[1] = ioErrorPositive + 1
                Logger2.log("PlayManager", "error retry next", true)
                return
            }
            Logger2.log("PlayManager", "error pause timeout", true)
            MessageUtils.showMessage(Res.string.playErrorConnect)
            dispatchEvent("EVENT_PLAY_STATE_CHANGED")
        }
    }

    /**
     * Skips only when no counter of any kind is set. Each successful skip raises extras[3], so the
     * next failure of this kind shows the unplayable message.
     */
    private fun retryNext() {
        val retryNext = extras[3] ?: 0
        if (totalErrorCount() > 0 || !skipToNextTrack()) {
            MessageUtils.showMessage(Res.string.unplayable_file)
            dispatchEvent("EVENT_PLAY_STATE_CHANGED")
        } else {
            extras[3] = retryNext + 1
        }
    }

    /**
     * Compares nextIndex(false) with the current index. A single-song queue, mode 2, or the last
     * song in any mode other than 1 and 3 gives no move and returns false. A move plays the next
     * song and keeps the counters.
     */
    private fun skipToNextTrack(): Boolean {
        val nextIndex = this.nextIndex(false)
        if (nextIndex != currentIndex) {
            changeTrack(false, "track_error_end", 5, false, true)
            return true
        }
        return false
    }

    /**
     * Sum of every counter in extras, whatever its key.
     */
    private fun totalErrorCount(): Int {
        var total = 0
        for (value in extras.values) {
            total += value
        }
        return total
    }

    /**
     * Skips at most once per counter reset, and only while fewer than two errors are counted in
     * all. Otherwise it shows the not-exist message and reports code 404 for the song.
     */
    private fun handleNotFound() {
        val notFoundCount = extras[404] ?: 0
        if (notFoundCount <= 0 && totalErrorCount() < 2) {
            if (skipToNextTrack()) {
                extras[404] = notFoundCount + 1
                return
            }
        }
        MessageUtils.showMessage(Res.string.playErrorNotExist)
        playSongWithCode(currentItem.song, 404)
        dispatchEvent("EVENT_PLAY_STATE_CHANGED")
    }

    fun playSongWithCode(song: Song, reasonCode: Int) {
        scope.launch(Dispatchers.Default, block = PlayFailureHandler(song, reasonCode))
    }

    abstract fun handleCommand(command: String)

    override fun onEvent(event: String, args: Any?) {
        when (event) {
            "EVENT_LYRICS_UPDATE" -> {
                LyricSyncManager.refresh(true)
            }
            "EVENT_APP_LIFECYCLE" -> {
                // true starts a proxy check in the background. The cast below throws unless args
                // is a Boolean. false on Android, with pauseOnBackground set, releases the player.
                if (args is Boolean) {
                    if (args) {
                        if (!this.lifecycleHandled) {
                            this@PlayManager.scope.launch(Dispatchers.Default) {
                                checkProxyServer("lifecycle")
                            }
                        }
                        this.lifecycleHandled = false
                    }
                }
                Logger2.log("PlayManager", "onEvent EVENT_APP_LIFECYCLE $args")

                val isForeground = args!! as Boolean
                if (PlatformUtils.isAndroid() && !isForeground) {
                    if (AppSettings.pauseOnBackground) {
                        val reason = "to_background"
                        Logger2.log("PlayManager", "release $reason")
                        player.release()
                        dispatchEvent("EVENT_PLAY_STATE_CHANGED")
                    }
                }
            }
        }
    }

    /**
     * Waits for any check already running, so pings never overlap.
     */
    private suspend fun checkProxyServer(reason: String) {
        proxySessionMutex.withLock {
            val ping = ProxyServer.ping()
            Logger2.log("PlayManager", "$reason check proxy server ping $ping", true)
            if (!ping) {
                ProxyServer.restart()
                Logger2.log("PlayManager", "check proxy server and restart", true)
            }
        }
    }

    override fun onLoaded(position: Int, duration: Int) {
        // The engine has the media open: playback counts as prepared and the state is announced.
        isPrepared = true
        dispatchEvent("EVENT_PLAY_STATE_CHANGED")
        // The engine's length of the open song is its stored duration (the tag reader hands on none).
        val item = currentItem
        // The identity check skips the empty item. The duration write runs on the IO dispatcher,
        // so this callback does not wait for it.
        if (duration > 0 && item !== MediaItemUtils.emptyItem) {
            scope.launch(Dispatchers.IO) { playbackEngine.updateSongDuration(item, duration.toLong()) }
        }
    }

    /**
     * Moves the dispatch onto the main thread for callers running on the default dispatcher.
     */
    private suspend fun dispatchEventSuspend(event: String) {
        withContext(Dispatchers.Main) {
            dispatchEvent(event)
        }
    }

    // The seek bar's position after the player took it (-1 when it refused).
    private fun reportPlaybackEvent(position: Int) {
        Logger2.log("PlayManager", "seek to $position")
    }

    companion object {
        /** The one PlayManager of the program; the program sets it when it builds its player. */
        @get:JvmName("instanceOrNull")
        @set:JvmName("setInstanceOrNull")
        var instance: PlayManager? = null

        @JvmStatic
        fun getInstance(): PlayManager? = instance

        internal val globalLock = Mutex()
        /**
         * Set by onError for code -4005.
         */
        internal var fatalError = false

        /**
         * Picks the cache holder by the song's size, then builds the proxy URL the same way
         * fetchSongUrl does.
         */
        suspend fun getSongUrlInfo(song: Song, cacheDirs: CacheDirs): Result<Pair<String, String?>> {
            val holder = cacheDirs.getCacheForSize(song.size)
            return getSongProxyUrlInfo(song, holder)
        }

        suspend fun getSongProxyUrlInfo(song: Song, holder: ArgsHolder): Result<Pair<String, String?>> {
            val mimeType = parseMimeType(song.getMimeType())
            val extension = extensionForMimeType(mimeType.getType())
            val formatInfo = PlayUrlBuilder.buildPlayUrl(song)
            // With both a format and a bitrate from PlayUrlBuilder, the proxy path is "/" + id +
            // "." + format, and the format is returned as the second value: song 42 with format
            // "mp3" gives "/42.mp3". Otherwise the extension of the song's mime type is used in
            // both places.
            if (formatInfo.format != null && formatInfo.bitrate != null) {
                val result = holder.getProxyUrl(
                    formatInfo.url,
                    "/" + song.id + "." + formatInfo.format,
                )
                if (result.isSuccess) {
                    return Result.success(Pair(result.getOrThrow(), formatInfo.format))
                }
                // A failed proxy call returns its exception, or a plain Exception when it carries
                // none.
                Logger2.logError("getSongProxyUrlInfo format is null", "PlayManager", result.exceptionOrNull())
                return Result.failure(result.exceptionOrNull() ?: Exception())
            }
            // Without a known format the file name uses the extension of the song's mime type.
            val result = holder.getProxyUrl(formatInfo.url, "/" + song.id + "." + extension)
            if (result.isSuccess) {
                return Result.success(Pair(result.getOrThrow(), extension))
            }
            Logger2.logError("getSongProxyUrlInfo format is null", "PlayManager", result.exceptionOrNull())
            return Result.failure(result.exceptionOrNull() ?: Exception())
        }

        private fun invokeCallback(
            callback: (SongDetail?, String, String, String, String?) -> Unit,
            song: SongDetail?,
            arg1: String,
            arg2: String,
            arg3: String,
            arg4: String?,
        ) {
            callback.invoke(song, arg1, arg2, arg3, arg4)
        }

        private fun notifyPlayStateChanged(
            playManager: PlayManager,
            event: Int,
            song: SongDetail,
            arg1: String,
            arg2: String,
            arg3: String,
            arg4: String?,
        ) {
            // The player gets the song and starts, then a play-state event follows; event here is
            // the start position from playAt.
            playManager.player.setAndPlay(song, arg1, arg2, arg3, event, arg4)
            playManager.dispatchEvent("EVENT_PLAY_STATE_CHANGED", null)
        }

        private fun notifyPlayCallback(
            playManager: PlayManager,
            event: Int,
            song: SongDetail,
            arg1: String,
            arg2: String,
            arg3: String,
            arg4: String?,
        ) {
            playManager.player.setSong(song, arg1, arg2, arg3, event, arg4)
        }

        /**
         * Pauses the player and sends a play-state event before choosing the message.
         * MediaMetadataException posts the server dialog event, ClientApiException shows the
         * remote source error, and anything else shows the play_failed text with the exception
         * message.
         */
        private fun onPlayError(playManager: PlayManager, th: Throwable) {
            playManager.player.pauseAndRun(::emptyAction)
            playManager.dispatchEvent("EVENT_PLAY_STATE_CHANGED", null)
            if (th is MediaMetadataException) {
                EventBus.post(
                    "EVENT_SHOW_PLAY_MEDIA_SERVER_PRO",
                    VipDialogEvent(resolveString(Res.string.media_server_pro_required), 1, true),
                )
            } else if (th is ClientApiException) {
                showMessage(resolveString(Res.string.remote_source_error))
            } else {
                showMessage(resolveString(Res.string.play_failed) + ":" + th.message)
            }
        }

        private fun playWhenUninit(playManager: PlayManager, event: String) {
            Logger2.log("PlayManager", "play but not init", true)
            // Reopens the current index with type 4 and no extra.
            playManager.playFromIndex(playManager.currentIndex, event, 4)
        }

        /**
         * No-op passed to pauseAndRun where nothing should run after the pause.
         */
        private fun emptyAction() {

        }

        private fun emptyAction2() {

        }

        // Falls back to the given value when the first one is null or a blank string.
        private fun valueOrDefault(value: Any?, fallback: Any?): Any? {
            // Blank strings count as missing: "" and "  " return fallback, and so does null, while
            // 0 or "x" come back as given.
            if (value is String) {
                if (value.isEmpty() || value.isBlank()) {
                    return fallback
                }
            } else if (value == null) {
                return fallback
            }
            return value
        }

        /**
         * Its Long? argument named songId is passed on as durationMillis. The prepared song
         * replaces every matching entry in the queues of the current instance, if one is set.
         */
        suspend fun prepareSongSource(
            metadata: NativeMediaMetadata?,
            songDetail: SongDetail,
            songId: Long?,
            scope: CoroutineScope,
            store: AlbumStore
        ) = prepareSongInternal(metadata, songDetail, songId, scope, store) {
            getInstance()?.replaceSong(it)
        }

        private suspend fun insertAlbum(
            albumStore: AlbumStore,
            oldAlbumId: Long,
            albumId: Long,
            albumName: String,
            year: Int
        ) {
            // The count is taken before the song's row is rewritten with the new album id; at 1 or
            // fewer, the old album row is deleted.
            val count = albumStore.countSongsByAlbum(oldAlbumId)
            if (count <= 1) {
                albumStore.deleteAlbumById(oldAlbumId)
                Logger2.log("PlayManager", "old album empty delete $oldAlbumId")
            }
            // The sort letter is derived from the album name.
            val album = AlbumEntity(
                id = albumId,
                year = year,
                dateModified = Clock.System.now().toEpochMilliseconds(),
                albumName = albumName,
                nameLetter = SortKeys.nameLetter(albumName),
                extendId = ""
            )
            albumStore.addAlbum(album)
            Logger2.log("PlayManager", "add album new $albumName", true)
        }

        /**
         * Writes the tags that the player or the tag reader found into the song's row (title, year,
         * track, disc, duration; a new album row when the album name changed), builds the song
         * again and hands it to [onPrepared] on the main thread. Null when the row cannot be read
         * back.
         */
        private suspend fun prepareSongInternal(
            metadata: NativeMediaMetadata?,
            songDetail: SongDetail,
            durationMillis: Long?,
            scope: CoroutineScope,
            store: AlbumStore,
            onPrepared: (SongDetail) -> Unit
        ): SongDetail? {
            val song = songDetail.song
            // The album name is the tag's album only if it is not blank. The artist used for the
            // album id prefers albumArtist and falls back to artist.
            val albumName = valueOrDefault(metadata?.album, null) as String?
            val artistName = valueOrDefault(metadata?.albumArtist, metadata?.artist) as String?
            var albumId = song.albumId
            // A new album is written only when the tag names an album other than the one shown for
            // the song. Its id comes from TrackUtils.computeId over the album name and the artist,
            // which is empty when there is none. The album row takes the tag's year even when it
            // is 0.
            if (albumName != null && albumName != songDetail.albumName) {
                albumId = TrackUtils.computeId(albumName, artistName.orEmpty())
                insertAlbum(store, song.albumId, albumId, albumName, metadata?.year ?: song.year)
            }
            // Year, track and duration are replaced only by positive values; disc is taken as the
            // tag gives it whenever present.
            val updated = song.copy(
                title = valueOrDefault(metadata?.title, song.title) as String,
                year = metadata?.year?.takeIf { it > 0 } ?: song.year,
                trackNumber = metadata?.trackNumber?.takeIf { it > 0 } ?: song.trackNumber,
                discNumber = metadata?.discNum ?: song.discNumber,
                duration = durationMillis?.takeIf { it > 0 } ?: song.duration,
                albumId = albumId,
            )
            store.insertSong(updated)
            // The tags' artists are linked to the song as the scanners link them, so a song listed
            // without its tags (a drive folder that reads them late) gets its artists here.
            (valueOrDefault(metadata?.artist, null) as String?)?.let { name ->
                val refs = ArrayList<com.norvitix.puremusic.db.model.SongArtistCrossRef>()
                // The tag's artist text is split into artist rows and song links; every artist row
                // is inserted, and links only when there are any.
                val artists = ArrayList<com.norvitix.puremusic.db.model.ArtistEntity>()
                com.norvitix.puremusic.util.ArtistNameParser.parseArtists(name, song.id, refs, artists)
                artists.forEach { store.insertArtist(it) }
                if (refs.isNotEmpty()) store.insertLibraryItems(refs)
            }
            // Lyrics are handled only when there is metadata.
            if (metadata != null) {
                syncLyrics(updated, metadata, scope)
            }
            // If the row cannot be read back, onPrepared is not called and null is returned.
            val reloaded = store.findSong(updated.id) ?: return null
            val detail = SongInfoBuilder.buildSongInfo(reloaded)
            withContext(Dispatchers.Main) {
                onPrepared(detail)
            }
            return detail
        }

        private fun syncLyrics(song: Song, metadata: NativeMediaMetadata, scope: CoroutineScope) {
            scope.launch(Dispatchers.Default) {
                // Only a tag with lyric text is processed. runBlocking waits inside the coroutine
                // for the embedded lyric before it is marked as second and saved.
                if (metadata.lyric != null) {
                    runBlocking {
                        val embedded = LyricUtilV2.lyricFromEmbeddedMetadata(metadata, true)
                        embedded?.isSecondLrc = true
                        // Kept as the song's meta lyric, which LyricUtilV2 reads back; the lyrics reload.
                        if (embedded != null) saveLyrics(song, embedded.text, true, scope)
                    }
                }
            }
        }

        private fun saveLyrics(song: Song, text: String, notify: Boolean, scope: CoroutineScope) {
            // The main-thread update always runs; the notify flag is not consulted.
            val refresh = true
            scope.launch(Dispatchers.Default) {
                // Throws inside the coroutine if LyricUtilV2 has no instance. The text goes to the
                // path LyricUtilV2 keeps for a song's meta lyric, and the EVENT_LYRICS_UPDATE
                // posted afterwards is what PlayManager listens for to refresh LyricSyncManager.
                val lyricUtil = LyricUtilV2.getInstance()!!
                val node = FileNodeFactory.create(lyricUtil.getLrcPathForMeta(song))
                FileUtil.writeText(node, text)
                if (refresh) {
                    withContext(Dispatchers.Main) {
                        EventBus.post("EVENT_LYRICS_UPDATE")
                    }
                }
            }
        }

        @JvmStatic
        protected fun checkSong(song: Song) {
        }
    }

    /**
     * Set in onLoaded once the engine has the media open.
     */
    internal var isPrepared = false

    /**
     * Read by onCompletion together with pendingCount.
     */
    internal var isEnded = false

    /**
     * Mirrors the flag given to onPlayStateChanged and is cleared by onError; isBuffering reads
     * it.
     */
    private var buffering = false

    fun isBuffering(): Boolean = buffering

    private var seekPosition = 0L

    /**
     * Receives a Unit on every openQueueAt call.
     */
    internal val eventChannel = Channel<Any>(Channel.BUFFERED)

    /**
     * Same as the companion's getSongUrlInfo, using this manager's own cache dirs.
     */
    suspend fun fetchSongUrl(song: Song): Result<Pair<String, String?>> {
        val holder = coordinator.getCacheForSize(song.size)
        return getSongProxyUrlInfo(song, holder)
    }

    /**
     * Every entry with the same song id is replaced in both lists, so duplicates all get the new
     * details; no event is sent.
     */
    fun replaceSong(song: SongDetail) {
        var changed = false
        for (index in playQueue.indices) {
            val detail = playQueue[index]
            if (detail.song.id == song.song.id) {
                playQueue[index] = song
                changed = true
            }
        }
        for (index in originalQueue.indices) {
            val detail = originalQueue[index]
            if (detail.song.id == song.song.id) {
                originalQueue[index] = song
                changed = true
            }
        }
        if (changed && song.song.id == currentItem.song.id) {

        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        buffering = isPlaying
        // Posted straight to EventBus, so handleEvent and notifyEvent never see the buffering
        // change.
        EventBus.post("EVENT_PLAYING_BUFFING", isPlaying)
        Logger2.log("PlayManager", "onBuffing ${currentItem.song.title} ${isPlaying}", true)
    }

    fun setVolume(value: Float) {
        player.setVolume(value, 1f)
    }

    fun getSpeed(): Float {
        return player.getSpeed()
    }

    fun setSpeed(speed: Float) {
        player.setSpeed(speed)
    }

    fun enqueueAll(list: List<SongDetail>) {
        // Launched in GlobalScope, so precaching is not cancelled with the manager's scope; only
        // the Song of each entry is passed.
        GlobalScope.launch(Dispatchers.Default, block = PrecacheSongsJob(list.map { it.song }, this))
    }

    internal suspend fun shouldUseProxy(song: SongDetail): Boolean {
        // Folder songs pass at once; other songs wait for the subclass's awaitSongData.
        return if (isFolder(song.song)) {
            true
        } else {
            awaitSongData()
        }
    }

    // Saves the resume position only when the setting for the current play state code is on.
    internal fun reportPlaybackProgress(song: Song) {
        // Code 2 saves to the folder store, 3 to the album store and 4 to the playlist store, each
        // under its own PlaySettings flag; at most one save happens per call.
        if (playStateCode == 2 && PlaySettings.isRememberFolderProgress() && resumePosition != null) {
            PlaybackProgressStore.saveSongInFolder(song.id, resumePosition!!)
            return
        }
        if (playStateCode == 3 && PlaySettings.isRememberAlbumProgress() && resumePosition != null) {
            PlaybackProgressStore.saveSongInAlbum(song.id, resumePosition!!)
            return
        }
        if (playStateCode == 4 && PlaySettings.isRememberPlaylistProgress() && resumePosition != null) {
            PlaybackProgressStore.saveSongInPlaylist(song.id, resumePosition!!)
        }
    }

    internal fun refreshPlaylist() {
        // Writes the current item back over every entry that has the same song id.
        replaceSong(currentItem)
    }

    @JvmField
    var currentPosition = 0

    private var counter = 0
    private var job: Job? = null
    private val cache = HashMap<Any, Any?>()

}
