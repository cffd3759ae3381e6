/*
 * Keeps the player screen's observable state (current song, progress, play and buffering flags,
 * repeat mode, favorite, sleep timer, artwork colors) in Decompose MutableValues. Each value is
 * first read from PlaybackController and then kept current by EventBus events and ProgressUpdater
 * callbacks. registerUIUpdates adds those listeners and unregisterUIUpdates removes them.
 * startUiUpdates and stopUiUpdates bracket both, and app lifecycle events pause and resume them in
 * between. A seek sets suppressUpdates so progress callbacks cannot overwrite the dragged position
 * until commitSeek sends it to playback. The companion holds helpers for artist navigation,
 * sharing, blacklisting and opening the player page.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.ui.graphics.Color
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.drivescan.Action
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerActions
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerComponent.Progress
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback.ProgressUpdater
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.ImageUtils
import com.norvitix.puremusic.util.Logger2
import coil3.Image
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.copy

/**
 * widthClass and heightClass are read only by isLargeLayout, and compact only through
 * isCompactValue.
 */
class PlayerComponent(
    val root: RootComponent,
    private val compact: Boolean = false,
    val packedValue: Long = 0L,
    private val widthClass: Int = 0,
    private val heightClass: Int = 0,
) : MiniPlayerActions, EventListener, ProgressUpdater.ProgressListener {

    /**
     * SupervisorJob keeps one failing child, such as a favorite lookup that throws, from
     * cancelling the other coroutines launched here.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * These initial values are snapshots taken at construction, and registerUIUpdates reads them
     * again when listeners are attached.
     */
    val song: MutableValue<SongDetail> = MutableValue(PlaybackController.getCurrentSong())
    val dimensions: MutableValue<Progress> = MutableValue(
        Progress(PlaybackController.currentPosition, PlaybackController.getDuration())
    )
    val playing: MutableValue<Boolean> = MutableValue(PlaybackController.isPlaying())
    val repeatMode: MutableValue<Int> = MutableValue(PlaybackController.getPlayMode())
    /**
     * Stays false until the first refreshFavorite coroutine finishes.
     */
    val favorite: MutableValue<Boolean> = MutableValue(false)
    val buffering: MutableValue<Boolean> = MutableValue(PlaybackController.isBuffering())

    val tint: MutableValue<ColorAlpha> = MutableValue(ColorAlpha(transparentColor, 1f))

    // Palette colors
    val colors: ColorWrapper = ColorWrapper(
        MutableValue(transparentColor),
        MutableValue(transparentColor),
        MutableValue(transparentColor),
        MutableValue(transparentColor),
    )

    // Sleep timer active flag — computed from PlayManager.instance?.sleepMinutes
    val sleepTimerActive: MutableValue<Boolean> = MutableValue(
        (PlayManager.getInstance()?.getSleepTime() ?: 0) > 0
    )

    /**
     * Reset to the shared emptyPalette whenever the playing song changes.
     */
    val palette: MutableValue<PaletteState> = MutableValue(emptyPalette)

    val isCompactValue: Boolean get() = compact

    private var uiJob: Job? = null
    /**
     * True from seekTo until commitSeek or stopProgressRefresh, and onProgress drops callbacks
     * while it is set.
     */
    private var suppressUpdates: Boolean = false
    /**
     * Guards against attaching listeners twice, because both startUiUpdates and lifecycle resume
     * events call registerUIUpdates.
     */
    private var registered: Boolean = false

    /**
     * song.value is read inside the coroutine, so the lookup uses whatever song is current when it
     * runs, not when it was launched.
     */
    private fun refreshFavorite() {
        scope.launch(Dispatchers.Default) {
            val service = MediaService.create(song.value.song.sourceId)
            val result = service.isFavorite(song.value.song.id, song.value.song.extendId)
            if (result.isSuccess) {
                favorite.value = result.getOrThrow()
            } else {
                // Any failed result counts as not favorite rather than keeping the previous value.
                favorite.value = false
            }
        }
    }

    private fun resetColors() {
        colors.bgColor.value = transparentColor
        colors.buttonColor.value = transparentColor
        colors.lyricSelectColor.value = transparentColor
        colors.seekColor.value = transparentColor
    }

    fun setPalette(image: Image, detail: SongDetail) {
        Napier.d("setPalette:", tag = "PlayerComponent")
        // The launch does not block, so applyPalette below runs straight away while
        // ColorPaletteLoader is still working on Default.
        scope.launch(block = ColorPaletteLoader(detail, image, this@PlayerComponent))
        applyPalette(image, detail)
    }

    fun applyPalette(image: Image, detail: SongDetail) {
        // Published before any colors are derived, so the screen knows about transparency at once.
        palette.value = PaletteState(ImageUtils.hasAlpha(image))
        Logger2.log("PlayerComponent", "setPalette: image ${ImageUtils.hasAlpha(image)}")
        if (isLargeLayout()) {
            Logger2.log("PlayerComponent", "setPalette:")
            // PaletteApplier runs only in large layouts, and compact layouts keep just the
            // hasAlpha state.
            scope.launch(block = PaletteApplier(detail, image, this@PlayerComponent))
        }
    }

    fun resetTint() {
        tint.value = ColorAlpha(transparentColor, 1f)
    }

    // Height class 2 or 3, or width class 3
    private fun isLargeLayout(): Boolean {
        // For example, widthClass 3 with heightClass 1 gives true, while widthClass 2 with
        // heightClass 1 gives false.
        return heightClass == 2 ||
            heightClass == 3 ||
            widthClass == 3
    }

    fun performArtistAction(action: Action) {
        openArtists(song.value, root, action)
    }

    /**
     * favorite is not changed here and only updates when refreshFavorite runs, for example on
     * EVENT_FAVORITE_STATE_CHANGED.
     */
    fun toggleFavorite() {
        if (favorite.value) {
            PlayManager.getInstance()?.handleItemAsync(song.value)
        } else {
            PlayManager.getInstance()?.processItemAsync(song.value)
        }
    }

    fun refreshColors() {
        resetColors()
    }

    fun startUiUpdates() {
        Napier.d("ui run", tag = "PlayerComponent")
        // The lifecycle listener lives for the whole start–stop span, so a resume event can
        // register the other listeners again.
        EventBus.addListener("EVENT_APP_LIFECYCLE", this)
        registerUIUpdates()
    }

    fun stopUiUpdates() {
        Napier.d("uiDispose", tag = "PlayerComponent")
        // Listeners are removed before the lifecycle listener, so no resume event can re-register
        // them afterwards.
        unregisterUIUpdates()
        EventBus.removeListener("EVENT_APP_LIFECYCLE", this)
    }

    /**
     * Only the displayed position moves, and playback is repositioned later by commitSeek.
     */
    override fun seekTo(positionMs: Int) {
        dimensions.value = Progress.create5(positionMs, PlaybackController.getDuration())
        suppressUpdates = true
    }

    override fun startProgressRefresh() {
        // Cancelling first means repeated calls leave at most one pending delayed commit.
        uiJob?.cancel()
        if (PlatformUtils.isAndroid()) {
            // On Android the commit waits 500 ms on Main and happens only if a seek is pending.
            // Elsewhere commitSeek runs at once, even with no pending seek.
            if (suppressUpdates) {
                uiJob = scope.launch(Dispatchers.Main) {
                    delay(500)
                    commitSeek()
                }
            }
        } else {
            commitSeek()
        }
    }

    override fun stopProgressRefresh() {
        // Clears the flag without cancelling uiJob, so a delayed Android commit already scheduled
        // still runs.
        suppressUpdates = false
    }

    // EventListener
    override fun onEvent(key: String, value: Any?) {
        // Keys not listed below are ignored.
        when (key) {
            "EVENT_PLAYING_META_CHANGED" -> {
                // A new track gets the default palette and a fresh favorite lookup.
                song.value = PlaybackController.getCurrentSong()
                palette.value = emptyPalette
                refreshFavorite()
            }

            "EVENT_SONG_UPDATE" -> {
                if (value is SongDetail) {
                    // Updates for any song other than the one shown are dropped, matched by song
                    // id.
                    if (value.song.id == this.song.value.song.id) {
                        this.song.value = value
                    }
                }
            }

            "EVENT_PLAY_STATE_CHANGED" -> {
                playing.value = PlaybackController.isPlaying()
            }

            "EVENT_REPEAT_MODE_CHANGED" -> {
                repeatMode.value = PlaybackController.getPlayMode()
            }

            "EVENT_FAVORITE_STATE_CHANGED" -> {
                refreshFavorite()
            }

            "EVENT_PLAYING_BUFFING" -> {
                buffering.value = PlaybackController.isBuffering()
            }

            "EVENT_APP_LIFECYCLE" -> {
                // true resumes the listeners and false pauses them, and any non-Boolean value is
                // ignored.
                if (value is Boolean) {
                    if (value) {
                        registerUIUpdates()
                    } else {
                        unregisterUIUpdates()
                    }
                }
            }

            "EVENT_SLEEP_TIME_CHANGED" -> {
                sleepTimerActive.value = (PlayManager.getInstance()?.getSleepTime() ?: 0) > 0
            }
        }
    }

    /**
     * Each value is read from PlaybackController just before its event listener is added, so
     * changes made while unregistered are picked up.
     */
    private fun registerUIUpdates() {
        if (!registered) {
            Logger2.log("PlayerComponent", "start registerUIUpdateResumeEvent")
            registered = true

            // Register listeners
            PlaybackController.defaultLimit.addListener(this)

            // Initialize values
            dimensions.value = Progress(PlaybackController.currentPosition, PlaybackController.getDuration())

            val oldSong = song.value
            // Compares the whole SongDetail by equality, not only the id.
            val changed = oldSong != PlaybackController.getCurrentSong()
            song.value = PlaybackController.getCurrentSong()

            EventBus.addListener("EVENT_SONG_UPDATE", this)

            // When a different song is now current, the old artwork tint, palette and colors are
            // cleared so they do not show on the new track.
            if (changed) {
                tint.value = ColorAlpha(transparentColor, 1f)
                palette.value = emptyPalette
                resetColors()
            }

            refreshFavorite()

            EventBus.addListener("EVENT_PLAYING_META_CHANGED", this)

            playing.value = PlaybackController.isPlaying()
            EventBus.addListener("EVENT_PLAY_STATE_CHANGED", this)

            repeatMode.value = PlaybackController.getPlayMode()
            EventBus.addListener("EVENT_REPEAT_MODE_CHANGED", this)

            EventBus.addListener("EVENT_FAVORITE_STATE_CHANGED", this)

            buffering.value = PlaybackController.isBuffering()
            EventBus.addListener("EVENT_PLAYING_BUFFING", this)

            sleepTimerActive.value = (PlayManager.getInstance()?.getSleepTime() ?: 0) > 0
            EventBus.addListener("EVENT_SLEEP_TIME_CHANGED", this)

            // Wake lock
            if (AppSettings.playPageWakeUp) {
            }
        } else {
            Logger2.log("PlayerComponent", "registerUIUpdateResumeEvent ignore")
        }
    }

    private fun unregisterUIUpdates() {
        if (registered) {
            Logger2.log("PlayerComponent", "start unRegisterUIUpdateEvent")

            // Remove progress listener
            PlaybackController.defaultLimit.removeListener(this)

            // Remove event listeners
            EventBus.removeListener("EVENT_PLAYING_META_CHANGED", this)
            EventBus.removeListener("EVENT_SONG_UPDATE", this)
            EventBus.removeListener("EVENT_PLAY_STATE_CHANGED", this)
            EventBus.removeListener("EVENT_REPEAT_MODE_CHANGED", this)
            EventBus.removeListener("EVENT_FAVORITE_STATE_CHANGED", this)
            EventBus.removeListener("EVENT_PLAYING_BUFFING", this)
            EventBus.removeListener("EVENT_SLEEP_TIME_CHANGED", this)

            // Wake lock
            if (AppSettings.playPageWakeUp) {
            }
        } else {
            Logger2.log("PlayerComponent", "unRegisterUIUpdateEvent ignore")
        }
        // Cleared in both branches, so the flag is false after any call.
        registered = false
    }

    // ProgressUpdater.ProgressListener
    override fun onProgress(progress: Int, total: Int) {
        // A callback matching the shown values is skipped. For example, shown 1000/200000 and
        // received 1000/200000 publishes nothing.
        if (progress != dimensions.value.progress || total != dimensions.value.total) {
            if (!suppressUpdates) {
                // Progress objects come from a pool via obtain, and the replaced one is handed
                // back with recycle after the new one is published.
                val newProgress = Progress.obtain()
                newProgress.progress = progress
                newProgress.total = total
                val old = dimensions.value
                dimensions.value = newProgress
                Progress.recycle(old)
            }
        }
    }

    private fun commitSeek() {
        // Sends the position currently displayed, which is the value seekTo stored.
        PlaybackController.getSongPosition(dimensions.value.progress)
        suppressUpdates = false
    }

    companion object {

        /**
         * A single shared instance with hasAlpha false, used as the "no artwork yet" state.
         */
        val emptyPalette = PaletteState(false)

        /**
         * Color(0) is an ARGB value with zero alpha, so fully transparent.
         */
        private val transparentColor: Color = Color(0)

        fun openPlayerPage() {
            // A playing player receives the command directly, and otherwise it goes through
            // sendDeferred.
            if (PlaybackController.isPlaying()) {
                PlaybackController.sendCommand("player_page_button")
            } else {
                PlaybackController.sendDeferred("player_page_button")
            }
        }

        fun openArtists(song: SongDetail, root: RootComponent, action: Action) {
            openArtistsOf(song.song.sourceId, song.artists, root, action)
        }

        fun openArtistsOf(sourceId: Long, artists: List<ArtistEntity>, root: RootComponent, action: Action) {
            // An empty list does nothing and never calls action. One artist opens directly and
            // then runs action. Two or more show a bottom sheet of names, and SongItemClick
            // handles the choice.
            if (artists.isNotEmpty()) {
                if (artists.size == 1) {
                    root.openArtist(sourceId, artists.first().id, artists.first().name)
                    action.perform()
                    return
                }
                val names = artists.map { it.name }
                root.showSheetBottomItemDialog(ArrayList(names), SongItemClick(artists, root, sourceId, action))
            }
        }

        /** The desktop has no share sheet: the song's title and location go to the clipboard. */
        fun shareSong(scope: CoroutineScope, song: Song) {
            scope.launch(Dispatchers.Main) {
                Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection("${song.title}\n${song.url}"), null)
                MessageUtils.showMessage(Res.string.copy)
            }
        }

        fun blacklistSong(applicationScope: CoroutineScope, song: Song) {
            applicationScope.launch(Dispatchers.Default) {
                // The song id goes out on the event bus; whatever listens for it does the
                // blacklisting.
                BlacklistSongAction(song).invoke(this)
                withContext(Dispatchers.Main) {
                }
            }
        }
    }

    /**
     * Four separately observable colors, all reset to transparent together by resetColors.
     */
    data class ColorWrapper(
        val bgColor: MutableValue<Color>,
        val buttonColor: MutableValue<Color>,
        val lyricSelectColor: MutableValue<Color>,
        val seekColor: MutableValue<Color>,
    )

    /**
     * hasAlpha comes from ImageUtils.hasAlpha on the artwork image in applyPalette.
     */
    class PaletteState(val hasAlpha: Boolean)

    /**
     * resetTint and registerUIUpdates set this to transparentColor with alpha 1f.
     */
    class ColorAlpha(val color: Color, val alpha: Float)
}
