/*
 * Plays real audio through the program's own player and checks that the screens' components and
 * composables drive it and show its state. start, run once, writes three short tones with ffmpeg,
 * stores them as song rows, creates the root on the main thread and waits until the first tone
 * plays. The tests then share that one player, DesktopRootComponent.instance and the song rows, in
 * the order their Order values give, and later tests start from the state earlier ones leave.
 * Player and component calls go through onMain, and conditions are polled with waitFor or the
 * compose waitUntil. stop clears the queue, resets speed and volume, deletes the rows and restores
 * user.home.
 */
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.main.player.PlayerContent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.lyrics.LyricsSection
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.LyricSyncManager
import com.norvitix.puremusic.media.util.LyricUtilV2
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.cancelTimer
import com.norvitix.puremusic.resources.strings.close
import com.norvitix.puremusic.resources.strings.equalizer
import com.norvitix.puremusic.resources.strings.minuteUnit
import com.norvitix.puremusic.resources.strings.no_lyrics
import com.norvitix.puremusic.resources.strings.sleep_timer
import com.norvitix.puremusic.resources.strings.play_speed
import com.norvitix.puremusic.media.settings2.AppSettings
import kotlin.test.assertNull
import com.norvitix.puremusic.resources.strings.timerTitle
import androidx.compose.ui.Modifier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayer
import com.norvitix.puremusic.media.compose.theme.AppTheme
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.runComposeUiTest
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerComponent
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.lyrics.LyricsController
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.compose.feature.setting.backup.BackupManager
import com.norvitix.puremusic.media.playback2.SleepTimerStopper
import com.norvitix.puremusic.media.compose.feature.main.player.PlayerComponent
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

    /**
     * State shared by every test: the temporary home, the saved user.home and the three song rows.
     */
    companion object {
        /**
         * Created once when the class loads; start points user.home here, so code that reads
         * user.home during the run sees this directory.
         */
        private val home = Files.createTempDirectory("pm-player").toFile()
        /**
         * Read when the class loads, before start replaces it, so stop can put it back.
         */
        private val oldHome = System.getProperty("user.home")
        /**
         * Set in start; reading it before start throws UninitializedPropertyAccessException.
         */
        private lateinit var songs: List<Song>

        /**
         * Runs block on Dispatchers.Main and blocks the calling thread until it returns, handing
         * back its result, so a test thread can read and drive player state on the main thread.
         */
        private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

        /**
         * Checks cond on the main thread, then sleeps 50 ms between checks. A condition that is
         * already true returns at once. After 15 s check throws IllegalStateException with "timed
         * out waiting for" and what.
         */
        private fun waitFor(what: String, cond: () -> Boolean) {
            val end = System.currentTimeMillis() + 15_000
            while (!onMain(cond)) {
                check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
                Thread.sleep(50)
            }
        }

        /**
         * ffmpeg's lavfi sine source writes an 8 s tone, and ffmpeg picks the output format from
         * the file's extension. ffmpeg must be on the PATH.
         */
        private fun tone(name: String, freq: Int): File {
            val f = File(home, name)
            // inheritIO sends ffmpeg's error output to the test's own output.
            val p = ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=$freq:duration=8", f.path)
                .inheritIO().start()
            // waitFor blocks until ffmpeg exits; any exit code but 0 fails the setup.
            assertEquals(0, p.waitFor())
            return f
        }

        @JvmStatic
        @BeforeAll
        fun start() {
            // Set before anything below runs.
            System.setProperty("user.home", home.path)
            // For i = 0, 1, 2 the tones are 440, 550 and 660 Hz and the ids 9301, 9302 and 9303.
            // Later tests find the mp3 by 9301 and the flac by 9302.
            songs = listOf("a.mp3", "b.flac", "c.ogg").mapIndexed { i, n ->
                val f = tone(n, 440 + 110 * i)
                // The title is the file name without its extension ("a", "b", "c"), which the mini
                // player and page tests look for as text.
                Song(9301L + i, f.nameWithoutExtension, 0, 0, 8000, f.path, f.path, 0, 0, null, 0, 1, 0, f.length(), "", 1, "", f.parent)
            }
            // Only the mp3 gets an .lrc. Its lines start at 0, 2 and 4 s, so 4.5 s falls in the
            // third line (index 2) and 2.5 s in the second (index 1).
            File(home, "a.lrc").writeText("[00:00.00]first line\n[00:02.00]second line\n[00:04.00]third line\n")
            // The rows are stored before the root exists and before the queue below is built from
            // them.
            runBlocking { songs.forEach { MusicRepository.getInstance().insertSong(it) } }
            // The root as the program creates it: its creation starts the lyric chain and the player.
            onMain {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                val lifecycle = LifecycleRegistry()
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(lifecycle), "test")
                    .also { DesktopRootComponent.instance = it }
                lifecycle.create()
            }
            // buildSongInfo runs through runBlocking on this thread, not on the main thread.
            val queue = runBlocking { songs.map { SongInfoBuilder.buildSongInfo(it) } }
            PlaybackController.playFromQueue(queue, 0, true)
            // Both a playing state and a known duration are required, so later tests start with
            // the mp3 loaded.
            waitFor("the mp3 to play") { PlaybackController.isPlaying() && PlaybackController.getDuration() > 0 }
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            // The player is released on the main thread, as the program does: a release from
            // another thread races the main thread's position reads on the freed VLC player.
            onMain { PlaybackController.clearQueue("test") }
            // The page's speed and volume tries are not left for other tests.
            AppSettings.playbackSpeed = 1f
            AppSettings.playbackVolume = 0.5f
            // The running player's speed is reset as well as the stored setting; the ?. skips this
            // when no PlayManager exists.
            onMain { PlayManager.getInstance()?.setSpeed(1f) }
            // Deletes the three rows by id; rows the library folder tests add are removed in those
            // tests.
            runBlocking { songs.forEach { MusicRepository.getInstance().deleteSong(it.id) } }
            // Restored last, after all the work above that may read it.
            System.setProperty("user.home", oldHome)
        }
    }

    /**
     * Order 2 runs first, while the mp3 from start is still playing.
     */
    @Test
    @Order(2)
    fun anEqualizerPresetChosenOnItsScreenChangesWhatVlcPlaysWith() = runComposeUiTest {
        val root = DesktopRootComponent.instance
        onMain { root.openEqualizer() }
        // The component is taken from the root's active child. The cast throws ClassCastException
        // if openEqualizer did not make an EqualizerChild the active child.
        val eq = (root.stack.value.active.instance as DefaultRootComponent.RootChild.EqualizerChild).component
        setContent { EqualizerScreen(eq) }
        onNodeWithText("Club").performClick()
        // Lets the click's handling settle before VLC's amplitudes are read.
        waitForIdle()
        val club = assertNotNull(VlcEqualizer.currentAmps())
        onNodeWithText("Flat").performClick()
        waitForIdle()
        val flat = assertNotNull(VlcEqualizer.currentAmps())
        // Club must give different amplitudes from Flat, so the click did reach the player.
        assertFalse(club.contentEquals(flat))
        // FloatArray(n) is zero-filled, so Flat must give n amplitudes that are all 0.
        assertContentEquals(FloatArray(flat.size), flat)
        assertEquals("Flat", VlcEqualizer.preset)
        onMain { root.navigateTo() }
    }

    @Test
    @Order(3)
    fun theLyricsViewFollowsThePositionAndSaysWhenThereAreNone() = runComposeUiTest {
        // The wait below confirms that postAction with 0 leads to the mp3 (id 9301), the only song
        // with lyrics.
        onMain { PlaybackController.postAction(0, "test", 4) }
        waitFor("the mp3") { PlaybackController.getCurrentSong().song.id == 9301L }
        setContent {
            AppTheme(isDynamic = false) {
                LyricsSection(0, MutableValue(Color.Black), Color.Gray, 20.sp, 16.sp, FontWeight.Normal, autoScroll = false, fraction = 0.5f)
            }
        }
        // Lyrics load asynchronously, so this waits up to 15 s for the second line's text.
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("second line").fetchSemanticsNodes().isNotEmpty() }
        // The line at a position: 4.5 s is in the third line, 2.5 s in the second.
        onMain { PlaybackController.getSongPosition(4500) }
        // getCurrentIndex is zero-based over the .lrc's lines, so 2 is the third line.
        waitUntil(timeoutMillis = 5_000) { LyricSyncManager.getCurrentIndex() == 2 }
        onMain { PlaybackController.getSongPosition(2500) }
        waitUntil(timeoutMillis = 5_000) { LyricSyncManager.getCurrentIndex() == 1 }
        // The flac has no lyrics.
        onMain { PlaybackController.postAction(1, "test", 4) }
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(resolveString(Res.string.no_lyrics)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    @Order(4)
    fun theEndOfTheSleepTimerPausesPlaybackAndClearsTheTimer() {
        // The component is built directly, not taken from the root's stack, and its UI updates are
        // started so playing and sleepTimerActive follow the player.
        val player = onMain { PlayerComponent(DesktopRootComponent.instance).also { it.startUiUpdates() } }
        val manager = PlayManager.getInstance()!!
        try {
            // If playback is paused, the mini player's click handler is called; the wait below
            // then expects playing.
            onMain { if (!PlaybackController.isPlaying()) MiniPlayerComponent.onClick() }
            waitFor("playing") { player.playing.value }
            // What the timer's job runs when its minutes are over.
            onMain { manager.setSleepTimer(1, false); SleepTimerStopper(manager).run() }
            // Both flags must drop: playback is paused and the page no longer shows a timer.
            waitFor("paused by the timer") { !player.playing.value && !player.sleepTimerActive.value }
            // A sleep time of 0 shows the stopper cleared the timer as well as pausing.
            assertEquals(0, manager.getSleepTime())
        } finally {
            // Runs even when an assertion fails, so the updates never outlive the test.
            onMain { player.stopUiUpdates() }
        }
    }

    @Test
    @Order(5)
    fun theMiniPlayerBarShowsTheSongAndItsButtonsAndSeekBarDriveThePlayer() = runComposeUiTest {
        val root = DesktopRootComponent.instance
        // The mini bar's component comes from the root, so it reads the same player state as the
        // page.
        val mini = onMain { root.playerComponent() }
        setContent { AppTheme(isDynamic = false) { MiniPlayer(mini, Modifier, root, 1f, null, mutableStateOf(false), null, null) } }
        onMain { PlaybackController.postAction(0, "test", 4) }
        // Both the mp3's id and a playing state are required before the bar is checked.
        waitFor("the mp3") { mini.song.value.song.id == 9301L && mini.playState.value }
        waitForIdle()
        onNodeWithText("a").assertExists()
        // The bar's buttons in order: play mode, previous, play/pause, next, queue, open the page.
        val buttons = onAllNodes(hasClickAction())
        buttons[2].performClick()
        waitFor("pause") { !mini.playState.value }
        buttons[2].performClick()
        waitFor("play") { mini.playState.value }
        buttons[3].performClick()
        // Next from the mp3 (9301) must reach the flac (9302).
        waitFor("the flac") { mini.song.value.song.id == 9302L }
        waitForIdle()
        onNodeWithText("b").assertExists()
        // The mode is read before the click, so the wait below sees a change and the bar's
        // repeatMode matching the new mode.
        val mode = PlayManager.getInstance()!!.playMode
        buttons[0].performClick()
        waitFor("the next play mode") { PlayManager.getInstance()!!.playMode != mode && mini.repeatMode.value == PlayManager.getInstance()!!.playMode }
        // onNode fails unless exactly one node matches, so the seek bar must be the bar's only
        // node with SetProgress. The lambda calls the action with 5000.
        onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(5000f) }
        // The player's position must reach the value passed to the seek bar's action.
        waitFor("the seek") { PlaybackController.currentPosition >= 5000 }
        // The progress moves with playback.
        val at = mini.progress.value.progress
        waitFor("the progress to move") { mini.progress.value.progress > at }
    }

    @Test
    @Order(6)
    fun theNowPlayingPageMenuSetsAndCancelsTheSleepTimerAndOpensTheEqualizer() = runComposeUiTest {
        val root = DesktopRootComponent.instance
        onMain { root.openPlayer() }
        // The cast throws ClassCastException unless openPlayer made a PlayerChild the active
        // child.
        val player = (root.stack.value.active.instance as DefaultRootComponent.RootChild.PlayerChild).component
        onMain { PlaybackController.postAction(0, "test", 4) }
        setContent { AppTheme(isDynamic = false) { PlayerContent(player) } }
        waitFor("the page's song") { player.song.value.song.id == 9301L }
        waitForIdle()
        // The title line shows the song's title.
        onNodeWithText("a").assertExists()
        // Every menu item is reached the same way: wait out the last sheet, open the menu and
        // click the item's text.
        fun openMenuItem(text: String) {
            // The sheet shown before has gone.
            mainClock.advanceTimeBy(2_000)
            waitUntil(timeoutMillis = 5_000) { onAllNodesWithText(resolveString(Res.string.timerTitle)).fetchSemanticsNodes().isEmpty() }
            // The row's icons without a description: favorite, then the menu.
            onAllNodesWithContentDescription("")[1].performClick()
            waitForIdle()
            onNodeWithText(text).performClick()
            waitForIdle()
        }
        openMenuItem(resolveString(Res.string.sleep_timer))
        // The option's text is the number followed by the minute unit string, as the sheet shows
        // it.
        onNodeWithText("15" + resolveString(Res.string.minuteUnit)).performClick()
        waitFor("the timer on the page") { player.sleepTimerActive.value }
        // The 15-minute option must reach PlayManager as 15.
        assertEquals(15, PlayManager.getInstance()!!.getSleepTime())
        openMenuItem(resolveString(Res.string.sleep_timer))
        onNodeWithText(resolveString(Res.string.cancelTimer)).performClick()
        waitFor("the timer cancelled") { !player.sleepTimerActive.value }
        // Cancelling brings the sleep time back to 0, as the timer's end does in test 4.
        assertEquals(0, PlayManager.getInstance()!!.getSleepTime())
        // The sheet now offers a new timer; close it.
        onAllNodesWithText(resolveString(Res.string.close))[0].performClick()
        // The speed entry asks for a speed (the root's input dialog); the volume slider sits under the page.
        openMenuItem(resolveString(Res.string.play_speed))
        // The !! throws if the speed entry did not put a dialog in the root's slot.
        val dialog = root.dialogSlot.value.child!!.instance
        // The submitted text is parsed into a speed that reaches both the stored setting and the
        // running player, and the slot empties.
        onMain { dialog.submit("1.5") }
        assertEquals(1.5f, AppSettings.playbackSpeed)
        assertEquals(1.5f, PlaybackController.getSpeed())
        assertNull(root.dialogSlot.value.child)
        // Index 1 is the second node with SetProgress; with the seek bar first, this is the volume
        // slider, set to 0.3.
        onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[1]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.3f) }
        waitForIdle()
        // Compared within 0.01, so a small rounding of the slider's value still passes.
        assertEquals(0.3f, AppSettings.playbackVolume, 0.01f)
        openMenuItem(resolveString(Res.string.equalizer))
        // The equalizer entry pushes the equalizer screen; the wait checks the root's stack, not
        // what is drawn.
        waitFor("the equalizer screen") { root.stack.value.active.instance is DefaultRootComponent.RootChild.EqualizerChild }
        // Leaves the equalizer and closes the player page so later tests start from the root's own
        // screens.
        onMain { root.navigateTo(); root.closePlayer() }
    }

    @Test
    @Order(7)
    fun aSongOfALocalLibraryFolderPlays() {
        // A type-1 folder: its song's request goes through the drive registry the root filled.
        val (folder, dir) = LocalLibraryFixture.addFolder(7701, listOf(Triple("Rowan", "Ena Moss", "Fen")))
        try {
            @Suppress("UNCHECKED_CAST")
            val song = runBlocking { (MusicRepository.getInstance().searchSongs("Rowan") as List<Song>).single { it.sourceId == folder.id } }
            val queue = runBlocking { listOf(SongInfoBuilder.buildSongInfo(song)) }
            onMain { PlaybackController.clearQueue("test") }
            // The old queue must stop first, so the playing check below can only come from the new
            // queue.
            waitFor("the old queue to stop") { !PlaybackController.isPlaying() }
            onMain { PlaybackController.playFromQueue(queue, 0, true) }
            waitFor("the local song to play") { PlaybackController.getCurrentSong().song.id == song.id && PlaybackController.isPlaying() }
        } finally {
            // Runs even when the wait times out, so the folder and its rows do not reach later
            // tests.
            LocalLibraryFixture.remove(folder, dir)
        }
    }

    /**
     * runBlocking is typed Unit so the test method returns Unit whatever the block's last
     * expression is. The ID3 tag below is built by hand: ffmpeg writes the audio without one, and
     * the frames are prepended.
     */
    @Test
    @Order(8)
    fun aDriveSongsTagsAreReadLateAndAgainWithAnotherCharsetIntoItsRowArtistAndLyrics() = runBlocking<Unit> {
        // A drive folder that reads tags late lists the file by its name; the player reads the tags
        // from the song's url with the extension that picks the reader (as getSongUrlInfo gives them),
        // and the song menu reads them again with a chosen charset. Here the ID3v2.3 text is GBK.
        val f = File(home, "zeta.mp3")
        // -id3v2_version 0 stops ffmpeg writing its own ID3v2 tag, so the only tag is the one
        // built here.
        val p = ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=2", "-id3v2_version", "0",
            f.path).inheritIO().start()
        assertEquals(0, p.waitFor())
        val gbk = java.nio.charset.Charset.forName("GBK")
        // ID3v2.3 frame layout: a 4-byte id, a 4-byte big-endian size (ByteBuffer's default order,
        // not syncsafe in v2.3), 2 flag bytes, then the body.
        fun frame(id: String, body: ByteArray) = id.toByteArray() + java.nio.ByteBuffer.allocate(4).putInt(body.size).array() +
            byteArrayOf(0, 0) + body
        // Each body starts with encoding byte 0, which marks ISO-8859-1 text, but the text bytes
        // are GBK. A reader that trusts the marker decodes them wrongly, and that is what the two
        // load calls tell apart.
        val frames = frame("TIT2", byteArrayOf(0) + "测试歌曲".toByteArray(gbk)) + frame("TPE1", byteArrayOf(0) + "歌手甲".toByteArray(gbk)) +
            frame("TALB", byteArrayOf(0) + "专辑乙".toByteArray(gbk)) +
            frame("USLT", byteArrayOf(0) + "chi".toByteArray() + byteArrayOf(0) + "[00:00.50]第一行\n[00:01.00]第二行\n".toByteArray(gbk))
        val size = frames.size
        // ID3 header: version 3.0, no flags, then the frames' size as four syncsafe 7-bit bytes
        // from shifts 21, 14, 7 and 0. A size of 300 gives 0, 0, 2, 44, since 300 = 2 × 128 + 44.
        val header = "ID3".toByteArray() + byteArrayOf(3, 0, 0) + (21 downTo 0 step 7).map { ((size shr it) and 0x7f).toByte() }
        // The tag goes in front of the audio bytes, as a tagged mp3 file has it.
        val data = header + frames + f.readBytes()
        // Port 0 lets the system choose a free port, read back below from server.address.
        val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val (from, to) = (ex.requestHeaders.getFirst("Range") ?: "bytes=0-").removePrefix("bytes=").split("-")
            val end = minOf(to.toIntOrNull() ?: (data.size - 1), data.size - 1)
            ex.responseHeaders.add("Content-Range", "bytes ${from.toInt()}-$end/${data.size}")
            // Every reply is 206 with an exact length. For 1000 bytes and "bytes=100-", end is 999
            // and 900 bytes are sent.
            ex.sendResponseHeaders(206, end - from.toLong() + 1)
            ex.responseBody.use { it.write(data, from.toInt(), end - from.toInt() + 1) }
        }
        server.start()
        // The path ends in .mp3, and the url is also the song's stored location.
        val url = "http://127.0.0.1:${server.address.port}/9401.mp3?url=x"
        val song = Song(9401, "zeta", 0, 0, 2000, url, "/zeta.mp3", 0, 0, null, 0, 2, 78, data.size.toLong(), "", 1, "", "/")
        val store = MusicRepository.getInstance()
        val player = PlayManager.getInstance()!!
        try {
            store.insertSong(song)
            // Without a charset the GBK title must not come back as it was written.
            assertTrue(player.loadMetadata(url, "mp3").getOrThrow()!!.nativeMediaMetadata!!.title != "测试歌曲")
            val meta = player.loadMetadataWithCharset(url, "mp3", gbk).getOrThrow()!!
            // Writes the charset-read tags into the stored row, which findSong then reads back.
            PlayManager.prepareSongSource(meta.nativeMediaMetadata, SongInfoBuilder.buildSongInfo(song), meta.songDurationMillis,
                CoroutineScope(Dispatchers.Default), store)
            val detail = SongInfoBuilder.buildSongInfo(store.findSong(9401)!!)
            // Title, album and artist must all come from the GBK frames.
            assertEquals(listOf("测试歌曲", "专辑乙", "歌手甲"), listOf(detail.song.title, detail.albumName, detail.artistNames))
            // The tags' lyric is kept for the song, and the lyric chain gives it back.
            val end = System.currentTimeMillis() + 10_000
            var lines = emptyList<String>()
            while (lines.isEmpty() && System.currentTimeMillis() < end) {
                kotlinx.coroutines.delay(100)
                lines = LyricUtilV2.getInstance()!!.getLyrics(detail).map { it.text }
            }
            // The two lines are the USLT frame's text without their time tags.
            assertEquals(listOf("第一行", "第二行"), lines)
        } finally {
            // Stops at once, with no wait for open exchanges.
            server.stop(0)
            // The album and artists the tags brought are not left for other tests.
            store.findSong(9401)?.let { row ->
                SongInfoBuilder.buildSongInfo(row).artists.forEach { store.deleteArtist(it.id) }
                store.deleteAlbumById(row.albumId)
            }
            store.deleteSong(9401)
        }
    }

    @Test
    @Order(9)
    fun theHeartOnALibrarySongSchedulesTheAutoBackupAndAResumedSongPlaysOnFromItsPosition() {
        // A song of a local library folder is no online song: its favourite change leaves a backup pending.
        val (folder, dir) = LocalLibraryFixture.addFolder(7702, listOf(Triple("Birch", "Ena Moss", "Fen")))
        try {
            @Suppress("UNCHECKED_CAST")
            val song = runBlocking { (MusicRepository.getInstance().searchSongs("Birch") as List<Song>).single { it.sourceId == folder.id } }
            val single = runBlocking { listOf(SongInfoBuilder.buildSongInfo(song)) }
            onMain { PlaybackController.playFromQueue(single, 0, true) }
            val root = DesktopRootComponent.instance
            onMain { root.openPlayer() }
            val player = (root.stack.value.active.instance as DefaultRootComponent.RootChild.PlayerChild).component
            waitFor("the page's song") { player.song.value.song.id == song.id }
            // Cleared first, so the wait below sees the flag the toggle sets, not one left from
            // earlier.
            BackupManager.settings.putBoolean("new_backup", false)
            onMain { player.toggleFavorite() }
            waitFor("the pending backup") { BackupManager.settings.getBoolean("new_backup", false) }
            runBlocking { MusicRepository.getInstance().removeTrack(-1000L, song.id) }
            onMain { root.navigateTo() }
        } finally {
            LocalLibraryFixture.remove(folder, dir)
        }
        // The restore's start position is sought without hanging the player.
        // The queue is built off the main thread: a database read must not wait on a blocked main thread.
        val queue = runBlocking { songs.map { SongInfoBuilder.buildSongInfo(it) } }
        onMain { PlaybackController.playFromQueue(queue, 0, true) }
        waitFor("the queue to play") { PlaybackController.getCurrentSong().song.id == songs[0].id && PlaybackController.isPlaying() }
        onMain { PlayManager.getInstance()!!.playAt("restore", 3000) }
        // A position above 3500 after a start at 3000 shows playback went on from there, not only
        // that it sought.
        waitFor("the song to play on from 3 s") { PlaybackController.isPlaying() && PlayManager.getInstance()!!.getPosition() > 3500 }
    }

    @Test
    @Order(3)
    fun theLyricsViewScrollsTheCurrentLineToItsMiddleAndATapOnALineSeeksThere() = runComposeUiTest {
        onMain { PlaybackController.postAction(0, "test", 4) }
        waitFor("the mp3") { PlaybackController.getCurrentSong().song.id == 9301L }
        // Paused at 0, so the view starts on the first line and playback does not move it.
        onMain { PlayManager.getInstance()!!.pause("test"); PlaybackController.getSongPosition(0) }
        fun shown(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        setContent {
            AppTheme(isDynamic = false) {
                // The 60 dp height leaves room for only part of the list, which lets the checks
                // below tell which lines are in view.
                Box(Modifier.height(60.dp)) {
                    LyricsSection(0, MutableValue(Color.Black), Color.Gray, 20.sp, 16.sp, FontWeight.Normal, autoScroll = false, fraction = 0.5f)
                }
            }
        }
        // The first line in the middle of the 60 dp view, the third below it out of view.
        waitUntil(timeoutMillis = 15_000) { shown("first line") }
        assertFalse(shown("third line"))
        // At 4.5 s the third line scrolls into view, the second above it.
        onMain { PlaybackController.getSongPosition(4500) }
        waitUntil(timeoutMillis = 5_000) { shown("third line") }
        // Tapping a line seeks to that line's start, 2 s for the second.
        onNodeWithText("second line").performClick()
        // The range around the line's 2000 ms start allows for the seek and any playback after it.
        waitUntil(timeoutMillis = 5_000) { LyricSyncManager.getCurrentIndex() == 1 && PlayManager.getInstance()!!.getPosition() in 1900..3900 }
        waitUntil(timeoutMillis = 5_000) { shown("first line") }
        // A user's scroll stops the view following playback; two seconds after it ends it follows again.
        onNodeWithText("second line").performTouchInput { swipeUp() }
        waitForIdle()
        onMain { PlaybackController.getSongPosition(0) }
        waitForIdle()
        // Right after the seek to 0 the view does not follow, so the first line stays out of view.
        assertFalse(shown("first line"))
        waitUntil(timeoutMillis = 5_000) { shown("first line") }
    }

    @Test
    @Order(10)
    fun aSongPickedInAListPlaysThatSong() {
        // A list other than the queue, as a folder's songs: its second song is picked.
        val list = runBlocking { songs.drop(1).map { SongInfoBuilder.buildSongInfo(it) } }
        // Index 1 of this list is the ogg, songs[2], not the queue's second song.
        onMain { PlaybackController.playAt(list, 1, true) }
        waitFor("the ogg") { PlaybackController.getCurrentSong().song.id == songs[2].id && PlaybackController.isPlaying() }
    }
}
