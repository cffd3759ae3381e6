/*
 * Plays audio through libVLC via vlcj behind the PlaybackEngine interface. On construction, a
 * single-thread "player" coroutine scope discovers the native library and passes the result to
 * InstallVlcJob on the main thread. play and setSong store the per-song state, create the
 * AudioPlayerComponent on the player thread if it is missing, then start or prepare the url on the
 * main thread. vlcj callbacks arrive on libVLC threads and are posted to Dispatchers.Main before
 * reaching the listener, while a native log listener turns HTTP messages into errorInfo for the
 * error callback. The flags prepared, playing, ready and started are shared by these paths, and
 * release() resets them all and drops the component so the next song builds a new one.
 */
package com.norvitix.puremusic.vlc

import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.media.playback2.NativeMediaMetadata
import com.norvitix.puremusic.media.playback2.NativeMediaMetadataWrapper
import com.norvitix.puremusic.media.playback2.NullStringFilter
import com.norvitix.puremusic.media.playback2.PlaybackEngine
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import org.openani.mediamp.vlc.loader.MediampVlcLoader
import uk.co.caprica.vlcj.factory.discovery.NativeDiscovery
import uk.co.caprica.vlcj.log.LogEventListener
import uk.co.caprica.vlcj.log.LogLevel
import uk.co.caprica.vlcj.log.NativeLog
import uk.co.caprica.vlcj.media.Media
import uk.co.caprica.vlcj.media.MediaEventAdapter
import uk.co.caprica.vlcj.media.MediaParsedStatus
import uk.co.caprica.vlcj.media.Meta
import uk.co.caprica.vlcj.media.MetaApi
import uk.co.caprica.vlcj.player.base.MediaPlayer
import uk.co.caprica.vlcj.player.base.MediaPlayerEventAdapter
import uk.co.caprica.vlcj.player.component.AudioPlayerComponent
import kotlin.math.max

/**
 * The initial speed and volume are stored and applied each time a component is created, so they
 * survive release().
 */
class DesktopPlayback(private var playbackSpeed: Float, private var volume: Float) : PlaybackEngine {

    /**
     * Set only when media parsing reaches DONE and cleared for each new song and on release, so
     * buildMediaState has no metadata until parsing finishes.
     */
    private var metaApi: MetaApi? = null

    override fun isPrepared(): Boolean {
        return prepared
    }

    override fun isPlaying(): Boolean {
        return playing
    }

    override var listener: PlaybackEngine.PlaybackCallback? = null

    private var prepared = false
    private var playing = false

    /**
     * All discovery and component creation runs on this one thread, so those launches run one
     * after another and never in parallel.
     */
    private val playerDispatcher = newSingleThreadContext("player")
    private val scope = CoroutineScope(playerDispatcher)

    private var playerComponent: AudioPlayerComponent? = null

    internal var mediaTitle: String? = null

    internal var mediaPath: String? = null

    private var log: LogEventListener? = null
    private var nativeLog: NativeLog? = null

    /**
     * Consumed by the first playing event; values of zero or less are never cleared and cause no
     * seek.
     */
    private var startPosition : Int ?= null

    /**
     * Filled from native log lines; the error callback falls back to ErrorInfo(-4005, -1) when
     * this is null.
     */
    internal var errorInfo : ErrorInfo ?= null

    init {
        scope.launch {
            val installed = discoverNativeLibrary()
            withContext(Dispatchers.Main) { InstallVlcJob(this@DesktopPlayback, installed) {}.run() }
        }
    }

    data class ErrorInfo(val what: Int, val ext: Int)

    /**
     * Returns false without building anything when libVLC is not found; otherwise applies the
     * stored rate and volume, attaches the equalizer, registers the log, player and media
     * listeners, and only then stores the component.
     */
    private fun createPlayerComponent() : Boolean{
        if (!discoverNativeLibrary()) {
            return false
        }

        val playerComponent = AudioPlayerComponent()
        val mediaPlayer = playerComponent.mediaPlayer()
        mediaPlayer.controls().setRate(playbackSpeed)
        Logger2.e("DesktopPlayback", "default volume ${mediaPlayer.audio().volume()}")
        applyVolume(mediaPlayer, volume)
        VlcEqualizer.attach(playerComponent.mediaPlayerFactory(), mediaPlayer)

        log =
        LogEventListener { level, module, file, line, name, header, id, message ->
            Logger2.e("DesktopPlayback", "nativelog $module-$file-$line-$name-$header-$id-$message")
            // Example: "HTTP 404 error" splits into three words, giving ErrorInfo(-4002, 404); a
            // three-word message whose middle word is not a number, or a message of any other
            // length, gives an ext of -1.
            if (message.startsWith("HTTP") && message.endsWith("error")) {
                val split = message.split(" ")
                if (split.size == 3) {
                    val error = split.getOrNull(1)?.toIntOrNull() ?: -1
                    errorInfo = ErrorInfo( -4002, error)
                } else {
                    errorInfo = ErrorInfo(  -4002, -1)
                }
            } else if (message == "HTTP connection failure" || message.contains("host") || message.contains("timeout")) {
                errorInfo = ErrorInfo(-4005, -1)
            }
        }
        /**
         * The DEBUG level is needed so that the HTTP messages parsed above reach the listener.
         */
        nativeLog = playerComponent.mediaPlayerFactory()?.application()?.newLog()
        nativeLog?.setLevel(LogLevel.DEBUG)
        nativeLog?.addLogListener(log)
        val eventListener = object : MediaPlayerEventAdapter() {

            override fun mediaPlayerReady(mediaPlayer: MediaPlayer?) {
                super.mediaPlayerReady(mediaPlayer)
                Logger2.e("DesktopPlayback", "mediaPlayerReady")
                // Tells resume() that the media has already reached ready, so it skips the loading
                // state.
                started = true
                // Callbacks run on a libVLC thread, so listener calls are posted to the main
                // thread.
                scope.launch(Dispatchers.Main) {
                    listener?.onPlayStateChanged(false)

                    listener?.onLoaded(getPosition(), getDuration())
                }
            }

            override fun paused(mediaPlayer: MediaPlayer?) {
                super.paused(mediaPlayer)
            }

            override fun stopped(mediaPlayer: MediaPlayer?) {
                super.stopped(mediaPlayer)
            }

            override fun playing(mediaPlayer: MediaPlayer?) {
                super.playing(mediaPlayer)
                if (startPosition != null) {
                    if (startPosition!! > 0) {
                        // libVLC must not be called from its own event thread (the seek hung the
                        // player): it runs on the media player's task queue.
                        val start = startPosition!!.toLong()
                        mediaPlayer?.submit { mediaPlayer.controls().setTime(start) }
                        Logger2.e("DesktopPlayback", "set start Position $startPosition")
                        startPosition = null
                    }
                }
            }

            // Releases before notifying, so the listener sees a released engine and the next play
            // creates a new component.
            override fun finished(mediaPlayer: MediaPlayer?) {
                super.finished(mediaPlayer)
                scope.launch(Dispatchers.Main) {
                    release()
                    listener?.onPlayStateChanged(false)
                    listener?.onCompletion()
                }
            }

            override fun error(mediaPlayer: MediaPlayer?) {
                super.error(mediaPlayer)
                scope.launch(Dispatchers.Main) {
                    val errorInfo = errorInfo ?: ErrorInfo(-4005, -1)
                    // VLC has stopped on the error: the engine no longer plays, whoever handles it.
                    playing = false
                    // The component is kept only when the listener returns true; a false return or
                    // a null listener releases it.
                    if (listener?.onError(errorInfo.what, errorInfo.ext) != true) {
                        release()
                    }
                }
                Logger2.e("DesktopPlayback", "play error")
            }

            override fun buffering(mediaPlayer: MediaPlayer?, newCache: Float) {
                super.buffering(mediaPlayer, newCache)
                Logger2.e("DesktopPlayback", "buffering $newCache")
                scope.launch(Dispatchers.Main) {
                    // Example: 45.0 reports loading (true), 100.0 reports not loading.
                    if (newCache < 100) {
                        listener?.onPlayStateChanged(true)
                    } else {
                        listener?.onPlayStateChanged(false)
                    }
                }
            }

        }
        mediaPlayer.events()?.addMediaEventListener(object : MediaEventAdapter() {

            override fun mediaParsedChanged(media: Media?, newStatus: MediaParsedStatus?) {
                super.mediaParsedChanged(media, newStatus)
                Napier.d("mediaParsedChanged $newStatus")
                // Earlier parse states are ignored, so metadata is read only from fully parsed
                // media.
                if (newStatus == MediaParsedStatus.DONE && media != null) {
                    metaApi = media.meta()
                }
            }
        })

        mediaPlayer.events()?.addMediaPlayerEventListener(eventListener)
        this.playerComponent = playerComponent
        Napier.d("create new mediaPlayerComponent")
        return true
    }

    internal var ready = false

    // Maps internal error codes to playback error codes and releases the player
    internal fun onError(what: Int, extra: Int): Boolean {
        prepared = false
        playing = false
        release()
        when (what) {
            1000 -> listener?.onError(-4002, extra)
            1001 -> listener?.onError(-4005, extra)
            1002 -> listener?.onError(-4004, extra)
            1003 -> listener?.onError(-4000, extra)
            1004 -> listener?.onError(-4001, extra)
            else -> listener?.onError(-4005, what)
        }
        return true
    }

    private var started = false

    /**
     * Without parsed metadata the wrapper holds a null bean, but it still carries the duration,
     * which is -1 when not prepared.
     */
    internal fun buildMediaState() : NativeMediaMetadataWrapper {
        var bean: NativeMediaMetadata? = null
         metaApi?.let {
            var title = it.get(Meta.TITLE)
            // Titles containing "://" or "http" are dropped to null.
            if (title?.contains("://") == true || title?.contains("http") == true) {
                title = null
             }
            val mediaAlbum = it.get(Meta.ALBUM)
            val mediaArtist = it.get(Meta.ARTIST)
            var mediaGenre = it.get(Meta.GENRE)
            val mediaDate = it.get(Meta.DATE)
            val mediaAutoDiscVolume = it.get(Meta.DISC_NUMBER)
            val mediaAlbumArtist = it.get(Meta.ALBUM_ARTIST)
            var audioRate : Int? = null
            var bitRate : Int? = null
            // Only a plain integer parses: "2019" gives 2019, "2019-05-01" gives -1.
            val year = mediaDate?.toIntOrNull() ?: -1
            // toInt() throws on values such as "3/12", which then yield -1.
            val trackNumber = try {
                it.get(Meta.TRACK_NUMBER)?.toInt() ?: -1
            } catch (e : Exception) {
                -1
            }

            // A disc number of 0 or one that does not parse becomes 1.
            val discNum = mediaAutoDiscVolume?.toIntOrNull()?.let {
                if (it == 0) {
                    1
                } else {
                    it
                }
             } ?: 1

            // Only the first audio track is read; a rate or bitrate of zero or less becomes null,
            // and the bitrate is divided by 1000, e.g. 320000 gives 320.
            playerComponent?.mediaPlayer()?.media()?.info()?.audioTracks()?.let {
                 if (it.isNotEmpty()) {
                     audioRate = it.first().rate().let {
                         if (it <= 0) {
                             null
                         } else {
                             it
                         }
                     }
                     bitRate = it.first().bitRate().let {
                         if (it <= 0) {
                             null
                         } else {
                            it / 1000
                         }
                     }
                 } else {
                     audioRate = null
                     bitRate = null
                 }
            }

            bean = NativeMediaMetadata(title, mediaAlbum, mediaArtist, mediaAlbumArtist?.let { NullStringFilter.filterNullString(it) }
                , year, trackNumber, null, null, bitRate, audioRate, discNum, null, mediaGenre)
        }

        return NativeMediaMetadataWrapper(bean, getDuration().toLong())
    }

    private fun discoverNativeLibrary() : Boolean {
        // When BuildFlags.isEnabled() is false, test discovery is enabled before the search; the
        // result says whether libVLC was found.
        return synchronized(this) {
            if (!BuildFlags.isEnabled()) {
               MediampVlcLoader.enableTestDiscovery()
           }
            nativeDiscovery.discover()
        }
    }

    override fun play(
        songDetail: SongDetail,
        url: String,
        mediaPath : String,
        mediaTitle : String,
        startPosition: Int,
        isOnline: String?
    ) {
        // Set at once, so isPlaying() is true while the component is still being created.
        playing = true

        runWhenReady(mediaPath, mediaTitle, startPosition) {
            playMedia(url)
        }
    }

    private fun runWhenReady(
        mediaPath: String?,
        mediaTitle: String?,
        startPosition: Int,
        runnable: Runnable,
    ) {
        // Per-song state is replaced and started and metaApi are cleared before any playback, so
        // values from the previous song are not reported.
        this.startPosition = startPosition
        this.mediaTitle = mediaTitle
        this.mediaPath = mediaPath
        this.started = false
        this.metaApi = null
        // With a component present the runnable runs at once on the caller's thread; otherwise a
        // loading state is shown while creation is pending.
        if (playerComponent == null) {
            listener?.onPlayStateChanged(true)
            // The player is created on the player thread (a call made while it is being created
            // uses that player), the call then runs on the main thread
            scope.launch() {
                // Checked again on the player thread so a component built by an earlier launch is
                // reused.
                val result = playerComponent != null || createPlayerComponent()
                withContext(Dispatchers.Main) {
                    if (!result) {
                        Logger2.e("DesktopPlayback", "discover vlc fail", true)
                        // ready stays false, so resume() and pause() keep returning false.
                        listener?.onError(-1, -1)
                        ready = false
                        return@withContext
                    }
                    var start = System.currentTimeMillis()
                    ready = true
                    runnable.run()
                    var end = System.currentTimeMillis()
                    Napier.d("vlc install ${end - start}")
                }
            }
        } else {
            runnable.run()
        }
        // Set even while creation is still pending; until it completes, getDuration() and
        // getPosition() return 0 through the null component.
        prepared = true
    }

    override fun setSong(
        songDetail: SongDetail,
        url: String,
        mediaPath: String,
        mediaTitle: String,
        startPosition: Int,
        isOnline: String?
    ) {
        // Prepares the media without starting it; resume() starts playback later.
        playing = false
        runWhenReady(mediaPath, mediaTitle, startPosition) {
            prepareMedia(url)
        }
    }

    override fun resume(): Boolean {
        // Returns false until the component has been created and the song handed to it.
        if (!ready) {
            return false
        }
        Napier.d("play start")
        val start = System.currentTimeMillis()
        playerComponent?.mediaPlayer()?.controls()?.play()
        playing = true
        val end = System.currentTimeMillis()
        Napier.d("play start ${end - start}")

        if (!started) {
            listener?.onPlayStateChanged(true)
        }
        return true
    }

    /**
     * The stored speed and volume are kept for the next component.
     */
    override fun release() {
        playerComponent?.release()
        playing = false
        playerComponent = null
        prepared = false
        started = false
        ready = false
        metaApi = null
    }

    override fun pause(): Boolean {
        if (!ready) {
            return false
        }
        playerComponent?.mediaPlayer()?.controls()?.pause()
        playing = false
        return true
    }

    override fun getDuration(): Int {
        // -1 means not prepared; 0 means the component or its media info is missing.
        return if (prepared) {
            playerComponent?.mediaPlayer()?.media()?.info()?.duration()?.toInt() ?: 0
        } else {
            -1
        }
    }

    override fun getPosition(): Int {
         return if (prepared) {
             playerComponent?.mediaPlayer()?.status()?.time()?.toInt() ?: 0
        } else {
            -1
        }
    }

    override fun getBufferedPosition(): Int {
        // The buffered position is reported as equal to the playback position.
        return getPosition()
    }

    override fun seekTo(position: Int): Int {
        Napier.d("seek $position ${getDuration()}")
        // Seeks to or past the duration are ignored, yet the requested position is still returned;
        // with an unknown duration of 0, every seek is ignored.
        if (prepared && position < getDuration()) {
            playerComponent?.mediaPlayer()?.controls()?.setTime(position.toLong())
        }
        return position
    }

    override fun setSpeed(value: Float) {
        playerComponent?.mediaPlayer()?.controls()?.setRate(value)
        // Stored so a recreated component applies the same rate.
        playbackSpeed = value
    }

    override fun getSpeed(): Float {
        return playbackSpeed
    }

    override fun setVolume(value: Float) {
        volume = value
        applyVolume(playerComponent?.mediaPlayer(), volume)
    }

    private fun playMedia(url : String) {
        playerComponent?.mediaPlayer()?.media()?.play(url)
    }

    private fun prepareMedia(url : String) {
        Logger2.e("DesktopPlayback", "prepare ${playerComponent?.mediaPlayer()?.media()?.prepare(url,)}")
    }

    companion object {

        /**
         * One discovery object is shared by all instances.
         */
        private val nativeDiscovery = NativeDiscovery()

        private fun applyVolume(player: MediaPlayer?, volume : Float) {
            // Example: 0.5 becomes 100, 1.0 becomes 200, and -0.2 is clamped to 0; there is no
            // upper bound.
            val volume = (volume * 200).toInt()
            player?.audio()?.setVolume(max(volume, 0))
        }

    }
}
