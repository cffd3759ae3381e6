package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.common.PlaybackRules
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.history.RecordHelper
import com.norvitix.puremusic.media.analytics.AnalyticsTracker
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.cache.AbstractPlayManager
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.util.LyricSyncManager
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.DownloadUrlResolver
import com.norvitix.puremusic.util.LogUtils
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap
import kotlin.time.Clock

abstract class PlayManager(
    private val player: PlaybackWrapper,
    private val host: AlbumStore,
    val coordinator: CacheDirs
) : EventListener, PlayerBackend.PlaybackCallback {


    // ---- Playback state ----
    var playQueue: ArrayList<SongDetail> = ArrayList()

    /**
     * Holds the unshuffled order; playQueue is rebuilt from it when shuffle is turned off.
     */
    var originalQueue: ArrayList<SongDetail> = ArrayList()
    private var currentIndex: Int = 0
    @JvmField
    var playMode: Int = 0
    private var pendingJob: Job? = null
    private val eventChannel: Channel<Unit> = Channel(Channel.UNLIMITED)
    private  val scope = CoroutineScope(Dispatchers.Main)
    private  val playbackNotifier: PlaybackEventListener = PlaybackEventListener()
    private var pendingCount: Int = 0
    private  val extras: HashMap<String, Any> = HashMap()
    private var playStateCode: Int?= null
    private var resumePosition: Long?= null
    // ---- Inner listener delegate ----
    private val listener: AbstractPlayManager = AbstractPlayManager()

    // ---- Index helpers ----

    fun nextIndex(loop: Boolean): Int = when (playMode) {
        1, 3 -> {
            // Modes 1 and 3 wrap from the last item back to 0.
            if (isAtLastItem()) 0 else currentIndex + 1
        }
        2 -> {
            if (loop) {
                if (isAtLastItem()) 0 else currentIndex + 1
            } else (currentIndex + 1) - 1
        }
        else -> if (isAtLastItem()) currentIndex else currentIndex + 1
    }

    // ---- Song source helpers ----

    suspend fun resolveSongInfo(song: Song): Result<Pair<String, String>> {
        return if (PlaybackRules.isAudioItem(song)) {
            var data = DownloadUrlResolver.resolveDownloadUrl(song)
            Result.success(data to PathUtils.getExtension(song.path))
        } else {
            getSongUrlInfo(song, coordinator)
        }
    }

    abstract fun awaitSongData(): Any?

     private fun previousIndex(loop: Boolean): Int = when (playMode) {
        1, 3 -> {
            val idx = currentIndex - 1
            // Going back from index 0 wraps to the last item.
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
        if (shuffle) {
            QueueShuffler.moveToFrontAndShuffle(playQueue, currentIndex)
            // The index is reset to 0 to match the item moved to the front.
            currentIndex = 0
        } else {
            val songId = currentItem().song.id
            // Turning shuffle off restores the unshuffled order and then looks up the current
            // song's position by id.
            playQueue = ArrayList(originalQueue)
            var idx = 0
            for (s in playQueue) {
                // The loop keeps overwriting idx, so the last matching id wins; with no match the
                // index falls back to 0.
                if (s.song.id == songId) idx = playQueue.indexOf(s)
            }
            currentIndex = idx
        }
        setEventChannel("EVENT_PLAY_QUEUE_CHANGED")
    }

    fun openQueue(list: List<SongDetail>?, index: Int, autoPlay: Boolean) {
        openQueueAt(list, index, autoPlay, 1, null, null)
    }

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
        // A null or empty list, or an out-of-range index, leaves both queues untouched, but the
        // state code, resume position and pending job below are still updated.
        if (!list.isNullOrEmpty() && index >= 0 && index < list.size) {
            originalQueue = ArrayList(list)
            playQueue = ArrayList(originalQueue)
            var pos = index
            // In mode 3 the chosen song is moved to the front of a shuffled copy, so playback
            // starts at 0 while originalQueue keeps the given order.
            if (playMode == 3) {
                QueueShuffler.moveToFrontAndShuffle(playQueue, index)
                pos = 0
            }
            if (autoPlay) {
                playAt(pos, "open_queue_and_play", 4, extra)
            } else {
                playAt(pos, "open_queue_and_play", 4)
            }

            setEventChannel("EVENT_PLAY_QUEUE_CHANGED")
            extras.clear()
        }
        // The pending job is cancelled and the channel signalled even when the queue was not
        // replaced.
        pendingJob?.cancel()
        pendingJob = null
        eventChannel.trySend(Unit)

    }

    fun playFromIndex(idx: Int, playType: String, type: Int) {
        playAt(idx, playType, type, null)
    }

    private fun playAt(idx: Int, playType: String, type: Int, extra: Int?) {
        setCurrentIndex(idx, type)
        notifyEvent(playType, extra ?: 0)
        val stringStringHashMap = HashMap<String, String>()
        stringStringHashMap["suffix"] =
            PathUtils.getExtension(currentItem().song.path)
        AnalyticsTracker.logEvent("player_song", stringStringHashMap)
    }

    fun pause(purpose: String) {
        LogUtils.log("PlayManager", "pause from type $purpose", true)
        player.pause(::emptyAction)
        setEventChannel("EVENT_PLAY_STATE_CHANGED")
    }

    fun play(reason: String) {
        if (playQueue.isNotEmpty()) {
            // The start and end times only feed the cost log line and do not affect playback.
            val start = Clock.System.now().toEpochMilliseconds()
            LogUtils.log(
                "PlayManager",
                "play from type $reason ${currentItem().song.title}",
                true
            )

            player.resumeOrRun {
                playCore(this, reason)
            }
            setEventChannel("EVENT_PLAY_STATE_CHANGED")
            val end = Clock.System.now().toEpochMilliseconds()

            LogUtils.log("PlayManager", "play completion cost ${end - start}", true)
        }
    }

    fun playAt(purpose: Boolean, ns: String, type: Int, force: Boolean, startPlayback: Boolean) {
        if (force) extras.clear()
        // At the end of a shuffled queue the whole queue is reshuffled (index -1) before wrapping
        // to the start.
        if (playMode == 3 && isAtLastItem()) {
            QueueShuffler.moveToFrontAndShuffle(playQueue, -1)
        }
        if (startPlayback) {
            playFromIndex(nextIndex(purpose), ns, type)
        } else {
            playAt(nextIndex(purpose), ns, type)
        }
    }

    fun skipTrack(shift: Boolean, purpose: String, direction: Int, restart: Boolean) {
        extras.clear()
        val playing = player.isPlaying()
        // Stepping back always wraps, because loop is passed as true.
        val targetIndex = previousIndex(true)
        // The previous-track jump always uses type 3, whatever direction is passed.
        if (playing) {
            playFromIndex(targetIndex, purpose, 3)
        } else {
            playAt(targetIndex, purpose, 3)
        }
    }

    fun removeSong(song: SongDetail) {
        val elementIndex = PlaybackRules.indexOfSong(playQueue, song)
        if (elementIndex != -1) {
            playQueue.removeAt(elementIndex)
            // Removing an item before the current one shifts it down by one so the same song stays
            // current.
            if (elementIndex < currentIndex) {
                currentIndex--
            } else if (elementIndex == currentIndex) {
                LogUtils.log(
                    "rePosition $elementIndex $currentIndex",
                    "PlayManager"
                )
                val isRelease = BuildFlags.isEnabled()
                // Removing the current song throws only when the flag is off; otherwise it is
                // logged and the index is left as is.
                if (!isRelease) {
                    throw IllegalArgumentException("not allowed delete current song")
                }
            }
        }
        val originalElementIndex = PlaybackRules.indexOfSong(originalQueue, song)
        if (originalElementIndex != -1) {
            originalQueue.removeAt(originalElementIndex)
        }
        setEventChannel("EVENT_PLAY_QUEUE_CHANGED")
    }

    fun moveQueueItem(fromIndex: Int, toIndex: Int) {
        if (fromIndex == toIndex) return
        // Moves are refused in mode 3, so both queues are only reordered while they share the same
        // order and indices.
        if (playMode == 3) {
            MessageUtils.showMessage("shuffle mode not support move")
            return
        }
        val queueIndex = currentIndex
        val from = playQueue.removeAt(fromIndex)
        playQueue.add(toIndex, from)
        // The same from and to indices are applied to originalQueue, keeping it aligned with
        // playQueue for when shuffle is turned off.
        val song = originalQueue.removeAt(fromIndex)
        originalQueue.add(toIndex, song)
        // Example: with the current song at 2, moving 4 to 1 pushes it to 3; moving 0 to 3 pulls
        // it back to 1; moving 2 itself makes toIndex the new current index. Moves that stay
        // entirely on one side leave it unchanged.
        if (toIndex <= queueIndex && queueIndex < fromIndex) {
            currentIndex = queueIndex + 1
        } else if (fromIndex + 1 > queueIndex || queueIndex > toIndex) {
            if (fromIndex == queueIndex) currentIndex = toIndex
        } else {
            currentIndex = queueIndex - 1
        }
        setEventChannel("EVENT_PLAY_QUEUE_CHANGED")
    }

    // ---- Event dispatch ----

    private fun notifyEvent(eventType: String, param: Any?) {
        when (eventType) {
            "EVENT_PLAYING_META_CHANGED" -> {
                val top = currentItem()
                // A param of 1 skips this background launch, but the lyric refresh and record
                // update still run.
                if (param != 1) {
                    scope.launch(Dispatchers.Default, block = GClosure(top, this))
                }
                LyricSyncManager.refresh()
                val isPlaying = player.isPlaying()
                val saveLyric = playbackNotifier.onMetaChanged(top.song, isPlaying)
                scope.launch(Dispatchers.Default, block = GClosure2(top, saveLyric))
                // Reaching this branch needs an Int param; a null or non-Int value throws here.
                val extra = param!! as Int
                RecordHelper.onSongChanged(top, extra)
            }
            "EVENT_PLAY_STATE_CHANGED" -> {
                val playState = player.isPlaying()
                playbackNotifier.setPlaying(playState)
                RecordHelper.onPlayStateChanged()
            }
            "EVENT_PLAY_QUEUE_CHANGED" -> {
                // A null param means save. A Boolean is used as given, and any other type counts
                // as false.
                val needSave = if (param == null) true  else param as? Boolean ?: false
                if (needSave) {
                    scope.launch(Dispatchers.Default) {
                        Napier.d("save queues ${playQueue.size}")
                        queueStore.saveQueues(playQueue, originalQueue)
                    }
                }
            }
        }
        notifyEvent(eventType)
    }



    private fun savePositionSetting(position: Int) {
        AppSettings.setIntSetting("POSITION_IN_TRACK", position)
    }

    private fun setEventChannel(event: String, param: Any? = null) {
        EventBus.post(event, param)
        notifyEvent(event, param)
    }

}
