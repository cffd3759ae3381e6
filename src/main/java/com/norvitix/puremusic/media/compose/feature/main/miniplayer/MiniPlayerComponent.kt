/*
 * Mirrors PlaybackController state (song, progress, play and buffering state, repeat mode, queue
 * and current index) into Decompose MutableValue holders, plus a favorite flag fetched on a
 * background coroutine. Calling resume() snapshots every value and subscribes to EventBus events
 * and progress callbacks. It also listens for the app lifecycle event, which drops and restores
 * those subscriptions. dispose() removes everything. Most handlers re-read PlaybackController
 * instead of trusting the event payload. During a drag, seekTo() shows the dragged position and
 * blocks player progress until startProgressRefresh() or stopProgressRefresh() clears the block.
 */
package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback.ProgressUpdater
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MiniPlayerComponent : MiniPlayerActions, EventListener, ProgressUpdater.ProgressListener {

    /**
     * SupervisorJob keeps one failed favorite lookup from cancelling the scope, so later launches
     * still run.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Construction-time snapshot; registerEvents() reads it again so that changes made before
     * resume() are not lost.
     */
    private val _song = MutableValue(PlaybackController.getCurrentSong())
    val song = _song

    /**
     * Holds the pair (current position, duration) taken from PlaybackController.
     */
    private val _progress = MutableValue(Progress(PlaybackController.currentPosition, PlaybackController.getDuration()))
    val progress = _progress

    private val _playState = MutableValue(PlaybackController.isPlaying())
    val playState = _playState

    private val _buffering = MutableValue(PlaybackController.isBuffering())
    val buffering = _buffering

    private val _playingSong = MutableValue(PlaybackController.getCurrentSong())
    /**
     * Set by refreshFavorite(): the lookup result on success, false on failure.
     */
    private val favorite = MutableValue(false)

    private val _repeatMode = MutableValue(PlaybackController.getPlayMode())
    val repeatMode = _repeatMode

    // Set while the user drags the progress bar, so player updates don't override it
    private var shouldRefresh = false
    /**
     * toMutableList() makes a copy, so song updates publish a new list rather than editing the
     * controller's queue.
     */
    private val _queue = MutableValue(PlaybackController.queue.toMutableList())
    /**
     * Index of the current queue item, re-read whenever the song, queue or repeat mode changes.
     */
    private val playingMeta = MutableValue(PlaybackController.getCurrentIndex())

    /**
     * Pending delayed Android refresh, kept so stopProgressRefresh() can cancel it.
     */
    private var job: Job? = null
    /**
     * Makes registerEvents() and unregisterEvents() idempotent, so lifecycle toggles and
     * resume()/dispose() can overlap without duplicate listeners.
     */
    private var registered = false

    init {
        refreshFavorite()
    }

    /**
     * Runs off the caller's thread. A song with sourceId 0 gets no lookup, and favorite keeps its
     * previous value.
     */
    private fun refreshFavorite() {
        scope.launch(Dispatchers.Default) {
            val song: Song = _song.value.song
            if (song.sourceId != 0L) {
                val service = MediaService.MediaServiceFactory.create(song.sourceId)
                val result = service.isFavorite(_song.value.song.id, _song.value.song.extendId)
                if (result.isSuccess) {
                    favorite.value = result.getOrThrow()
                } else {
                    favorite.value = false
                }
            }
        }
    }

    override fun onEvent(
        key: String,
        value: Any?
    ) {
        when(key) {
            EVENT_PLAYING_META_CHANGED -> {
                _song.value = PlaybackController.getCurrentSong()
                Logger2.log("MiniPlayerComponent", "onEvent: old ${playingMeta.value} new ${PlaybackController.getCurrentIndex()}")
                playingMeta.value = PlaybackController.getCurrentIndex()
            }
            // Only a SodDetail-typed payload is used: the cast yields null for anything else, and
            // the event is then ignored.
            EVENT_SONG_UPDATE -> {
                val songDetail = value as? SongDetail
                if (songDetail != null) {
                    // Replaces the shown song only when its id matches the updated one.
                    if (songDetail.song.id == _song.value.song.id) {
                        _song.value = songDetail
                    }
                    val queue = _queue.value
                    var contains = false
                    val newQueue = queue.toMutableList()
                    // Every queue entry with that id is replaced; for a queue [A, B, A] updated
                    // with A, indices 0 and 2 change.
                    queue.forEachIndexed { index, queueItem ->
                        if (queueItem.song.id == songDetail.song.id) {
                            contains = true
                            newQueue[index] = songDetail
                            Logger2.log("MiniPlayerComponent", "song update : ${queueItem.song.title} ")
                        }
                    }
                    // A new list is published only when something matched, so unrelated updates
                    // don't notify observers.
                    if (contains) {
                        _queue.value = newQueue
                    }
                }
            }
            EVENT_PLAY_STATE_CHANGED -> {
                _playState.value = PlaybackController.isPlaying()
            }
            EVENT_PLAYING_BUFFING -> {
                _buffering.value = PlaybackController.isBuffering()
            }
            EVENT_FAVORITE_STATE_CHANGED -> {
                refreshFavorite()
            }
            EVENT_REPEAT_MODE_CHANGED -> {
                _repeatMode.value = PlaybackController.getPlayMode()
                playingMeta.value = PlaybackController.getCurrentIndex()
            }
            EVENT_PLAY_QUEUE_CHANGED -> {
                _queue.value = PlaybackController.queue.toMutableList()
                playingMeta.value = PlaybackController.getCurrentIndex()
            }
            // true re-subscribes and false drops the subscriptions; a non-Boolean value is
            // ignored. The lifecycle listener itself stays registered so it can re-subscribe
            // later.
            EVENT_APP_LIFECYCLE -> {
                if (value is Boolean) {
                    if (value) {
                        registerEvents()
                    } else {
                        unregisterEvents()
                    }
                }
            }
        }
    }

    fun resume() {
        Napier.d("ui run", null, "MiniPlayerComponent");
        // Subscribes first, then adds the lifecycle listener that toggles those subscriptions.
        registerEvents()
        EventBus.addListener(EVENT_APP_LIFECYCLE, this)
    }

    /**
     * Each value is refreshed just before its listener is added, so anything missed while
     * unsubscribed is picked up.
     */
    private fun registerEvents() {
        if (!registered) {
            Logger2.log("MiniPlayerComponent", "start registerUIUpdateResumeEvent")
            registered = true
            // Progress callbacks come from PlaybackController.defaultLimit, not from the EventBus.
            PlaybackController.defaultLimit.addListener(this)
            _progress.value =
                Progress(PlaybackController.currentPosition, PlaybackController.getDuration())
            _song.value = PlaybackController.getCurrentSong()
            EventBus.addListener(EVENT_SONG_UPDATE, this)
            refreshFavorite()
            EventBus.addListener(EVENT_PLAYING_META_CHANGED, this)
            _playState.value = PlaybackController.isPlaying()
            EventBus.addListener(EVENT_PLAY_STATE_CHANGED, this)
            _repeatMode.value = PlaybackController.getPlayMode()
            EventBus.addListener(EVENT_REPEAT_MODE_CHANGED, this)
            EventBus.addListener(EVENT_FAVORITE_STATE_CHANGED, this)
            _buffering.value = PlaybackController.isBuffering()
            EventBus.addListener(EVENT_PLAYING_BUFFING, this)
            _queue.value = PlaybackController.queue.toMutableList()
            playingMeta.value = PlaybackController.getCurrentIndex()
            EventBus.addListener(EVENT_PLAY_QUEUE_CHANGED, this)
        } else {
            Logger2.log("MiniPlayerComponent", "registerUIUpdateResumeEvent ignore")
        }
    }

    /**
     * Skips callbacks that repeat the shown values. For example, with 1000/240000 shown,
     * onProgress(1000, 240000) does nothing and onProgress(2000, 240000) publishes a new object.
     * While shouldRefresh is set, callbacks are dropped so the dragged position stays.
     */
    override fun onProgress(
        progress: Int,
        total: Int
    ) {
        if (progress != _progress.value.progress || total != _progress.value.total) {
            if (!shouldRefresh) {
                // Reuses a pooled instance; obtain() returns the first pooled one or a fresh
                // Progress.
                val newProgress = Progress.obtain().apply {
                    this.progress = progress
                    this.total = total
                }
                val old = _progress.value
                _progress.value = newProgress
                // The replaced object goes back to the pool only after the new one is published.
                Progress.recycle(old)
            }
        }
    }

    fun dispose() {
        Napier.d("uiDispose", null, "MiniPlayerComponent");
        // The lifecycle listener is removed first, so a late lifecycle event can't subscribe again
        // after disposal.
        EventBus.removeListener(EVENT_APP_LIFECYCLE, this)
        unregisterEvents()
    }

    private fun unregisterEvents() {
        if (registered) {
            PlaybackController.defaultLimit.removeListener(this)
            EventBus.removeListener(EVENT_PLAYING_META_CHANGED, this)
            EventBus.removeListener(EVENT_SONG_UPDATE, this)
            EventBus.removeListener(EVENT_PLAY_STATE_CHANGED, this)
            EventBus.removeListener(EVENT_PLAYING_BUFFING, this)
            EventBus.removeListener(EVENT_FAVORITE_STATE_CHANGED, this)
            EventBus.removeListener(EVENT_REPEAT_MODE_CHANGED, this)
            EventBus.removeListener(EVENT_PLAY_QUEUE_CHANGED, this)
            Logger2.log("MiniPlayerComponent", "unRegisterUIUpdateEvent")
        } else {
            Logger2.log("MiniPlayerComponent", "unRegisterUIUpdateEvent ignore")
        }
        // Cleared in both branches so the next registerEvents() always subscribes.
        registered = false
    }

    companion object {

        private const val EVENT_PLAYING_META_CHANGED = "EVENT_PLAYING_META_CHANGED"
        private const val EVENT_SONG_UPDATE = "EVENT_SONG_UPDATE"
        private const val EVENT_PLAY_STATE_CHANGED = "EVENT_PLAY_STATE_CHANGED"
        private const val EVENT_PLAYING_BUFFING = "EVENT_PLAYING_BUFFING"
        private const val EVENT_FAVORITE_STATE_CHANGED = "EVENT_FAVORITE_STATE_CHANGED"
        private const val EVENT_REPEAT_MODE_CHANGED = "EVENT_REPEAT_MODE_CHANGED"
        private const val EVENT_PLAY_QUEUE_CHANGED = "EVENT_PLAY_QUEUE_CHANGED"
        private const val EVENT_APP_LIFECYCLE = "EVENT_APP_LIFECYCLE"
        private const val TRIGGER_SOURCE_BUTTON = "mini_player_button"

        /**
         * When playing, calls sendCommand; otherwise calls sendDeferred. Both are tagged with the
         * mini player button trigger source.
         */
        fun onClick() {
            if (PlaybackController.isPlaying()) {
                PlaybackController.sendCommand(TRIGGER_SOURCE_BUTTON)
            } else {
                PlaybackController.sendDeferred(TRIGGER_SOURCE_BUTTON)
            }
        }
    }

    /**
     * Builds a fresh, unpooled Progress with the dragged position and current duration, e.g.
     * dragging to 30000 of 240000 shows 30000/240000. It then sets shouldRefresh so that player
     * callbacks can't overwrite it.
     */
    override fun seekTo(position: Int) {
        val oldProgress = _progress.value
        val newProgress = Progress.create5(position, PlaybackController.getDuration())
        _progress.value = newProgress
        shouldRefresh = true
    }

    /**
     * On Android the hand-off waits 500 ms on the main dispatcher; on other platforms it runs at
     * once.
     */
    override fun startProgressRefresh() {
        if (PlatformUtils.isAndroid()) {
            job = scope.launch(Dispatchers.Main) {
                delay(500)
                updateProgress()
            }
        } else {
            updateProgress()
        }
    }

    /**
     * Passes the shown (dragged) position to PlaybackController.getSongPosition, then lets player
     * callbacks update progress again.
     */
    private fun updateProgress() {
        PlaybackController.getSongPosition(_progress.value.progress)
        shouldRefresh = false
    }

    /**
     * Ends the drag without the hand-off and cancels a pending delayed one.
     */
    override fun stopProgressRefresh() {
        shouldRefresh = false
        job?.cancel()
    }

    /**
     * Fields are var so pooled instances can be rewritten; a new instance from obtain() starts at
     * -1/-1 until its fields are set.
     */
    data class Progress(var progress: Int = -1, var total: Int = -1) {

        companion object {

            /**
             * Grows with every recycle() call and is used by obtain() in first-in, first-out order
             * from index 0.
             */
            private val pool = ArrayList<Progress>()

            fun create5(position: Int, total: Int): Progress {
                return Progress(position, total)
            }

            fun obtain(): Progress {
                if (pool.isEmpty()) {
                    return Progress()
                } else {
                    return pool.removeAt(0)
                }
            }

            fun recycle(progress: Progress) {
                pool.add(progress)
            }

        }
    }
}
