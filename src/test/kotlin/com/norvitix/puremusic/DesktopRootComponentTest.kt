/*
 * Drives a DesktopRootComponent, built the way the program builds it, on the Main dispatcher. The
 * first test covers the Google sign-in code typed into the input dialog, and the second covers a
 * song downloaded from a local HTTP server. newRoot() wires the root to a VipManager and publishes
 * it as DesktopRootComponent.instance. onMain() runs a block on Dispatchers.Main and waits for its
 * result. The download test swaps user.home around downloadTrack and polls the progress stream
 * until it has seen 100 and then 0.
 */
package com.norvitix.puremusic

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.model.SuspendAction
import com.norvitix.puremusic.util.HttpClientProvider
import com.sun.net.httpserver.HttpServer
import java.awt.GraphicsEnvironment
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.jupiter.api.Assumptions.assumeTrue
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The desktop root as the program creates it: sign-in code hand-back and song download. */
class DesktopRootComponentTest {

    companion object {
        /**
         * Set in the companion's initializer so that it takes effect before any test in the class
         * touches AWT.
         */
        init {
            // No real browser may open from a test: Desktop.browse fails headless.
            System.setProperty("java.awt.headless", "true")
        }
    }

    private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    private fun newRoot(): DesktopRootComponent {
        val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
        // Each new root is assigned to the static instance, so that instance points at the root
        // under test.
        return DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
            .also { DesktopRootComponent.instance = it }
    }

    @Test
    fun googleSignInCodeFromTheDialogReachesTheProviderOnce() = onMain {
        // The test expects the browser step to fail, and that holds only when headless; anywhere
        // else the assumption skips the test instead of running it.
        assumeTrue(GraphicsEnvironment.isHeadless())
        val root = newRoot()
        val codes = mutableListOf<String>()
        // Outside macOS the code dialog opens first; the browser step then fails here (headless),
        // before the deep-link callback is stored.
        val browse = runCatching { root.startGoogleAuth { codes += it } }
        assertTrue(browse.isFailure)
        val dialog = root.dialogSlot.value.child!!.instance
        assertIs<DefaultRootComponent.DialogConfig.Input>(dialog.config)
        // An empty code must not reach the callback; the later "X" must reach it exactly once and
        // close the dialog.
        dialog.submit("")
        dialog.submit("X")
        assertEquals(listOf("X"), codes)
        assertNull(root.dialogSlot.value.child)
        // No callback was stored (the browser never opened), so a login link changes nothing.
        root.handleDeepLink(URI("puremusic://login?code=Y"))
        assertEquals(listOf("X"), codes)
    }

    @Test
    fun driveSongDownloadsIntoDownloadsWithProgressTo100() {
        HttpClientProvider.getInstance().init(false)
        MetadataReaderHolder.getReader()
        // The bytes cycle through 0..250, so a lost, repeated or misplaced chunk changes the
        // content and fails the final comparison.
        val payload = ByteArray(300_000) { (it % 251).toByte() }
        // Port 0 lets the system choose a free port, which is read back later from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/drive/song.mp3") { ex ->
            ex.sendResponseHeaders(200, payload.size.toLong())
            ex.responseBody.use { it.write(payload) }
        }
        server.start()
        val home = Files.createTempDirectory("home").toFile()
        val oldHome = System.getProperty("user.home")
        try {
            val url = "http://127.0.0.1:${server.address.port}/drive/song.mp3"
            val song = Song(
                987_654_321L, "B", 1, 2020, 1000L, url, "/drive/song.mp3", 0L, 0L, null, 0L,
                2, 1L, payload.size.toLong(), "B", 1, "", "/drive"
            )
            val none = object : SuspendAction {
                override suspend fun load(songWithAll: SongDetail): Any? = null
            }
            val detail = SongDetail(song, null, emptyList(), null, none, none, null, false, false)
            // The root's home page reads the library at once: the library opens under the run's home,
            // before user.home points at the download folder below.
            com.norvitix.puremusic.media.database.DatabaseHolder.database()
            val root = onMain { newRoot() }
            val seen = CopyOnWriteArrayList<Int>()
            // The test subscribes before the download starts so that no early progress values are
            // missed.
            onMain { root.getDownloadProgress().subscribe { seen += it } }
            // The download folder comes from user.home, which is restored right after
            // downloadTrack. The folder therefore has to be chosen before that call returns, or
            // the file would land under the real home.
            System.setProperty("user.home", home.path)
            try {
                root.downloadTrack(detail)
            } finally {
                System.setProperty("user.home", oldHome)
            }
            val downloads = File(home, "Downloads")
            // Waits at most 200 × 50 ms = 10 s; each pass sleeps only while 100 has not been seen
            // or the last value is not yet 0.
            repeat(200) { if (seen.lastOrNull() != 0 || 100 !in seen) Thread.sleep(50) }
            assertTrue(100 in seen, "progress: $seen")
            // success resets the bar to 0 and reports where the file went
            assertEquals(0, seen.last())
            val file = downloads.listFiles()!!.single()
            assertTrue(file.name.startsWith("unknown-B-") && file.name.endsWith(".mp3"), file.name)
            assertContentEquals(payload, file.readBytes())
            assertTrue(onMain { root.toasts.value.any { it.message.endsWith(file.absolutePath) } })
        } finally {
            // Runs even when an assertion fails, so neither the server nor the temporary home
            // outlives the test.
            server.stop(0)
            home.deleteRecursively()
        }
    }
}
