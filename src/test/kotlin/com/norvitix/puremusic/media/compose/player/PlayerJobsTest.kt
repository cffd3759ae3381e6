package com.norvitix.puremusic.media.compose.player

import androidx.compose.foundation.lazy.LazyListState
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.create
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.equalizer.EqualizerComponent
import com.norvitix.puremusic.media.compose.feature.equalizer.EqualizerScreen
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerComponent
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.lyrics.LyricsController
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.playback2.controller.PlayerController
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.vlc.VlcEqualizer
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/**
 * The player's jobs through the components the screens use, over the player the root builds when
 * the program creates it (VLC through Debian's libVLC): three local songs (mp3, flac, ogg made here
 * with ffmpeg, an .lrc beside the first).
 */
@OptIn(ExperimentalTestApi::class)
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class PlayerJobsTest {

    companion object {
        private val home = Files.createTempDirectory("pm-player").toFile()
        private val oldHome = System.getProperty("user.home")
        private lateinit var songs: List<Song>

        private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

        private fun waitFor(what: String, cond: () -> Boolean) {
            val end = System.currentTimeMillis() + 15_000
            while (!onMain(cond)) {
                check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
                Thread.sleep(50)
            }
        }

        private fun tone(name: String, freq: Int): File {
            val f = File(home, name)
            val p = ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=$freq:duration=8", f.path)
                .inheritIO().start()
            assertEquals(0, p.waitFor())
            return f
        }

        @JvmStatic
        @BeforeAll
        fun start() {
            System.setProperty("user.home", home.path)
            songs = listOf("a.mp3", "b.flac", "c.ogg").mapIndexed { i, n ->
                val f = tone(n, 440 + 110 * i)
                Song(9301L + i, f.nameWithoutExtension, 0, 0, 8000, f.path, f.path, 0, 0, null, 0, 1, 0, f.length(), "", 1, "", f.parent)
            }
            File(home, "a.lrc").writeText("[00:00.00]first line\n[00:02.00]second line\n[00:04.00]third line\n")
            runBlocking { songs.forEach { MusicRepository.getInstance().insertSong(it) } }
            // The root as the program creates it: its creation starts the lyric chain and the player.
            onMain {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                val lifecycle = LifecycleRegistry()
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(lifecycle), "test")
                    .also { DesktopRootComponent.instance = it }
                lifecycle.create()
            }
            val queue = runBlocking { songs.map { SongInfoBuilder.buildSongInfo(it) } }
            PlaybackController.playFromQueue(queue, 0, true)
            waitFor("the mp3 to play") { PlaybackController.isPlaying() && PlaybackController.getShuffleMode() > 0 }
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            PlaybackController.clearQueue("test")
            runBlocking { songs.forEach { MusicRepository.getInstance().deleteSong(it.id) } }
            System.setProperty("user.home", oldHome)
        }
    }

    @Test
    @Order(1)
    fun miniPlayerFollowsPlaybackAndItsButtonsAndBarDriveIt() {
        val mini = onMain { MiniPlayerComponent().also { it.resume() } }
        try {
            waitFor("the song and play state") { mini.song.value.song.id == 9301L && mini.playState.value }
            // The progress moves with playback; the bar's drag then release seeks there.
            val first = mini.progress.value.progress
            waitFor("the progress to move") { mini.progress.value.progress > first && mini.progress.value.total in 7500..8500 }
            onMain { mini.seekTo(5000); mini.startProgressRefresh() }
            waitFor("the seek") { PlaybackController.currentIndex >= 5000 && mini.progress.value.progress >= 5000 }

            onMain { MiniPlayerComponent.onClick() }
            waitFor("pause") { !mini.playState.value }
            onMain { MiniPlayerComponent.onClick() }
            waitFor("play") { mini.playState.value }

            onMain { PlayerController.playNext("mini_play_button_next") }
            waitFor("the flac") { mini.song.value.song.id == 9302L }
            onMain { PlayerController.playPrevious("mini_play_button_prev") }
            waitFor("back to the mp3") { mini.song.value.song.id == 9301L }

            // The play-mode button cycles the modes; the shown mode follows the player's.
            val modes = (1..3).map { onMain { PlayManager.getInstance()!!.togglePlayMode(); mini.repeatMode.value } }
            assertEquals(modes.toSet().size, 3, "modes $modes")
            assertEquals(onMain { PlayManager.getInstance()!!.playMode }, modes.last())
            assertEquals(modes.last() == 3, PlaybackController.isShuffle())
        } finally {
            onMain { mini.dispose() }
        }
    }

    @Test
    @Order(2)
    fun anEqualizerPresetChosenOnItsScreenChangesWhatVlcPlaysWith() = runComposeUiTest {
        val eq = EqualizerComponent(DesktopRootComponent.instance)
        setContent { EqualizerScreen(eq) }
        onNodeWithText("Club").performClick()
        waitForIdle()
        val club = assertNotNull(VlcEqualizer.currentAmps())
        onNodeWithText("Flat").performClick()
        waitForIdle()
        val flat = assertNotNull(VlcEqualizer.currentAmps())
        assertFalse(club.contentEquals(flat))
        assertContentEquals(FloatArray(flat.size), flat)
        assertEquals("Flat", VlcEqualizer.preset)
    }

    @Test
    @Order(3)
    fun theLyricLineFollowsThePosition() {
        onMain { PlaybackController.postAction(0, "test", 4) }
        val scope = CoroutineScope(Dispatchers.Main)
        val lyrics = LyricsController(0)
        try {
            onMain { lyrics.bind(LazyListState(), scope) }
            waitFor("the .lrc beside the mp3") { lyrics.lyricLines.value.size == 3 }
            assertEquals("second line", lyrics.lyricLines.value[1].text)
            onMain { PlaybackController.getSongPosition(4500) }
            waitFor("the third line") { lyrics.currentIndex.value == 2 }
            onMain { PlaybackController.getSongPosition(2500) }
            waitFor("the second line") { lyrics.currentIndex.value == 1 }
        } finally {
            onMain { lyrics.stop() }
            scope.cancel()
        }
    }
}
