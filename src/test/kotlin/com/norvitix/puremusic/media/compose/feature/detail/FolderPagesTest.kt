/*
 * Checks directory browsing of a local folder and the bit rate shown in the song details dialog.
 * Each test builds its own library with LocalLibraryFixture from a folder id and (title, artist,
 * album) triples, and removes it in finally. Each test also makes a fresh root on
 * Dispatchers.Main. onMain blocks the calling thread until the main-thread block returns, so state
 * can be read from it directly.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.main.drawer.showSongInfo
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.DialogConfig
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** A folder page's own folders (browse by directory) and the details dialog's bit rate, over a local library folder. */
class FolderPagesTest {

    private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    private fun newRoot() = onMain {
        val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
        DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
    }

    /**
     * Throws ClassCastException if the top child is not a PlaybackDetailChild.
     */
    private fun top(root: DesktopRootComponent) = onMain { (root.stack.value.active.instance as RootChild.PlaybackDetailChild).component }

    @Test
    fun `a folder page lists the folders under it and opens one with its songs`() = runBlocking {
        // Two songs on the albums Dune and Moor; the subfolders checked below carry those album
        // names.
        val (folder, dir) = LocalLibraryFixture.addFolder(7601, listOf(Triple("Aster", "Ivo Lark", "Dune"), Triple("Briar", "Ivo Lark", "Moor")))
        try {
            val root = newRoot()
            // As the folders tab opens a local folder without a note name: its id twice, an empty name.
            onMain { root.openFolder(folder.id, folder.id, "", dir.path) }
            // The page's own song list stays empty and its title is the directory's name, while
            // the songs sit one level down.
            val page = top(root) as FolderDetailComponent
            // Polls until the subfolder list fills, and fails with a timeout after 10 s.
            withTimeout(10_000) { while (page.subFolders.value.isEmpty()) delay(20) }
            assertEquals(listOf("Dune", "Moor"), page.subFolders.value)
            assertEquals(dir.name, page.title)
            assertTrue(page.state.value.songs.isEmpty())

            // Opening a subfolder pushes a new page, so top is read again to get that page.
            onMain { page.openSubFolder("Moor") }
            val sub = top(root)
            withTimeout(10_000) { while (sub.state.value.songs.isEmpty()) delay(20) }
            assertEquals(listOf("Briar"), sub.state.value.songs.map { it.song.title })
            assertEquals("Moor", sub.title)
        } finally {
            LocalLibraryFixture.remove(folder, dir)
        }
    }

    @Test
    fun `the details dialog gives an mp3's bit rate in kb per second`() = runBlocking {
        val (folder, dir) = LocalLibraryFixture.addFolder(7602, listOf(Triple("Clover", "Ivo Lark", "Fen")))
        try {
            val root = newRoot()
            @Suppress("UNCHECKED_CAST")
            val song = (MusicRepository.getInstance().searchSongs("%") as List<Song>).first { it.sourceId == folder.id }
            val detail = SongInfoBuilder.buildSongInfo(song)
            @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
            showSongInfo(root, detail, GlobalScope, "")
            val message = withTimeout(10_000) {
                var alert: DialogConfig.Alert? = null
                // Reads the dialog slot on the main thread; a slot that is empty or holds some
                // other dialog type gives null, and the loop keeps polling.
                while (alert == null) { delay(20); alert = onMain { root.dialogSlot.value.child?.instance?.config as? DialogConfig.Alert } }
                alert.message
            }
            // The fixture's files are low-rate MP3s at 22050 Hz (the first frame's rate: LAME may
            // raise its info frame's); an MP3 frame rate lies between 8 and 320 kb/s.
            val kbps = Regex("Bit rate: (\\d+) kb/s").find(message)?.groupValues?.get(1)?.toInt()
            // Fails with the whole message when no bit rate line is found or its value lies
            // outside 8..320.
            assertTrue(kbps != null && kbps in 8..320, message)
            assertTrue("22050 Hz" in message, message)
        } finally {
            LocalLibraryFixture.remove(folder, dir)
        }
    }
}
