package com.norvitix.puremusic.media.compose.feature.drive3

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.util.DriveRegistry
import com.norvitix.puremusic.media.util.NetworkClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.io.TempDir
import stubs.emby.EmbyStandIn
import java.io.File
import java.net.ServerSocket
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/**
 * The media servers' account form (Emby, type 10) as the add-drive flow opens it, against the Emby
 * stand-in: a wrong password shows the server's refusal, the right one lists the server's music
 * libraries in the root's item sheet (it showed the playlist picker), the picked library is kept,
 * and saving adds the drive and leaves the form (it stayed open).
 */
class AccountFormTest {

    @TempDir
    lateinit var dir: File

    /**
     * Runs block on the main dispatcher and blocks the test thread until it returns, so component
     * state is read and changed on one thread.
     */
    private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    /**
     * Polls get up to 200 times, 50 ms apart (about 10 seconds), and returns the first non-null
     * value from inside repeat; only after the last try does it fail with what.
     */
    private fun <T> waitFor(what: String, get: () -> T?): T {
        repeat(200) { get()?.let { return it }; Thread.sleep(50) }
        error("timed out waiting for $what")
    }

    @Test
    fun embyFormRefusesAWrongPasswordThenPicksALibraryAndSaves() {
        System.setProperty("java.awt.headless", "true")
        // The library has no songs: the scan that follows the save leaves the shared library database as it was.
        val port = ServerSocket(0).use { it.localPort }
        val server = EmbyStandIn(dir, "demo", "secret").start(port)
        try {
            val root = onMain {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
            }
            // The drive providers, as the root registers them when it starts.
            DriveRegistry.registerHandlers(NetworkClients.client, false)
            // Type 10 with no stored id opens the form for a new drive; the cast fails if the
            // stack's top is any other child.
            val form = onMain { root.openDrive(10, null); (root.stack.value.active.instance as DefaultRootComponent.RootChild.WebDavChild).component }
            val url = "http://127.0.0.1:$port"

            onMain { form.loadFolders(WebDAVToken(url, "demo", "wrong")) }
            // Only the last toast is read on each poll, so an earlier toast satisfies the wait
            // only while it is still the last.
            val refusal = waitFor("the refusal") { onMain { root.toasts.value.lastOrNull()?.message } }
            assertTrue(refusal.startsWith("load emby folder error:") && "username or password error" in refusal, refusal)

            onMain { form.loadFolders(WebDAVToken(url, "demo", "secret")) }
            val pick = waitFor("the library pick") { onMain { root.sheetSlot.value.child?.instance } }
            // Action 0 picks the first listed library, which must then be the form's only drive
            // item.
            onMain { pick.toastBar.onAction(0) }
            val library = form.driveItems.value.single()
            assertEquals(pick.toastBar.items.first(), library.path)

            // The ids present before the save, so the wait below can only find the drive this save
            // adds.
            val before = runBlocking { DriveHolder.drive.getFolders() }.map { it.id }.toSet()
            onMain { form.saveFolder("demo", "secret", url, DriveFactoryRegistry.getFactory(10)) }
            val added = waitFor("the saved drive") {
                runBlocking { DriveHolder.drive.getFolders() }.firstOrNull { it.id !in before && it.type == 10 }
            }
            assertTrue(library.path in added.extJson, added.extJson)
            // Waits until the stack's top is no longer the form.
            waitFor("the form to close") { onMain { root.stack.value.active.instance }.takeIf { it !is DefaultRootComponent.RootChild.WebDavChild } }
            runBlocking { DriveHolder.drive.removeFolder(added.id) }
        } finally {
            server.stop()
        }
    }

    /** Editing a stored Emby drive: a save the server refuses (here none answers) keeps the stored drive. */
    @Test
    fun aFailedSaveOfAnEditedDriveKeepsTheStoredDrive() {
        System.setProperty("java.awt.headless", "true")
        // Nothing answers on port 9 here, so the save fails.
        val url = "http://127.0.0.1:9"
        val stored = Folder(97640L, 10, 1L, "Emby-demo", url, "", Json.encodeToString(WebDAVToken(url, "demo", "secret")),
            "{}", true, false, false)
        // The drive is stored first so the form can open in edit mode for its id.
        runBlocking { DriveHolder.drive.addFolder(stored) }
        try {
            val root = onMain {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
            }
            DriveRegistry.registerHandlers(NetworkClients.client, false)
            val form = onMain { root.openDrive(10, stored.id); (root.stack.value.active.instance as DefaultRootComponent.RootChild.WebDavChild).component }
            onMain { form.saveFolder("demo", "secret", url, DriveFactoryRegistry.getFactory(10)) }
            // Matches the failure toast by its message prefix and ignores any other toasts.
            waitFor("the failure") { onMain { root.toasts.value.lastOrNull { it.message.startsWith("添加失败") } } }
            // The stored drive is still found after the failed save.
            assertNotNull(runBlocking { DriveHolder.drive.getFolder(stored.id) })
        } finally {
            runBlocking { DriveHolder.drive.removeFolder(stored.id) }
        }
    }
}
