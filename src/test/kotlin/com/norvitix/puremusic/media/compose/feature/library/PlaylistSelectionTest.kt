/*
 * Opens a local playlist page from the desktop root and renders PlaylistDetailScreen to check
 * selection and the locate event. withPlaylist writes songs, the playlist and its track rows into
 * the shared repository, then dispatches the playlist configuration and empties the playing queue.
 * It hands the page component to the test and undoes all of this in finally. The tests drive the
 * screen with Compose UI test calls and read PlaybackController's queue, which is shared state and
 * is therefore cleared both before and after.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.Configuration
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_add_to_playing_queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals

/** The playlist page opened from the root: its selection to the queue, and the locate event scrolling to the playing song. */
@OptIn(ExperimentalTestApi::class)
class PlaylistSelectionTest {

    /**
     * Runs block on the main dispatcher, blocking the test thread until it returns.
     */
    private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    /** A local playlist of [count] songs "row 00".. in the library, opened from the root. */
    private fun withPlaylist(playlistId: Long, count: Int, test: (PlaylistDetailComponent) -> Unit) {
        val repo = MusicRepository.getInstance()
        // Song ids are playlistId * 100 + i, so playlist 97020 gives 9702000, 9702001 and 9702002,
        // and the two tests' ids never overlap.
        val songs = (0 until count).map { i ->
            val title = "row %02d".format(i)
            Song(playlistId * 100 + i, title, 0, 0, 1000, "/m/$title.mp3", "/m/$title.mp3", 0, 0, null, 0, 1, 0, 0, "", 1, "", "/m")
        }
        runBlocking {
            songs.forEach { repo.insertSong(it) }
            // Clears rows left under this id by an earlier run before inserting.
            repo.clearTracks(playlistId)
            repo.insertPlaylist(PlaylistEntity(playlistId, "chosen", "", -1, 0, "C", null))
            repo.insertTracks(songs.map { SongEntity(0, playlistId, it.id, it.title, -1) })
        }
        try {
            val page = onMain {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                val root = DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                // Folder -1, the playlist id and its name, with an empty last argument.
                root.dispatch(Configuration.Playlist(-1L, playlistId, "chosen", ""))
                // Cleared after the page is open, so each test starts with an empty queue.
                PlaybackController.clearQueue("test")
                (root.stack.value.active.instance as RootChild.PlaylistChild).payload
            }
            test(page)
        } finally {
            // Clears the queue the test filled, on the main dispatcher.
            onMain { PlaybackController.clearQueue("test") }
            runBlocking { repo.clearTracks(playlistId); repo.deletePlaylist(playlistId); songs.forEach { repo.deleteSong(it.id) } }
        }
    }

    @Test
    fun `a selection of two playlist songs goes to the playing queue`() = withPlaylist(97020L, 3) { page ->
        runComposeUiTest {
            setContent { AppTheme(isDynamic = false, isDark = false) { PlaylistDetailScreen(page) } }
            // Row 02 is the last of three rows, so once it shows all rows are loaded.
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("row 02").fetchSemanticsNodes().isNotEmpty() }
            // The long press starts selection on row 00, after which every row shows a toggle.
            onNodeWithText("row 00").performTouchInput { longClick() }
            waitUntil(timeoutMillis = 5_000) { onAllNodes(isToggleable()).fetchSemanticsNodes().size == 3 }
            // Index 2 is row 02, so the selection is rows 00 and 02, which are ids 9702000 and
            // 9702002 below.
            onAllNodes(isToggleable())[2].performClick()
            onNodeWithText(resolveString(Res.string.action_add_to_playing_queue)).performClick()
            waitUntil(timeoutMillis = 10_000) { PlaybackController.queue.size == 2 }
            assertEquals(listOf(9702000L, 9702002L), PlaybackController.queue.map { it.song.id })
            // No toggles remain after the add, so selection mode has ended.
            assertEquals(0, onAllNodes(isToggleable()).fetchSemanticsNodes().size)
        }
    }

    @Test
    fun `the locate event scrolls the playlist to the playing song`() = withPlaylist(97021L, 60) { page ->
        runComposeUiTest {
            setContent { AppTheme(isDynamic = false, isDark = false) { PlaylistDetailScreen(page) } }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("row 00").fetchSemanticsNodes().isNotEmpty() }
            // The first row's top before scrolling, which is where the located row must end up.
            val firstRowTop = onNodeWithText("row 00").fetchSemanticsNode().boundsInRoot.top
            // Plays from index 20; the wait below holds until the page reports 20 as current.
            onMain { page.playFrom(20, true) }
            waitUntil(timeoutMillis = 10_000) { onMain { page.findCurrentIndex() } == 20 }
            onMain { EventBus.post("EVENT_SCROLL_TO_PLAY_SONG") }
            waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("row 20").fetchSemanticsNodes().isNotEmpty() }
            waitForIdle()
            // Row 00 is no longer composed, which shows the list really scrolled.
            assertEquals(0, onAllNodesWithText("row 00").fetchSemanticsNodes().size)
            // The playing song's row is now where the first row was.
            assertEquals(firstRowTop, onNodeWithText("row 20").fetchSemanticsNode().boundsInRoot.top, 1f)
        }
    }
}
