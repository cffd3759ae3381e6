package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.history.RecordHelper
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.data.SongDataSource
import com.norvitix.puremusic.media.data.SongStore
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback2.controller.PlayerController
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

abstract class PlayManager(
    private val player: PlaybackWrapper,
    songStore: SongStore,
    val options: PlaybackOptions,
) : EventListener, AudioPlayer.Listener {

    var playingQueue: ArrayList<SongDetail> = ArrayList()
    var originalQueue: ArrayList<SongDetail> = ArrayList()
    private val dataSource = SongDataSource(songStore)

    @JvmField
    var repeatMode: Int = 0
    private var restoreJob: Job? = null
    private var inForeground = false
    private val appScope: CoroutineScope = MainScope()
    private var currentIndex: Int = 0
    private var pendingJob: Job? = null
    private val cache = HashMap<Any, Any>()
    private var timestamp: Long? = null
    private val playerController = PlayerController()
    private val lock = Mutex()

    // Reads the repeat mode, then restores the saved queue and runs onRestored on the main thread
    fun restore(onRestored: () -> Unit = {}) {
        // The repeat mode defaults to 1 when nothing is stored. It is announced before the queue
        // restore begins, so listeners see it even if restoring finds nothing.
        repeatMode = AppSettings.getIntSettings(key = "REPEAT_MODE", defaultValue = 1)
        notifyEvent(name = "EVENT_REPEAT_MODE_CHANGED", value = null)
        restoreJob = appScope.launch {
            restoreState()
            withContext(Dispatchers.Main) {
                onRestored.invoke()
            }
        }
    }

    suspend fun restoreState() {
        // A non-empty queue means playback was already set up in this session, so the saved queue
        // is not loaded over it. Either way the method marks inForeground so later calls return at
        // once.
        if (inForeground || playingQueue.isNotEmpty()) {
            inForeground = true
            return
        }
        val savedQueue = dataSource.loadPlayQueue()
        val savedOriginalQueue = dataSource.loadOriginalQueue()
        val savedPlayingSongId =
            AppSettings.getLongSettings(key = "saved_playing_song_id", defaultValue = -1L)
        val audioPlayPositionInTrack =
            AppSettings.getIntSettings(key = "POSITION_IN_TRACK", defaultValue = -1)
        Logger2.log(
            tag = "PlayManager",
            message = "restoredPositionInTrack ${player.getDuration()}",
            invokeEvent = true
        )
        // The saved queues are used only as a matching pair with a known song id. A size mismatch
        // or a missing id (-1) leaves the current queue untouched.
        if (savedQueue.isNotEmpty()
            && savedQueue.size == savedOriginalQueue.size
            && savedPlayingSongId != -1L
        ) {
            withContext(Dispatchers.Main) {
                // restoreState also runs from the restore launch, so a cancelled restore must not
                // overwrite a queue set meanwhile; it is checked again after the switch to the
                // main thread.
                if (restoreJob != null && !restoreJob!!.isCancelled) {
                    originalQueue = ArrayList(savedOriginalQueue)
                    playingQueue = ArrayList(savedQueue)
                    // If the saved id is not found in the queue, playback falls back to the first
                    // item.
                    currentIndex = 0

                    // 找到保存歌曲id的索引
                    for (i in playingQueue.indices) {
                        if (playingQueue[i].song.id == savedPlayingSongId) {
                            currentIndex = i
                            Logger2.log(
                                tag = "PlayManager",
                                message = "restore success find $i"
                            )
                            break
                        }
                    }

                    val isStartPlayingOnOpen =
                        AppSettings.isStartPlayingOnOpen() || AppSettings.openStartPlayAction() == 1
                    // A saved position of 0 or -1 (the default when nothing was stored) restarts
                    // the track from 0, as does turning off position restore.
                    val position =
                        if (AppSettings.restorePlayPosition() && audioPlayPositionInTrack > 0) {
                            audioPlayPositionInTrack
                        } else {
                            0
                        }
                    Logger2.log(
                        tag = "PlayManager",
                        message = "restore success $savedPlayingSongId $isStartPlayingOnOpen $currentIndex $position",
                        invokeEvent = true
                    )
                    // The restored song is opened in both branches. Only the callback differs:
                    // playing starts it, pausing loads it at the position without playback.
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
                    // Queue and meta events are sent only after playAt or pauseAt has been called,
                    // but the song is still being opened in the background.
                    notifyEvent(name = "EVENT_PLAY_QUEUE_CHANGED", value = false)
                    notifyEvent(
                        name = "EVENT_PLAYING_META_CHANGED",
                        value = 1
                    )
                }
            }
        }
        inForeground = true
    }

    fun playAt(triggerAction: String, position: Int) {
        playSong(
            triggerAction = triggerAction,
            callbackFun = { songDetail, url, serverAudioFormat, path, name ->
                notifyPlayStateChanged(position, songDetail, url, serverAudioFormat, path, name)
            }
        )
    }

    fun pauseAt(triggerAction: String, position: Int) {
        playSong(
            triggerAction = triggerAction,
            callbackFun = { songDetail, url, serverAudioFormat, path, name ->
                notifyPlayCallback(position, songDetail, url, serverAudioFormat, path, name)
            }
        )
    }

    private fun playSong(
        triggerAction: String,
        callbackFun: (SongDetail, String, String, String?, String?) -> Unit
    ) {
        val songDetail = getCurrentItem()
        Napier.d("open song ${songDetail.song.title}")

        Logger2.log(tag = "PlayManager", message = "playSong from $triggerAction", invokeEvent = true)
        // The previous controller is released before each open, so a new song never shares a
        // controller with the old one.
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
            failure = ::onPlayError
        )
    }

    private fun launchSongPlayback(
        songDetail: SongDetail,
        callbackFun: (String, String, String?, String?) -> Unit,
        failure: (Throwable) -> Unit,
    ) {
        // Resolving the song runs off the main thread. Every callback, success or failure, is
        // switched back to Main before it is invoked.
        appScope.launch(Dispatchers.Default) {
            // A song that does not pass shouldUseProxy is reported as an IllegalStateException and
            // never opened.
            if (!shouldUseProxy(songDetail)) {
                withContext(context = Dispatchers.Main) {
                    failure.invoke(IllegalStateException())
                }
                return@launch
            }

            if (!SongMapper.isAudioItem(song = songDetail.song)) {
                if (isInitialized()) {
                    dispatchEventSuspend("launchPlayInfo")
                }
            }

            checkSong(songDetail.song)

            val result = resolveSongInfo(songDetail.song)
            Logger2.log(tag = "PlayManager", message = "get play song url finish", invokeEvent = true)
            // A failure without an exception still reaches the failure callback as an
            // IllegalStateException, so onPlayError always gets a Throwable.
            if (result.isFailure) {
                withContext(context = Dispatchers.Main) {
                    failure.invoke(result.exceptionOrNull() ?: IllegalStateException())
                }
                return@launch
            }

            val songInfo = result.getOrThrow()
            val url = songInfo.first
            val serverAudioFormat = songInfo.second
            val songListRepository = DatabaseHolder.getRepositories().songListRepository
            // The path and name passed on come from the record returned by removeSong. They are
            // null when that call returns nothing.
            val removeSong = songListRepository.removeSong(songId = songDetail.song.id)
            withContext(context = Dispatchers.Main) {
                callbackFun.invoke(
                    url,
                    serverAudioFormat,
                    removeSong?.path,
                    removeSong?.name
                )
            }
        }
    }

    /**
     * The index is resolved before it is reported, and progress is saved after; the caller
     * receives the resolved index, not the requested one.
     */
    fun moveToIndex(index: Int): Int {
        val resolvedIndex = resolveIndex(index)
        reportPlaybackEvent(resolvedIndex)
        RecordHelper.saveProgress()
        return resolvedIndex
    }

    companion object {
        private val globalLock = Mutex()

        @JvmStatic
        protected fun checkSong(song: Song) {
        }
    }
}
