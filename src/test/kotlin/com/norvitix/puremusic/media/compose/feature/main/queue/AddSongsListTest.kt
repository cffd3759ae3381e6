/*
 * Checks the add-songs list, built as a MainListComponent over the root from createRoot. One
 * seeded song must load, and the list's title must equal the repository's song count. Ticking that
 * song and resuming the presenter must then put an AddToPlaylist dialog holding its id in the
 * root's dialog slot. Component work runs on the Swing thread, and the song row is removed in
 * finally.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.createRoot
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.main.drawer.MainListComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.data.MusicRepository
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

/** The add-songs list (MainListComponent over AddSongsComponent): the library's songs and their count; the ticked ones go to the add-to-playlist dialog. */
class AddSongsListTest {

    @Test
    fun `the library's songs load with their count and the ticked one goes to the add-to-playlist dialog`() {
        val repo = MusicRepository.getInstance()
        // First in title order ("" letter, a digit), so it is on the first page however big the shared library is.
        val song = Song(9731L, "0 listed song", 0, 0, 1000, "/m/l.mp3", "/m/l.mp3", 0, 0, null, 0, 1, 0, 0, "", 1, "", "/m")
        runBlocking { repo.insertSong(song) }
        try {
            // Resuming inside invokeAndWait keeps the root's lifecycle callbacks on the Swing
            // thread.
            val root = createRoot(LifecycleRegistry().apply { SwingUtilities.invokeAndWait { resume() } }, BackDispatcher())
            lateinit var list: MainListComponent
            SwingUtilities.invokeAndWait {
                val lifecycle = LifecycleRegistry()
                list = MainListComponent(-1L, 0, root, DefaultComponentContext(lifecycle))
                lifecycle.resume()
            }
            // Reads the list state on the Swing thread; -1 means the song has not loaded yet.
            fun index(): Int {
                var i = -1
                SwingUtilities.invokeAndWait { i = list.state.value.items.indexOfFirst { it.song.id == song.id } }
                return i
            }
            val end = System.currentTimeMillis() + 10_000
            // Polls every 50 ms for up to ten seconds. On timeout, at stays -1 and the checks
            // below fail.
            while (index() < 0 && System.currentTimeMillis() < end) Thread.sleep(50)
            val count = runBlocking { repo.getSongCount() }
            val at = index()
            SwingUtilities.invokeAndWait {
                assertEquals(count.toString(), list.title.value)
                // startEditing ticks the row at that index, and resumePresenter then passes the
                // ticked ids to the root's dialog slot, as the assertion below requires.
                list.context.startEditing(at)
                list.resumePresenter()
            }
            val dialog = root.dialogSlot.value.child?.configuration
            assertEquals(listOf(song.id), (dialog as DefaultRootComponent.DialogConfig.AddToPlaylist).songs)
        } finally {
            runBlocking { repo.deleteSong(song.id) }
        }
    }
}
