/*
 * Keeps the lyric line index matching the current playback position and pushes it to listeners.
 * `refresh` loads lyrics for the playing item on a single-thread dispatcher, merges them, then
 * sets the lines and index on Main and notifies lyric listeners. Position ticking runs only while
 * position listeners exist. Each tick waits until the next line is due, then calls
 * `updatePosition`, which reschedules the following tick.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.media.compose.lyrics.LyricsEntry
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.util.MediaItemUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

object LyricSyncManager {

    /**
     * Null means no load has finished for the current item; an empty list means it has no lyrics.
     */
    private var lyrics: List<LyricsEntry>? = null
    private var currentIndex = 0
    private var lyricListeners = ArrayList<LyricListener>()
    private var positionListeners = ArrayList<PositionListener>()
    private var currentSong = MediaItemUtils.emptyItem
    private val scheduler = SyncScheduler()
    /**
     * True exactly while at least one position listener is registered; gates every reschedule.
     */
    private var running = false
    private var syncJob: Job? = null

    /**
     * Used both for loading lyrics and for the tick delays.
     */
    private val dispatcher: ExecutorCoroutineDispatcher = newSingleThreadContext("SimpleCache-Init")

    class SyncScheduler {
        private var job: Job? = null

        fun schedule(interval: Long) {
            job?.cancel()
            // Each schedule cancels the previous tick, so at most one pending position update
            // exists; the tick recomputes from PlaybackController.getPosition() on the main thread.
            job = GlobalScope.launch(dispatcher) {
                delay(interval)
                // Cleared first so the `schedule` call made from `updatePosition` does not cancel
                // this still-running coroutine.
                job = null
                withContext(Dispatchers.Main) { updatePosition(PlaybackController.getPosition()) }
            }
        }

        fun cancel() {
            job?.cancel()
            job = null
        }
    }

    @JvmStatic
    fun refresh(invalid: Boolean = false) {
        val item = PlayManager.getInstance()?.currentItem ?: return
        // The same song is skipped unless `invalid` forces a reload.
        if (item.song.id == currentSong.song.id && !invalid) return
        currentSong = item
        lyrics = null
        currentIndex = 0
        // Cancels a pending load so an older result cannot overwrite the new item's state.
        syncJob?.cancel()
        for (listener in lyricListeners) listener.onReset()

        // The empty track gets an empty list synchronously, with no load.
        if(item.song == MediaItemUtils.emptyTrack) {
            lyrics = emptyList()
            for (listener in lyricListeners) listener.onLyricsUpdated(lyrics!!, currentIndex)
            return
        }

        syncJob = GlobalScope.launch(dispatcher) {
            var ly = try {
                // Any throwable, including a missing instance, becomes an empty list.
                LyricUtilV2.getInstance()!!.getLyrics(item)
            } catch (e: Throwable) {
                e.printStackTrace()
                emptyList()
            }
            if(ly.isNotEmpty()) {
                ly = LyricsMerger.merge(ly)
            }
            withContext(Dispatchers.Main) {
                lyrics = ly
                val playManager = PlayManager.getInstance()
                if (ly.isNotEmpty() && playManager != null) {
                    // Index from the live position; the next tick is due when the following line
                    // starts.
                    val pair = findLyricIndex(ly, playManager.getPosition().toLong())
                    currentIndex = pair.first
                    if (running) {
                        scheduler.schedule(pair.second)
                    }
                } else {
                    currentIndex = 0
                }

                for (listener in lyricListeners) {
                    val lyricList = lyrics
                    if (lyricList != null) listener.onLyricsUpdated(lyricList, currentIndex)
                }
            }
        }
    }

    @JvmStatic
    fun updatePosition(millis: Int): Int {
        var millis = millis
        if (millis < 0) millis = 0
        // With no lyrics, the loop just polls every 20 s.
        var scheduleInterval: Long = 20000
        if (lyrics != null && lyrics!!.isNotEmpty()) {
            val pair = findLyricIndex(lyrics!!, millis.toLong())
            currentIndex = pair.first
            scheduleInterval = pair.second
        }
        // Listeners receive the line index, not milliseconds.
        for (listener in positionListeners) listener.onPositionChanged(currentIndex)
        if (running) {
            scheduler.schedule(scheduleInterval)
        }
        return currentIndex
    }

    @JvmStatic
    fun refreshCurrentIndex(): Int {
        // Does not notify or reschedule; without a player, position 0 is used.
        if (lyrics != null && lyrics!!.isNotEmpty()) {
            currentIndex = findLyricIndex(
                lyrics!!,
                PlayManager.getInstance()?.getPosition()?.toLong() ?: 0
            ).first
        }
        return currentIndex
    }

    // Binary search for the line shown at the position; second is the delay until the next line
    @JvmStatic
    private fun findLyricIndex(
        ly: List<LyricsEntry>,
        position: Long
    ): Pair<Int, Long> {
        // Example: times 0, 5000, 10000 ms, position 6000, offset 0. The search starts at mid 1
        // (5000 ≤ 6000 < 10000) and returns (1, 4000).
        val time = position + AppSettings.lyricPositionAdd * 1000L
        var left = 0
        var right = ly.size
        while (left <= right) {
            val midPosition = (left + right) / 2
            val midTime = ly[midPosition].time

            if (time < midTime) {
                right = midPosition - 1
            } else {
                if (midPosition + 1 >= ly.size) {
                    // At or after the last line there is no next time, so the wait is 20 s.
                    return Pair(midPosition, 20000L)
                }
                val nextTime = ly[midPosition + 1].time
                if (time < nextTime) {
                    return Pair(midPosition, Math.max(0, nextTime - time))
                }
                left = midPosition + 1
            }
        }
        // Reached when the position precedes the first line: index 0 and another check in 500 ms.
        return Pair(0, 500L)
    }

    fun addPositionListener(listener: PositionListener) {
        // Duplicate registrations are ignored.
        if (!positionListeners.contains(listener)) {
            positionListeners.add(listener)
            // The first listener starts ticking, with a fresh index and a first tick after 500 ms.
            if (positionListeners.size == 1) {
                currentIndex = 0
                val ly = lyrics
                val playManager = PlayManager.getInstance()
                if (ly != null && ly.isNotEmpty() && playManager != null) {
                    currentIndex = findLyricIndex(ly, playManager.getPosition().toLong()).first
                }
                running = true
                scheduler.schedule(500L)
            }
        }
    }

    fun removePositionListener(listener: PositionListener) {
        positionListeners.remove(listener)
        // Removing the last listener stops ticking.
        if (positionListeners.isEmpty()) {
            running = false
            scheduler.cancel()
        }
    }

    @JvmStatic
    fun addLyricListener(listener: LyricListener) {
        // Not deduplicated, so adding the same listener twice gives two callbacks.
        lyricListeners.add(listener)
    }

    @JvmStatic
    fun removeLyricListener(listener: LyricListener) {
        lyricListeners.remove(listener)
    }

    @JvmStatic
    fun getCurrentIndex(): Int {
        return currentIndex
    }

    @JvmStatic
    val lyricLines: List<LyricsEntry>? get() = lyrics

    interface LyricListener {
        fun onReset()
        fun onLyricsUpdated(lines: List<LyricsEntry>, currentIndex: Int)
    }

    interface PositionListener {
        fun onPositionChanged(position: Int)
    }
}
