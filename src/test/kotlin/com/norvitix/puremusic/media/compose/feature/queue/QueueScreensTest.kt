/*
 * Draws the window as RootScreenContent renders it, over roots from createRoot with resumed
 * lifecycles, and checks the PlaybackController queue that taps produce. Two songs, 9601 and 9602,
 * are seeded in the shared repository for each test and removed in finally, together with any
 * queue left behind. The recent test writes play history first, and the playlist test seeds a
 * playlist row and its tracks. The sheet test fills the queue directly and then draws only the
 * queue sheet.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.norvitix.puremusic.media.compose.feature.main.player.PlaylistSheet
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.clear
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.RootScreenContent
import com.norvitix.puremusic.createRoot
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.SavePlayRecordJob
import com.norvitix.puremusic.util.SongInfoBuilder
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

/** The recent songs page and a playlist's page as the window draws them: the songs are listed; a tap plays the page's list from that song. The queue sheet's clear empties the queue. */
@OptIn(ExperimentalTestApi::class)
class QueueScreensTest {

    /**
     * Read through a getter, so each access goes through MusicRepository.getInstance().
     */
    private val repo get() = MusicRepository.getInstance()
    private val songs = (0..1).map { i ->
        Song(9601L + i, "recent song $i", 0, 0, 1000, "/m/r$i.mp3", "/m/r$i.mp3", 0, 0, null, 0, 1, 0, 0, "", 1, "", "/m")
    }

    @Test
    fun theRecentPageListsThePlayedSongsAndATapPlaysFromIt() = runComposeUiTest {
        runBlocking { songs.forEach { repo.insertSong(it) } }
        try {
            // b played last: it heads the history.
            songs.forEach { runBlocking { SavePlayRecordJob(SongInfoBuilder.buildSongInfo(it), true to it).invoke(this) }; Thread.sleep(5) }
            // The window's lifecycle running, as main() drives it: the root starts the player.
            val lifecycle = LifecycleRegistry()
            val root = createRoot(lifecycle, BackDispatcher())
            SwingUtilities.invokeAndWait { lifecycle.resume() }
            setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }
            // Navigation runs on the Swing thread after setContent, so the window shows the recent
            // page once it has loaded.
            SwingUtilities.invokeAndWait { root.openRecent() }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("recent song 0").fetchSemanticsNodes().isNotEmpty() }
            // Song 0 is second in the history, so tapping it checks that playback starts from the
            // tapped row and not from the top.
            onAllNodesWithText("recent song 0").onFirst().performClick()
            // The page's list, newest first, becomes the queue: its first two entries are [9602,
            // 9601], and the tapped 9601 is current.
            waitUntil(timeoutMillis = 10_000) { PlaybackController.queue.map { it.song.id }.take(2) == listOf(9602L, 9601L) }
            assertEquals(9601L, PlaybackController.getCurrentSong().song.id)
        } finally {
            // The shared queue is cleared on the Swing thread even on failure.
            SwingUtilities.invokeAndWait { PlaybackController.clearQueue("test") }
            runBlocking { songs.forEach { repo.deleteSong(it.id) } }
        }
    }

    @Test
    fun aPlaylistPageOpenedFromTheRootListsItsSongsAndATapPlaysThePlaylistFromIt() = runComposeUiTest {
        val playlistId = 96010L
        runBlocking {
            songs.forEach { repo.insertSong(it) }
            // Clearing tracks first drops any left by an earlier run, so the page lists exactly
            // the two inserted ones.
            repo.clearTracks(playlistId)
            repo.insertPlaylist(PlaylistEntity(playlistId, "page", "", -1, 0, "P", null))
            repo.insertTracks(songs.map { SongEntity(0, playlistId, it.id, it.title, -1) })
        }
        try {
            val lifecycle = LifecycleRegistry()
            val root = createRoot(lifecycle, BackDispatcher())
            SwingUtilities.invokeAndWait { lifecycle.resume() }
            setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }
            SwingUtilities.invokeAndWait { root.openPlaylist(-1L, playlistId, "page", "") }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("recent song 1").fetchSemanticsNodes().isNotEmpty() }
            // The playlist's name, page, must be shown along with its songs.
            onAllNodesWithText("page").onFirst().assertExists()
            onAllNodesWithText("recent song 1").onFirst().performClick()
            // Unlike the recent page, here the queue is exactly the playlist in track order, and
            // the tapped second song is current.
            waitUntil(timeoutMillis = 10_000) { PlaybackController.queue.map { it.song.id } == listOf(9601L, 9602L) }
            assertEquals(9602L, PlaybackController.getCurrentSong().song.id)
        } finally {
            SwingUtilities.invokeAndWait { PlaybackController.clearQueue("test") }
            runBlocking { repo.clearTracks(playlistId); repo.deletePlaylist(playlistId); songs.forEach { repo.deleteSong(it.id) } }
        }
    }

    @Test
    fun theQueueSheetsClearEmptiesTheQueue() = runComposeUiTest {
        runBlocking { songs.forEach { repo.insertSong(it) } }
        try {
            val lifecycle = LifecycleRegistry()
            val root = createRoot(lifecycle, BackDispatcher())
            SwingUtilities.invokeAndWait { lifecycle.resume() }
            val queue = runBlocking { songs.map { SongInfoBuilder.buildSongInfo(it) } }
            // Fills the queue from index 0 before the sheet is drawn, so the sheet opens with both
            // songs listed.
            SwingUtilities.invokeAndWait { PlaybackController.playFromQueue(queue, 0, false) }
            // Only the sheet is drawn, held open by a true state, with root::clearQueue as its
            // clear action.
            setContent { AppTheme(isDynamic = false) { PlaylistSheet(remember { mutableStateOf(true) }, root::clearQueue) {} } }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("recent song 1").fetchSemanticsNodes().isNotEmpty() }
            onAllNodesWithText(resolveString(Res.string.clear)).onFirst().performClick()
            waitUntil(timeoutMillis = 10_000) { PlaybackController.queue.isEmpty() }
        } finally {
            runBlocking { songs.forEach { repo.deleteSong(it.id) } }
        }
    }
}
