/*
 * Checks the add-to-playlist dialog through the full desktop root. Each test inserts its own
 * playlists under fixed ids in the shared repository and opens the dialog with root.addSongs. It
 * listens on the EventBus for the messages and song-add events the dialog posts. The first two
 * tests render RootScreenContent and click real nodes; the third reaches the dialog's
 * PlaylistStore directly with no UI. Listeners and rows are removed in finally, because the
 * repository and the bus outlive each test.
 */
package com.norvitix.puremusic.media.compose.feature.main.addtoplaylist

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.RootScreenContent
import com.norvitix.puremusic.createRoot
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore
import com.norvitix.puremusic.resources.strings.new_playlist
import com.norvitix.puremusic.resources.strings.rename
import com.norvitix.puremusic.resources.strings.save
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

/** The add-to-playlist dialog as a song's "add to playlist" opens it: it lists the playlists, a tap adds the songs and closes it; "new" refuses an empty name. */
@OptIn(ExperimentalTestApi::class)
class AddToPlaylistDialogTest {

    @Test
    fun theDialogListsThePlaylistsAndANewPlaylistWithAnEmptyNameIsRefused() = runComposeUiTest {
        val repo = MusicRepository.getInstance()
        // Each test uses its own id in the 9611x range, so their playlists never collide in the
        // shared library.
        val playlistId = 96110L
        runBlocking { repo.insertPlaylist(PlaylistEntity(playlistId, "picker list", "", -1, 0, "P", null)) }
        val messages = mutableListOf<Any?>()
        // Records every value posted under the message key, in order, so the check below can
        // require exactly one.
        val listener = object : EventListener { override fun onEvent(key: String, value: Any?) { messages += value } }
        EventBus.addListener(RootMessenger.EVENT_SHOW_MESSAGE, listener)
        try {
            val lifecycle = LifecycleRegistry()
            val root = createRoot(lifecycle, BackDispatcher())
            // The lifecycle is resumed on the Swing thread before content is set, so the root is
            // active when it is first drawn.
            SwingUtilities.invokeAndWait { lifecycle.resume() }
            setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }
            // Song 1 is only the dialog's payload; this test never adds it anywhere.
            SwingUtilities.invokeAndWait { root.addSongs(listOf(1L)) }
            // The inserted playlist appearing shows that the dialog's list has loaded.
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("picker list").fetchSemanticsNodes().isNotEmpty() }
            // onFirst takes the first match in case the label is drawn more than once.
            onAllNodesWithText(resolveString(Res.string.new_playlist)).onFirst().performClick()
            val save = resolveString(Res.string.save)
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(save).fetchSemanticsNodes().isNotEmpty() }
            // Save is pressed without typing a name, so the name is empty.
            onAllNodesWithText(save).onFirst().performClick()
            waitUntil(timeoutMillis = 10_000) { messages.isNotEmpty() }
            // The list must hold exactly this one message; an extra or different message fails.
            assertEquals(listOf<Any?>("Playlist name can't be empty"), messages)
        } finally {
            EventBus.removeListener(RootMessenger.EVENT_SHOW_MESSAGE, listener)
            // Deleted in finally, so a failed run does not leave "picker list" for the next one.
            runBlocking { repo.deletePlaylist(playlistId) }
        }
    }

    @Test
    fun aTapOnAPlaylistOrItsTickedBoxAddsTheSongsToIt() = runComposeUiTest {
        val repo = MusicRepository.getInstance()
        val playlistId = 96111L
        val tickedId = 96113L
        // Inserted under id 9611 so the dialog has a real song to add.
        val song = Song(9611L, "picked song", 0, 0, 1000, "/m/p.mp3", "/m/p.mp3", 0, 0, null, 0, 1, 0, 0, "", 1, "", "/m")
        // Tracks are cleared before each playlist is inserted, so a song left by an earlier run
        // cannot satisfy the getTrackIds wait at once.
        runBlocking { repo.insertSong(song); repo.clearTracks(playlistId); repo.insertPlaylist(PlaylistEntity(playlistId, "target list", "", -1, 0, "T", null))
            repo.clearTracks(tickedId); repo.insertPlaylist(PlaylistEntity(tickedId, "ticked list", "", -1, 0, "T", null)) }
        val messages = mutableListOf<Any?>()
        val added = mutableListOf<Any?>()
        val listener = object : EventListener {
            // One listener serves both keys: messages keep the message values, and added keeps the
            // add events' values, compared with playlist ids below.
            override fun onEvent(key: String, value: Any?) { if (key == RootMessenger.EVENT_SHOW_MESSAGE) messages += value else added += value }
        }
        EventBus.addListener(RootMessenger.EVENT_SHOW_MESSAGE, listener)
        EventBus.addListener("EVENT_PLAYLIST_SONG_ADD", listener)
        try {
            val lifecycle = LifecycleRegistry()
            val root = createRoot(lifecycle, BackDispatcher())
            SwingUtilities.invokeAndWait { lifecycle.resume() }
            setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }
            SwingUtilities.invokeAndWait { root.addSongs(listOf(song.id)) }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("target list").fetchSemanticsNodes().isNotEmpty() }
            onAllNodesWithText("target list").onFirst().performClick()
            // Waits on the repository, so the song is really stored in the playlist, not just
            // shown.
            waitUntil(timeoutMillis = 10_000) { runBlocking { repo.getTrackIds(playlistId) }.contains(song.id) }
            // The add tells the playlist lists (EVENT_PLAYLIST_SONG_ADD), shows its message and closes the dialog.
            waitUntil(timeoutMillis = 10_000) { root.dialogSlot.value.child == null && playlistId in added }
            // One add gives exactly one message.
            assertEquals(1, messages.size)
            // Reopens the dialog for the ticked-box path.
            SwingUtilities.invokeAndWait { root.addSongs(listOf(song.id)) }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("ticked list").fetchSemanticsNodes().isNotEmpty() }
            // Ticking a row's box shows the header action with the count; it adds to the ticked playlists.
            onNode(isToggleable() and hasParent(hasText("ticked list"))).performClick()
            // The header action's label is the rename string followed by the ticked count in
            // parentheses, here one.
            val addTicked = resolveString(Res.string.rename) + "(1)"
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(addTicked).fetchSemanticsNodes().isNotEmpty() }
            onAllNodesWithText(addTicked).onFirst().performClick()
            waitUntil(timeoutMillis = 10_000) { runBlocking { repo.getTrackIds(tickedId) }.contains(song.id) }
            // As with the tap, the add closes the dialog and posts the ticked playlist's id.
            waitUntil(timeoutMillis = 10_000) { root.dialogSlot.value.child == null && tickedId in added }
        } finally {
            EventBus.removeListener(RootMessenger.EVENT_SHOW_MESSAGE, listener)
            EventBus.removeListener("EVENT_PLAYLIST_SONG_ADD", listener)
            // Tracks are cleared before each playlist is deleted, and the song goes last.
            runBlocking { repo.clearTracks(playlistId); repo.deletePlaylist(playlistId); repo.clearTracks(tickedId); repo.deletePlaylist(tickedId); repo.deleteSong(song.id) }
        }
    }

    /** The list's first layout asks for the next page before the first one is in: it must not list the playlists twice. */
    @Test
    fun aNextPageAskedForBeforeTheFirstPageListsEachPlaylistOnce() {
        val repo = MusicRepository.getInstance()
        val playlistId = 96112L
        runBlocking { repo.insertPlaylist(PlaylistEntity(playlistId, "once list", "", 0, 0, "O", null)) }
        try {
            // No UI is set here; the lifecycle is resumed on the Swing thread before the root is
            // built.
            val root = createRoot(LifecycleRegistry().apply { SwingUtilities.invokeAndWait { resume() } }, BackDispatcher())
            var store: PlaylistStore? = null
            SwingUtilities.invokeAndWait {
                root.addSongs(listOf(1L))
                // reload() runs in the same Swing task as addSongs, before any first load can
                // complete.
                store = (root.dialogSlot.value.child?.instance?.instance as PlaylistStore).also { it.reload() }
            }
            // Counts rows for this playlist id only, so other playlists in the shared library
            // don't affect the result.
            fun count() = store!!.state.value.playLists.count { it.playlistEntity.playListId == playlistId }
            val end = System.currentTimeMillis() + 10_000
            // Waits up to 10 seconds for the playlist to show up at all.
            while (count() == 0 && System.currentTimeMillis() < end) Thread.sleep(50)
            // Half a second more gives a late duplicate page time to arrive before the count is
            // checked.
            Thread.sleep(500)
            assertEquals(1, count())
        } finally {
            runBlocking { repo.deletePlaylist(playlistId) }
        }
    }
}
