package com.norvitix.puremusic.media.playback2

import com.norvitix.lib.net.proxy.server.ProxyServer
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.history.RecordHelper
import com.norvitix.puremusic.media.analytics.AnalyticsTracker
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.LyricSyncManager
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.playErrorConnect
import com.norvitix.puremusic.resources.strings.playErrorHttp403
import com.norvitix.puremusic.resources.strings.playErrorNotExist
import com.norvitix.puremusic.resources.strings.playErrorUnsupportFormat
import com.norvitix.puremusic.resources.strings.unplayable_file
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.MediaItemUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class PlayManager(private val scope: CoroutineScope) : EventListener, PlaybackEngine.PlaybackCallback {

    private lateinit var player: AudioPlayer

    private var playQueue: ArrayList<SongDetail> = ArrayList()
    private var originalQueue: ArrayList<SongDetail> = ArrayList()
    private var currentIndex: Int = -1
    private var buffering = false
    @JvmField
    var playMode: Int = 0
    private var initialized: Boolean = false

    private var pendingCount: Int = 0
    private var isEnded = false
    // Error counters keyed by error kind, used to limit automatic retries
    private val extras = HashMap<Int, Int>()

    private val proxySessionMutex = Mutex()
    private var lifecycleHandled = false

    // Returns -1 when the player rejects the position
    private fun seekTo(position: Int): Int {
        return try {
            // The position returned by the player, not the requested one, is passed to lyric sync.
            val result = player.seekTo(position)
            LyricSyncManager.syncPosition(result)
            result
        } catch (e: Exception) {
            -1
        }
    }

    override fun onCompletion() {
        RecordHelper.onSongEnded(currentItem)
        // pendingCount and isEnded together end playback here and also cancel the sleep timer.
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
        player.release()
        notifyEvent("EVENT_PLAY_STATE_CHANGED")
    }

    fun togglePlayMode() {
        // Cycles 1 to 2 to 3 and back to 1; any other value, including the initial 0, goes to 1.
        val mode = when (playMode) {
            1 -> 2
            2 -> 3
            else -> 1
        }
        applyRepeatMode(mode)
    }

    fun changePlayMode(mode: Int) {
        applyRepeatMode(mode)
    }

    fun processItemAsync(item: SongDetail) {
        scope.launch(Dispatchers.Default, block = GClosure12(item, this))
    }

    fun handleItemAsync(item: SongDetail) {
        scope.launch(Dispatchers.Default, block = GClosure13(item, this))
    }

    override fun onBufferUpdate(percent: Int, extra: Int) {
        buffering = false
        EventBus.post("EVENT_PLAYING_BUFFING", false)

        Logger2.logError("player error what:$percent extra:${extra} $extras " + currentItem.song.title + " " + currentItem.song.sourceType, "PlayManager", null, true)

        val state = this.currentItem
        // No analytics or error handling for the empty placeholder item; only the log line above
        // is written.
        if (state == MediaItemUtils.emptyItem) {
            return
        }

        AnalyticsTracker.logEvent("player_error", mapOf("what" to "${percent}","extra" to "${extra}","sourceType" to this.currentItem.song.sourceType.toString()))
        RecordHelper.clearCurrentSong()

        // percent carries the error kind here, extra the detail code; -4005 also sets the shared
        // fatalError flag before the IO retry.
        when (percent) {
            -4005 -> {
                fatalError = true
                handleIoError()
            }
            -4004 -> {
                val unsupportCnt = extras[2] ?: 0
                // Skips to the next track only when no error of any kind has been counted yet, so
                // an unsupported format after any earlier failure shows the message instead.
                if (totalErrorCount() <= 0 && skipToNextTrack()) {
                    // retry
                    extras[2] = unsupportCnt + 1
                } else {
                    MessageUtils.showMessage(Res.string.getPlayErrorUnsupportFormat())
                    notifyEvent("EVENT_PLAY_STATE_CHANGED")
                    Logger2.log("PlayManager", "error pause not support", true)
                }
            }
            -4002 -> when (extra) {
                401, 402, 403 -> {
                    MessageUtils.showMessage(Res.string.getPlayErrorHttp403())
                    playSongWithCode(currentItem.song, extra)
                    notifyEvent("EVENT_PLAY_STATE_CHANGED")
                }
                404 -> handleNotFound()
                505 -> {
                    notifyEvent("EVENT_PLAY_STATE_CHANGED")
                }
                600 -> handleIoError()
                else -> {
                    MessageUtils.showMessage(Res.string.getUnplayableFile())
                    notifyEvent("EVENT_PLAY_STATE_CHANGED")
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
                MessageUtils.showMessage(Res.string.getUnplayableFile())
                notifyEvent("EVENT_PLAY_STATE_CHANGED")
            }
        }
    }

    private fun handleIoError() {
        // First IO error replays the current index once; the second skips to the next track; from
        // the third on playback stops with a connection message.
        val ioErrorPositive = extras[1] ?: 0
        if (ioErrorPositive <= 0) {
            playFromIndex(currentIndex, "io_error_retry", 5)
            extras[1] = ioErrorPositive + 1
            Logger2.log("PlayManager", "error retry current", true)
        } else {
            if (ioErrorPositive < 2) {
                if (!skipToNextTrack()) {
                    MessageUtils.showMessage(Res.string.getPlayErrorConnect())
                    notifyEvent("EVENT_PLAY_STATE_CHANGED")
                    Logger2.log("PlayManager", "error pause timeout", true)
                    return
                }
                extras[1] = ioErrorPositive + 1
                Logger2.log("PlayManager", "error retry next", true)
                return
            }
            Logger2.log("PlayManager", "error pause timeout", true)
            MessageUtils.showMessage(Res.string.getPlayErrorConnect())
            notifyEvent("EVENT_PLAY_STATE_CHANGED")
        }
    }

    private fun retryNext() {
        val retryNext = extras[3] ?: 0
        // Same rule as the unsupported-format case: any earlier counted error, or no other track
        // to move to, stops retrying and shows the unplayable message.
        if (totalErrorCount() > 0 || !skipToNextTrack()) {
            MessageUtils.showMessage(Res.string.getUnplayableFile())
            notifyEvent("EVENT_PLAY_STATE_CHANGED")
        } else {
            extras[3] = retryNext + 1
        }
    }

    private fun skipToNextTrack(): Boolean {
        val nextIndex = this.nextIndex(false)
        // nextIndex equal to currentIndex means there is no other track to move to, so the caller
        // falls back to showing an error rather than looping on the same item.
        if (nextIndex != currentIndex) {
            changeTrack(false, "track_error_end", 5, false, true)
            return true
        }
        return false
    }

    private fun totalErrorCount(): Int {
        var total = 0
        for (value in extras.values) {
            total += value
        }
        return total
    }

    private fun handleNotFound() {
        val notFoundCount = extras[404] ?: 0
        // One not-found skip is allowed, and only while fewer than two errors of any kind are
        // counted; otherwise the message is shown and the song is handed to playSongWithCode with
        // 404.
        if (notFoundCount <= 0 && totalErrorCount() < 2) {
            if (skipToNextTrack()) {
                extras[404] = notFoundCount + 1
                return
            }
        }
        MessageUtils.showMessage(Res.string.getPlayErrorNotExist())
        playSongWithCode(currentItem.song, 404)
        notifyEvent("EVENT_PLAY_STATE_CHANGED")
    }

    fun playSongWithCode(song: Song, reasonCode: Int) {
        scope.launch(Dispatchers.Default, block = GClosure27(song, reasonCode))
    }

    abstract fun handleCommand(command: String)

    override fun onEvent(event: String, args: Any?) {
        when (event) {
            "EVENT_LYRICS_UPDATE" -> {
                LyricSyncManager.refresh(true)
            }
            "EVENT_APP_LIFECYCLE" -> {
                if (args is Boolean) {
                    if (args) {
                        // Starts a proxy check when the app reports foreground; lifecycleHandled
                        // is reset to false afterwards either way.
                        if (!this.lifecycleHandled) {
                            this@PlayManager.scope.launch(Dispatchers.Default) {
                                checkProxyServer("lifecycle")
                            }
                        }
                        this.lifecycleHandled = false
                    }
                }
                Logger2.log("PlayManager", "onEvent EVENT_APP_LIFECYCLE $args")

                // Non-null assertion and cast throw if the lifecycle event arrives with args that
                // is null or not a Boolean.
                val isForeground = args!! as Boolean
                // Releasing on background applies only on Android and only when pauseOnBackground
                // is enabled.
                if (PlatformUtils.isAndroid() && !isForeground) {
                    if (AppSettings.pauseOnBackground) {
                        val reason = "to_background"
                        Logger2.log("PlayManager", "release $reason")
                        player.release()
                        notifyEvent("EVENT_PLAY_STATE_CHANGED")
                    }
                }
            }
        }
    }

    private suspend fun checkProxyServer(reason: String) {
        // The mutex keeps overlapping lifecycle events from pinging and restarting the proxy
        // server at the same time.
        proxySessionMutex.withLock {
            val ping = ProxyServer.ping()
            Logger2.log("PlayManager", "$reason check proxy server ping $ping", true)
            if (!ping) {
                ProxyServer.restart()
                Logger2.log("PlayManager", "check proxy server and restart", true)
            }
        }
    }

    companion object {

        private val globalLock = Mutex()
        private var instance: PlayManager? = null
        private var fatalError = false
    }
}
