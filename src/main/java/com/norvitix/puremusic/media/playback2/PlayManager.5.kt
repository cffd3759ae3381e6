package com.norvitix.puremusic.media.playback2

import com.norvitix.lib.media.cache.source.ArgsHolder
import com.norvitix.lib.remote.client.api.ClientApiException
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.media_server_pro_required
import com.norvitix.puremusic.resources.strings.play_failed
import com.norvitix.puremusic.resources.strings.remote_source_error
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.data.DataSource
import com.norvitix.puremusic.media.data.SourceOptions
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.events.VipDialogEvent
import com.norvitix.puremusic.media.settings.PlaySettings
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.parseMimeType
import com.norvitix.puremusic.media.util.showMessage
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.song.extensionForMimeType
import com.norvitix.puremusic.drive.codec.isFolder
import com.norvitix.puremusic.song.resolveFormatInfo
import com.norvitix.puremusic.util.TrackUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

abstract class PlayManager : EventListener, PlayerEngine.PlaybackCallback {

    companion object {
        internal val globalLock = Mutex()
        internal var instance: PlayManager? = null
        internal var fatalError = false

        /**
         * Gets the holder for the song's source from the given CacheDirs and resolves the proxy
         * URL through it.
         */
        suspend fun getSongUrlInfo(song: Song, cacheDirs: CacheDirs): Result<Pair<String, String?>> {
            val holder = cacheDirs.holdFor(song.getSourceId())
            return getSongProxyUrlInfo(song, holder)
        }

        suspend fun getSongProxyUrlInfo(song: Song, holder: ArgsHolder): Result<Pair<String, String?>> {
            val mimeType = parseMimeType(song.getMimeType())
            val extension = extensionForMimeType(mimeType.getType())
            val formatInfo = resolveFormatInfo(song)
            // Both a format and a codec must resolve before the proxy file name uses the resolved
            // format; if either is missing, the mime-type extension is used instead.
            if (formatInfo.getFormat() != null && formatInfo.getCodec() != null) {
                // The proxy file name is "/" + song id + "." + format, so a song with id 42 and
                // format "flac" is served as "/42.flac".
                val result = holder.getProxyUrl(
                    formatInfo.getPath(),
                    "/" + song.getId() + "." + formatInfo.getFormat(),
                )
                // On success the pair holds the proxy URL and the extension that was put in its
                // file name.
                if (result.isSuccess) {
                    return Result.success(Pair(result.getOrThrow(), formatInfo.getFormat()))
                }
                TrackUtils.logError("PlayManager", "getSongProxyUrlInfo format is null", result.exceptionOrNull())
                // A failed Result with no exception still comes back as a failure, wrapped in a
                // plain Exception.
                return Result.failure(result.exceptionOrNull() ?: Exception())
            }
            // Without a known format the file name uses the extension of the song's mime type.
            val result = holder.getProxyUrl(formatInfo.getPath(), "/" + song.getId() + "." + extension)
            if (result.isSuccess) {
                return Result.success(Pair(result.getOrThrow(), extension))
            }
            TrackUtils.logError("PlayManager", "getSongProxyUrlInfo format is null", result.exceptionOrNull())
            return Result.failure(result.exceptionOrNull() ?: Exception())
        }

        suspend fun preparePlay(
            session: PlayerSession?,
            song: SongDetail,
            position: Long?,
            scope: CoroutineScope,
            options: SourceOptions,
        ): Any? {
            return preparePlayUsing(session, song, position, scope, options) { resolveSong(it) }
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
            playManager.playbackWrapper.setSong(song, arg1, arg2, arg3, event, arg4)
            playManager.notifyEvent("EVENT_PLAY_STATE_CHANGED", null)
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
            playManager.playbackWrapper.preloadSong(song, arg1, arg2, arg3, event, arg4)
        }

        /**
         * Pauses first and announces the state change, so the UI no longer shows playing before
         * the error message appears.
         */
        private fun onPlayError(playManager: PlayManager, th: Throwable) {
            playManager.playbackWrapper.pause()
            playManager.notifyEvent("EVENT_PLAY_STATE_CHANGED", null)
            // A MediaMetadataException asks for the media server pro dialog, a ClientApiException
            // shows a generic remote source error, and any other error shows its own message after
            // the play failed text.
            if (th is MediaMetadataException) {
                EventBus.post(
                    "EVENT_SHOW_PLAY_MEDIA_SERVER_PRO",
                    VipDialogEvent(resolveString(Res.string.media_server_pro_required), 1, true),
                )
            } else if (th is ClientApiException) {
                resolveString(Res.string.remote_source_error).showMessage()
            } else {
                (resolveString(Res.string.play_failed) + ":" + th.message).showMessage()
            }
        }

        /**
         * Playback was asked for before preparation, so it restarts from the current queue index
         * with mode 4.
         */
        private fun playWhenUninit(playManager: PlayManager, event: String) {
            TrackUtils.log("PlayManager", "play but not init", true)
            playManager.playAt(playManager.currentIndex, event, 4)
        }

        private fun emptyAction() {

        }

        private fun emptyAction2() {

        }
    }

    internal var isPrepared = false

    internal var isEnded = false

    private var buffering = false

    internal var currentIndex = 0

    private var playStateCode: Int? = null

    private val coordinator = CacheDirs()

    private val playbackWrapper = PlaybackWrapper()

    internal val dataSource = DataSource()

    @JvmField
    var playMode = 0

    private var playQueue = arrayListOf<SongDetail>()

    private var originalQueue = arrayListOf<SongDetail>()

    private var seekPosition = 0L

    private var pendingCount = 0

    internal val eventChannel = Channel<Any>(Channel.BUFFERED)

    internal var pendingJob: Job? = null

    private val extras = HashMap<String, Any>()

    private var resumePosition: Long? = null

    private val scope: CoroutineScope = MainScope()

    suspend fun fetchSongUrl(song: Song): Result<Pair<String, String?>> {
        val holder = coordinator.holdFor(song.getSourceId())
        return getSongProxyUrlInfo(song, holder)
    }

    /**
     * Every entry with the same song id is replaced in both the play queue and the original queue,
     * so duplicates are all updated.
     */
    fun replaceSong(song: SongDetail) {
        var changed = false
        for (index in playQueue.indices) {
            val detail = playQueue[index]
            if (detail.getSong().getId() == song.getSong().getId()) {
                playQueue[index] = song
                changed = true
            }
        }
        for (index in originalQueue.indices) {
            val detail = originalQueue[index]
            if (detail.getSong().getId() == song.getSong().getId()) {
                originalQueue[index] = song
                changed = true
            }
        }
        // getCurrentItem is only reached when at least one entry matched, because of the
        // short-circuit on changed.
        if (changed && song.getSong().getId() == getCurrentItem().getSong().getId()) {

        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        // The flag passed here is stored as the buffering state and posted as a buffering event.
        buffering = isPlaying
        EventBus.post("EVENT_PLAYING_BUFFING", isPlaying)
        TrackUtils.log("PlayManager", "onBuffing ${getCurrentItem().getSong().getTitle()} ${isPlaying}", true)
    }

    fun setVolume(value: Float) {
        // The second argument is fixed at 1f; only the first one follows the caller.
        playbackWrapper.setVolume(value, 1f)
    }

    fun getVolume(): Float {
        return playbackWrapper.getSpeed()
    }

    fun setSpeed(speed: Float) {
        playbackWrapper.setSpeed(speed)
    }

    fun enqueueAll(list: List<SongDetail>) {
        // Runs on Dispatchers.Default in GlobalScope, so the work is not tied to this object's
        // MainScope and returns before enqueuing finishes.
        GlobalScope.launch(Dispatchers.Default, block = GClosure4(list, this))
    }

    internal suspend fun shouldUseProxy(song: SongDetail): Any? {
        // Folder songs always report true without checking the proxy server.
        return if (song.getSong().isFolder()) {
            true
        } else {
            checkProxyServer()
        }
    }

    // Saves the resume position only when the setting for the current play state code is on.
    internal fun reportPlaybackProgress(song: Song) {
        // Codes 2, 3 and 4 select the folder, album and playlist stores, each gated by its own
        // setting; any other code saves nothing, and a null resume position saves nothing.
        if (playStateCode == 2 && PlaySettings.isRememberFolderProgress() && resumePosition != null) {
            PlaybackProgressStore.saveSongInFolder(song.getId(), resumePosition!!)
            // Returns after one save, so a song's progress goes to at most one store.
            return
        }
        if (playStateCode == 3 && PlaySettings.isRememberAlbumProgress() && resumePosition != null) {
            PlaybackProgressStore.saveSongInAlbum(song.getId(), resumePosition!!)
            return
        }
        if (playStateCode == 4 && PlaySettings.isRememberPlaylistProgress() && resumePosition != null) {
            PlaybackProgressStore.saveSongInPlaylist(song.getId(), resumePosition!!)
        }
    }

    internal fun refreshPlaylist() {
        replaceSong(playbackWrapper.getDuration())
    }
}
