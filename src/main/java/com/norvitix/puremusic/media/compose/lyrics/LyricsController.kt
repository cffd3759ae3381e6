/*
 * Keeps a lyric view's observable state (the line list, the current line index and a playback
 * position) in step with LyricSyncManager and PlaybackController. bind registers for app lifecycle
 * events and attaches: it loads the lines, checks whether any line has word timings, starts sync
 * and subscribes to lyric updates. A false lifecycle event detaches and a true one reattaches,
 * while stop undoes everything and drops the scope. Sync means listening for line-position changes
 * and, when wordMode is nonzero and word timings exist, running a per-frame loop in the bound
 * scope that copies the playback position into playbackIndex. A user's scroll cancels sync, and
 * restartSyncDelayed brings it back after a pause.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameMillis
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.LyricSyncManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LyricsController(private val wordMode: Int) : EventListener,
    LyricSyncManager.LyricListener, LyricSyncManager.PositionListener {
    /**
     * Read only to see whether a scroll is in progress; while null, onPositionChanged treats the
     * list as not scrolling.
     */
    private var scrollState: LazyListState? = null
    private var coroutineScope: CoroutineScope? = null
    private var delayJob: Job? = null
    private var syncJob: Job? = null

    /**
     * True between bind and stop; restartSyncDelayed does nothing outside that window.
     */
    private var isAttached = false
    /**
     * Guards attach so repeated lifecycle events don't register listeners twice.
     */
    private var listening = false
    /**
     * Condition of the per-frame loop; stopSync clears it alongside cancelling syncJob.
     */
    private var loopActive = false
    private var wordsAvailable = false

    /**
     * When false, position changes update currentIndex even while the list is being scrolled.
     */
    var followEnabled = true

    /**
     * Filled from LyricSyncManager at construction, before bind is called.
     */
    val currentIndex = MutableValue(LyricSyncManager.refreshCurrentIndex())

    val lyricLines = MutableValue(LyricSyncManager.lyricLines ?: emptyList<LyricsEntry>())

    /**
     * Holds a playback position, not a line index; onReset sets it back to 0.
     */
    val playbackIndex = MutableValue(0)

    val hasWordLyrics: Boolean
        get() = wordsAvailable

    /**
     * The scope is stored before attach because startSync launches its loop with
     * coroutineScope?.launch, which starts nothing while the scope is null.
     */
    fun bind(scrollState: LazyListState, coroutineScope: CoroutineScope) {
        this.isAttached = true
        this.coroutineScope = coroutineScope
        EventBus.addListener("EVENT_APP_LIFECYCLE", this)
        attach()
        this.scrollState = scrollState
    }

    private fun startSync() {
        currentIndex.value = LyricSyncManager.refreshCurrentIndex()
        // Cancelling first means a restart doesn't leave an earlier loop running beside the new
        // one.
        syncJob?.cancel()
        if (wordMode != 0 && wordsAvailable) {
            loopActive = true
            playbackIndex.value = PlaybackController.currentPosition
            syncJob = coroutineScope?.launch {
                // Refresh the playback position once per frame
                while (loopActive) {
                    // withFrameMillis suspends until the next frame, which paces the loop; it
                    // needs a Compose frame clock in the scope's context.
                    withFrameMillis { }
                    playbackIndex.value = PlaybackController.getPosition()
                }
            }
        }

        // Added even when no loop runs, so line-level following works without word timings.
        LyricSyncManager.addPositionListener(this)
    }

    private fun stopSync() {
        syncJob?.cancel()
        LyricSyncManager.removePositionListener(this)
        loopActive = false
    }

    private fun attach() {
        if (listening) return

        val items = LyricSyncManager.lyricLines
        lyricLines.value = items ?: emptyList()
        // Must run before startSync, which reads wordsAvailable to decide whether to start the
        // loop.
        refreshWordFlag()
        startSync()
        LyricSyncManager.addLyricListener(this)

        listening = true
    }

    private fun detach() {
        stopSync()
        LyricSyncManager.removeLyricListener(this)
        listening = false
    }

    /**
     * The delayed restart runs in GlobalScope, so it is cancelled here explicitly; detaching alone
     * would not stop it.
     */
    fun stop() {
        this.isAttached = false
        EventBus.removeListener("EVENT_APP_LIFECYCLE", this)
        delayJob?.cancel()
        detach()
        this.coroutineScope = null
    }

    override fun onPositionChanged(position: Int) {
        // Example: while the list scrolls and followEnabled is true, the change is ignored; with
        // followEnabled false it is applied.
        if (scrollState?.isScrollInProgress != true || !followEnabled) {
            if (currentIndex.value != position) {
                currentIndex.value = position
            }
        }
    }

    /**
     * Stops the pending restart and current sync; lyric and lifecycle listeners stay registered.
     */
    fun cancelPending() {
        delayJob?.cancel()
        stopSync()
    }

    /**
     * Launched in GlobalScope rather than the given scope, so the job outlives it and only
     * cancelPending(), stop() or a newer call stops it; the 2000 ms wait lets the user finish
     * scrolling.
     */
    fun restartSyncDelayed(scope: CoroutineScope) {
        if (isAttached) {
            delayJob?.cancel()
            delayJob = GlobalScope.launch(Dispatchers.Main) {
                delay(2000L)
                startSync()
            }
        }
    }

    override fun onEvent(key: String, value: Any?) {
        // Non-Boolean values are ignored.
        if ("EVENT_APP_LIFECYCLE" == key && value is Boolean) {
            if (value == true) {
                attach()
            } else {
                detach()
            }
        }
    }

    override fun onReset() {
        // currentIndex is left unchanged.
        lyricLines.value = emptyList()
        wordsAvailable = false
        playbackIndex.value = 0
    }

    override fun onLyricsUpdated(lyrics: List<LyricsEntry>, currentIndex: Int) {
        lyricLines.value = lyrics
        // The parameter shadows the property, so the property is reached through
        // this@LyricsController.
        this@LyricsController.currentIndex.value = currentIndex
        playbackIndex.value = PlaybackController.currentPosition
        // A change in wordsAvailable affects the loop only at the next startSync.
        refreshWordFlag()
    }

    /**
     * Example: with wordMode 1 and lines [no words, words=[w]], the flag becomes true at the
     * second line; with wordMode 0 it stays false whatever the lines hold.
     */
    private fun refreshWordFlag() {
        wordsAvailable = false
        val items = lyricLines.value
        if (hasWordMode() && items.isNotEmpty()) {
            for (entry in items) {
                if (!entry.words.isNullOrEmpty()) {
                    wordsAvailable = true
                    return
                }
            }
        }
    }

    private fun hasWordMode(): Boolean {
        return wordMode != 0
    }

    fun syncToPosition(position: Int): Boolean {
        val targetPlaybackPosition = PlaybackController.getSongPosition(position)
        playbackIndex.value = targetPlaybackPosition
        this.currentIndex.value = LyricSyncManager.getCurrentIndex()
        // True only when PlaybackController returned exactly the requested position, e.g. 5000 for
        // 5000; any other value gives false.
        return targetPlaybackPosition == position
    }

    // The view's own scrolls (AutoScrollToLine, ScrollAnimationAction) set this around each
    // scroll, so ScrollStateCollector takes only the other scrolls for the user's.
    private var animating = false

    fun setAnimating(isAnimating: Boolean) {
        animating = isAnimating
    }

    fun isAnimating(): Boolean = animating

    /** A user's scroll: the view stops following playback. */
    fun stopAutoScroll() = cancelPending()

    /** The user's scroll ended: the view follows playback again after a pause. */
    fun startAutoScroll(scope: CoroutineScope) = restartSyncDelayed(scope)
}
