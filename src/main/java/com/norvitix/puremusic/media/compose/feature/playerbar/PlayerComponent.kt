/*
 * Keeps player UI state in step with PlaybackController by holding metadata, play state, repeat
 * mode and progress in MutableValue fields seeded at construction. onUiResume and onUiDispose add
 * or remove the app lifecycle listener, and lifecycle events then switch the finer event and
 * progress subscriptions on and off, guarded by the registered flag. While subscribed, EventBus
 * events re-read the controller and ProgressUpdater callbacks replace the progress value. A UI
 * seek sets progress locally and holds back player updates until startProgressRefresh applies it
 * or stopProgressRefresh lifts the hold.
 */
package com.norvitix.puremusic.media.compose.feature.playerbar

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerActions
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerComponent
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback.ProgressUpdater
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.util.Logger2
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerComponent: MiniPlayerActions, EventListener,
    ProgressUpdater.ProgressListener {

    /**
     * Makes registerUiUpdates and unregisterUiUpdates idempotent, so onUiResume followed by a
     * lifecycle true event only logs the second time instead of adding listeners again.
     */
    private var registered: Boolean = false

    /**
     * SupervisorJob keeps a failing child, such as a delayed seek, from cancelling the scope, so
     * later seeks can still launch.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    val metaState = MutableValue(PlaybackController.getCurrentSong())
    val playState = MutableValue(PlaybackController.isPlaying())
    val repeatModeState = MutableValue(PlaybackController.getPlayMode())
    val progressState = MutableValue(
        MiniPlayerComponent.Progress(
            PlaybackController.currentPosition,
            PlaybackController.getDuration()
        )
    )

    // Set while the user is seeking; progress updates from the player are ignored meanwhile.
    private var seekPending = false

    /**
     * Holds only the latest delayed seek so startProgressRefresh can cancel it before scheduling
     * another.
     */
    private var pendingJob: Job? = null

    fun onUiDispose() {
        Napier.d("uiDispose $this", tag = "PlayerComponent")
        EventBus.removeListener("EVENT_APP_LIFECYCLE", this)
        this.unregisterUiUpdates()
    }

    fun onUiResume() {
        Napier.d("ui run $this", tag = "PlayerComponent")
        EventBus.addListener("EVENT_APP_LIFECYCLE", this)
        this.registerUiUpdates()
    }

    override fun onEvent(
        key: String,
        value: Any?
    ) {
        // Lifecycle true resubscribes and false unsubscribes; non-Boolean values are ignored.
        if (key == "EVENT_APP_LIFECYCLE" && value is Boolean) {
            if (value) {
                this.registerUiUpdates()
            } else {
                this.unregisterUiUpdates()
            }
        } else if (key == "EVENT_PLAYING_META_CHANGED") {
            // The event value is not used; each state is re-read from PlaybackController.
            this.metaState.value  = PlaybackController.getCurrentSong()
        } else if (key == "EVENT_PLAY_STATE_CHANGED") {
            this.playState.value = PlaybackController.isPlaying()
        } else if (key == "EVENT_REPEAT_MODE_CHANGED") {
            this.repeatModeState.value = PlaybackController.getPlayMode()
        }
    }

    private fun unregisterUiUpdates() {
        if (this.registered) {
            EventBus.removeListener(
                "EVENT_PLAYING_META_CHANGED",
                this
            )
            EventBus.removeListener(
                "EVENT_PLAY_STATE_CHANGED",
                this
            )
            EventBus.removeListener(
                "EVENT_REPEAT_MODE_CHANGED",
                this
            )
            PlaybackController.getDefaultLimit().removeListener(this)
            Logger2.log("CurrentLyricsDetailComponent", "unRegisterUIUpdateEvent", false, 4)
        } else {
            Logger2.log("CurrentLyricsDetailComponent", "unRegisterUIUpdateEvent ignore", false, 4)
        }
        // Cleared in both branches, so the flag ends false whatever it was before.
        this.registered = false
    }

    private fun registerUiUpdates() {
        if (!this.registered) {
            // Re-read before subscribing, because events fired while unsubscribed were missed.
            metaState.value = PlaybackController.getCurrentSong()
            playState.value = PlaybackController.isPlaying()
            repeatModeState.value = PlaybackController.getPlayMode()
            EventBus.addListener(
                "EVENT_PLAYING_META_CHANGED",
                this
            )
            EventBus.addListener(
                "EVENT_PLAY_STATE_CHANGED",
                this
            )
            EventBus.addListener(
                "EVENT_REPEAT_MODE_CHANGED",
                this
            )
            PlaybackController.getDefaultLimit().addListener(this)
            progressState.value = MiniPlayerComponent.Progress(
                PlaybackController.currentPosition,
                PlaybackController.getDuration()
            )
            this.registered = true
            Logger2.log("CurrentLyricsDetailComponent", "registerUIUpdateResumeEvent", false, 4)
        } else {
            Logger2.log("CurrentLyricsDetailComponent", "registerUIUpdateResumeEvent ignore", false, 4)
        }
    }

    /**
     * Shows the chosen position at once and sets seekPending so onProgress cannot overwrite it
     * before the seek is applied.
     */
    override fun seekTo(progress: Int) {
        progressState.value = MiniPlayerComponent.Progress.obtain(
            progress,
            PlaybackController.getDuration())
        this.seekPending = true
    }

    override fun startProgressRefresh() {
        // Cancelling first means repeated calls within 500 ms leave one delayed seek, and since
        // dispatchSeek reads progressState when it runs, the last seekTo position wins.
        this.pendingJob?.cancel()
        if (PlatformUtils.isAndroid()) {
            if (seekPending) {
                // Apply the pending seek after a short delay on the main thread.
                this.pendingJob = this.scope.launch(Dispatchers.Main) {
                    delay(500)
                    dispatchSeek()
                }
            }
        } else {
            // Off Android the seek is dispatched immediately, whether or not seekPending is set.
            this.dispatchSeek()
        }
    }

    private fun dispatchSeek() {
        // Passes the position currently shown in progressState to the controller, then clears
        // seekPending so player progress flows again.
        PlaybackController.getSongPosition(progressState.value.progress)
        this@PlayerComponent.seekPending = false
    }

    override fun stopProgressRefresh() {
        // Only clears the flag; a delayed job already scheduled is not cancelled here and still
        // dispatches.
        this.seekPending = false
    }

    override fun onProgress(
        progress: Int,
        total: Int
    ) {
        // With state (30, 200), onProgress(30, 200) does nothing, while (31, 200) replaces the
        // value unless a seek is pending.
        if ((progress != progressState.value.progress|| total != progressState.value.total) && !this.seekPending) {
            val tmp: MiniPlayerComponent.Progress = MiniPlayerComponent.Progress.obtain()
            tmp.progress = progress
            tmp.total = total
            val pre = this.progressState.value
            this.progressState.value = tmp
            // The old instance is recycled only after the new one is published, so the state never
            // points at a recycled object.
            MiniPlayerComponent.Progress.recycle(pre)
        }
    }

    companion object {
        @JvmStatic
        fun onPlayerButtonClick() {
            // Same command string either way; while playing it is sent directly, otherwise through
            // sendDeferred.
            if (PlaybackController.isPlaying()) {
                PlaybackController.sendCommand("player_page_button")
            } else {
                PlaybackController.sendDeferred("player_page_button")
            }
        }
    }
}
