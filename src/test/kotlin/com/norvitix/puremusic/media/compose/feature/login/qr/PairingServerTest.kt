/*
 * Exercises the connection page's pairing server, which starts when ConnectionInfoComponent's
 * lifecycle is created and stops when it is destroyed; the tests talk to it over plain HTTP on
 * port 6677. A sync request carrying a Folder as JSON makes the root open an alert. Accepting the
 * alert stores the drive, which acceptAndFindAddedDrive checks by its desc and token. A code
 * request signs a cloud drive in through CloudStandInFixture and lands on the drive settings. The
 * last test sends a drive from LoginPresenter to this same server, so one machine plays both
 * sides.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.create
import com.arkivanov.essenty.lifecycle.destroy
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.cloud.CloudDriveProvider
import com.norvitix.puremusic.drive.cloud.CloudStandInFixture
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
import java.net.HttpURLConnection
import java.net.ConnectException
import java.net.URI
import java.net.URLEncoder
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/**
 * Phone-to-desktop pairing: the connection page's server (on the fixed port 6677 the code binds)
 * takes a drive account as the phone sends it, `GET /sync?data=<folder json>`; after the user
 * confirms the root's dialog the drive is in the folder list.
 */
class PairingServerTest {

    /**
     * Runs block on the main dispatcher, blocking the test thread until it returns.
     */
    private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    /** The phone's request to the pairing server, sent again until the server is listening; its status. */
    private fun phoneRequest(pathAndQuery: String): Int {
        // Only refused connections are retried, for up to 10 seconds; any other error propagates.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            val conn = URI("http://127.0.0.1:6677$pathAndQuery").toURL().openConnection() as HttpURLConnection
            // Limits how long one request may wait for its answer.
            conn.readTimeout = 20_000
            // Opens a new connection per attempt and returns the status code as soon as any answer
            // arrives.
            try { return conn.responseCode } catch (e: ConnectException) {
                check(System.currentTimeMillis() < deadline) { "pairing server did not start" }
                Thread.sleep(50)
            }
        }
    }

    /**
     * The desktop asks first; the drive is added when the user accepts. The added WebDAV drive
     * (found by its url) must carry the sent account, and is removed again.
     */
    private fun acceptAndFindAddedDrive(root: DefaultRootComponent, sent: Folder) {
        var dialog: DefaultRootComponent.DialogChild? = null
        // Up to 100 polls, 50 ms apart; once the dialog is found, the remaining rounds do nothing.
        repeat(100) { if (dialog == null) { dialog = onMain { root.dialogSlot.value.child?.instance }; Thread.sleep(50) } }
        // The dialog must be an alert; any other config fails here.
        assertIs<DefaultRootComponent.DialogConfig.Alert>(dialog!!.config)
        // Accepting is the step that stores the drive.
        onMain { dialog!!.onPositive() }
        var added: Folder? = null
        repeat(100) {
            if (added == null) {
                // Looks for a type 2 drive whose desc equals the sent one.
                added = runBlocking { DriveHolder.drive.getFolders() }.firstOrNull { it.type == 2 && it.desc == sent.desc }
                Thread.sleep(50)
            }
        }
        // The whole token JSON must match, so the url, user and password arrive unchanged.
        assertEquals(sent.tokenJson, added!!.tokenJson)
        // Removed so the shared store is left as it was.
        runBlocking { DriveHolder.drive.removeFolder(added!!.id) }
    }

    @Test
    fun syncRequestWithAWebDavAccountAddsThatDrive() {
        System.setProperty("java.awt.headless", "true")
        val root = onMain {
            val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
            DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
        }
        // The drive providers, as the root registers them when it starts.
        DriveRegistry.registerHandlers(NetworkClients.client, false)
        val lifecycle = LifecycleRegistry()
        // Creating the lifecycle starts the page and its server; destroying it in finally stops
        // them.
        val page = onMain { ConnectionInfoComponent(root, DefaultComponentContext(lifecycle)).also { lifecycle.create() } }
        try {
            // The page shows this machine's address (or the hint that it has none) and the port.
            repeat(100) { if (page.connectionInfoState.value.port == 0) Thread.sleep(50) }
            assertEquals(6677, page.connectionInfoState.value.port)
            val url = "http://192.0.2.7:8080/dav/"
            // Id 1 and type 2, with the url in the field the accept check matches by desc.
            val phoneFolder = Folder(1L, 2, 1L, "WebDAV-u", url, "", Json.encodeToString(WebDAVToken(url, "u", "p")),
                "{}", true, false, false)
            // URL-encoded so the JSON survives the query string.
            val data = URLEncoder.encode(Json.encodeToString(Folder.serializer(), phoneFolder), "UTF-8")
            // A 200 only means the request was taken; the drive still waits for the user's accept.
            assertEquals(200, phoneRequest("/sync?data=$data"))

            acceptAndFindAddedDrive(root, phoneFolder)
        } finally {
            onMain { lifecycle.destroy() }
        }
    }

    /**
     * A sign-in code handed over from the phone (`GET /<type>?code=`) signs the drive in on the
     * main thread, where the root's dialogs open: the QR-login drive's folder choice follows.
     */
    @Test
    fun aSignInCodeFromThePhoneSignsTheDriveIn() {
        System.setProperty("java.awt.headless", "true")
        CloudStandInFixture().use { fx ->
            val root = onMain {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
            }
            DriveRegistry.registerHandlers(NetworkClients.client, false)
            DriveFactoryRegistry.addFactory(CloudDriveProvider(fx.client, fx.repository))
            val lifecycle = LifecycleRegistry()
            onMain { ConnectionInfoComponent(root, DefaultComponentContext(lifecycle)).also { lifecycle.create() } }
            try {
                assertEquals(200, phoneRequest("/16?code=${fx.standIn.code}"))
                var top: Any? = null
                // Reads the stack's top in all 200 rounds, sleeping only while it is not the drive
                // settings.
                repeat(200) { top = onMain { root.stack.value.active.instance }; if (top !is DefaultRootComponent.RootChild.DriveSettingsChild) Thread.sleep(50) }
                // accountIndex must be 16, the type in the request.
                assertEquals(16, assertIs<DefaultRootComponent.RootChild.DriveSettingsChild>(top).payload.accountIndex)
                assertEquals(1, fx.standIn.grants["authorization_code"])
            } finally {
                onMain { lifecycle.destroy() }
            }
        }
    }

    /** The desktop hands a drive account to a paired device (`GET /sync?data=`): a password with `+` and `&` arrives as typed. */
    @Test
    fun aDriveSentToAPairedDeviceKeepsItsPassword() {
        System.setProperty("java.awt.headless", "true")
        val root = onMain {
            val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
            DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
        }
        DriveRegistry.registerHandlers(NetworkClients.client, false)
        val lifecycle = LifecycleRegistry()
        onMain { ConnectionInfoComponent(root, DefaultComponentContext(lifecycle)).also { lifecycle.create() } }
        try {
            // This machine's own pairing server stands for the other device; it listens once it answers.
            phoneRequest("/")
            val url = "http://192.0.2.8:8080/dav/"
            // The password a+b&c holds + and &, which a query string changes unless they are
            // encoded.
            val folder = Folder(2L, 2, 1L, "WebDAV-u", url, "", Json.encodeToString(WebDAVToken(url, "u", "a+b&c")),
                "{}", true, false, false)
            val presenter = onMain { LoginPresenter(root, DefaultComponentContext(LifecycleRegistry())) }
            // Called on the test thread, not through onMain.
            LoginPresenter.syncFolder(presenter, ConnectionInfo("127.0.0.1", 6677), folder)
            // The same accept and token check as for a drive sent from a phone.
            acceptAndFindAddedDrive(root, folder)
        } finally {
            onMain { lifecycle.destroy() }
        }
    }
}
