/*
 * Runs the drive sign-in end to end in a Compose desktop test. A DesktopRootComponent is built on
 * the UI thread, its dialog slot is drawn through DriveLoginScreen, and signIn fills the two text
 * fields and submits. Account checks travel over HTTPS through TunnelProxy, which the https.proxy
 * properties point at, then TlsFront, to PlexTvStandIn, while the picked server answers from
 * PlexStandIn. Root state is polled with waitUntil and read on the UI thread. The finally block
 * clears the proxy properties and stops every server whether or not an assertion failed.
 */
package com.norvitix.puremusic.media.compose.screen

import androidx.compose.runtime.getValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.MediaComponents.DriveHolder
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.MediaDimens
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.DriveRegistry
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.plex_title
import io.ktor.client.request.get
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.io.TempDir
import standin.cloud.TlsFront
import standin.plex.PlexStandIn
import standin.plex.PlexTvStandIn
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The plex.tv sign-in as a new Plex drive opens it (DriveLoginScreen over the server form) against
 * the plex.tv and Plex stand-ins: a wrong password shows the code's message, the right one lists
 * the account's server in the root's item sheet, and the picked server is stored as a Plex drive
 * with the server's address and token, while the app's shared client keeps working. The app's https://plex.tv reaches the stand-in through an
 * https proxy that tunnels to its TLS front (the test JVM trusts the stand-in's certificate: pom).
 */
@OptIn(ExperimentalTestApi::class)
class PlexSignInTest {

    /**
     * JUnit creates a fresh directory for each test, which is handed to PlexStandIn.
     */
    @TempDir
    lateinit var dir: File

    /**
     * Binds port 0 so the OS picks a port, closes the socket at once and returns that port's
     * number.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }

    /**
     * Opens a new drive of kind 11, types the account name into the first text field and the
     * password into the second (in semantics-tree order), then presses the control labelled with
     * the plex_title string. The added folder is later matched on the same kind 11.
     */
    private fun ComposeUiTest.signIn(root: DesktopRootComponent, password: String) {
        runOnUiThread { root.openDrive(11, null) }
        waitForIdle()
        onAllNodes(hasSetTextAction())[0].performTextInput("alice")
        onAllNodes(hasSetTextAction())[1].performTextInput(password)
        onNodeWithText(resolveString(Res.string.plex_title)).performClick()
    }

    @Test
    fun aWrongPasswordIsRefusedAndThePickedServerIsAdded() = runComposeUiTest {
        System.setProperty("java.awt.headless", "true")
        // The server's library is empty: the scan after the save leaves the shared library as it was.
        val serverPort = freePort()
        val server = PlexStandIn(dir, "server-token").start(serverPort)
        val tvPort = freePort()
        // PlexTvStandIn knows one account and password, and returns a single server named Home
        // server with PlexStandIn's address and the token PlexStandIn expects.
        val tv = PlexTvStandIn("alice", "s3cret", "Home server", "http://127.0.0.1:$serverPort", "server-token").start(tvPort)
        val tlsPort = freePort()
        // TlsFront presents the certificate from the test resource and forwards the connections it
        // accepts to the PlexTvStandIn port.
        val tls = TlsFront(File(javaClass.getResource("/plextv/standin.p12")!!.toURI())).start(tlsPort, tvPort)
        val proxy = TunnelProxy(tlsPort)
        // These properties send the app's HTTPS requests through TunnelProxy, which hands every
        // tunnel to TlsFront whatever host is named.
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", proxy.port.toString())
        try {
            DriveRegistry.registerHandlers(NetworkClients.client, false)
            val root = runOnUiThread {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
            }
            // The sheet as the root's dialog slot draws it (the root screen records the window's size for the dialogs).
            MediaDimens.screenWidth = 1280.dp
            MediaDimens.screenHeight = 800.dp
            setContent {
                val slot by root.dialogSlot.subscribeAsState()
                val child = slot.child?.instance
                (child?.instance as? PlexLoginController)?.let { DriveLoginScreen(child.session, it) }
            }

            signIn(root, "wrong")
            // PlexTvStandIn refuses the wrong password with status 401, which surfaces as this
            // toast. waitUntil fails the test if the toast is not there within 10 seconds.
            waitUntil(timeoutMillis = 10_000) { runOnUiThread { root.toasts.value.any { it.message == "login error 401" } } }
            // The sheet has closed: back to the add sheet, and Plex again.
            runOnUiThread { root.navigateTo() }

            // These are the folder ids held before the right password is sent, so the new folder
            // is found by difference.
            val before = runBlocking { DriveHolder.drive.getFolders() }.map { it.id }.toSet()
            signIn(root, "s3cret")
            waitUntil(timeoutMillis = 10_000) { runOnUiThread { root.sheetSlot.value.child != null } }
            val pick = runOnUiThread { root.sheetSlot.value.child!!.instance }
            // The pick sheet lists only the one server PlexTvStandIn returned. onAction(0) picks
            // that first entry.
            assertEquals(listOf("Home server"), pick.toastBar.items)
            runOnUiThread { pick.toastBar.onAction(0) }

            waitUntil(timeoutMillis = 10_000) {
                // The folder may not be stored yet when onAction returns, so the list is polled
                // until a new folder of kind 11 appears.
                runBlocking { DriveHolder.drive.getFolders() }.any { it.id !in before && it.type == 11 }
            }
            val added = runBlocking { DriveHolder.drive.getFolders() }.first { it.id !in before && it.type == 11 }
            val token = Json.decodeFromString<WebDAVToken>(added.tokenJson)
            // The stored token carries the server's address in url and its token in pwd.
            assertEquals("http://127.0.0.1:$serverPort" to "server-token", token.url to token.pwd)
            // The address probe's own client is closed by now; the app's shared client still answers (the new folder's scan uses it).
            assertEquals(200, runBlocking { NetworkClients.client.get("http://127.0.0.1:$serverPort/identity") }.status.value)
            runBlocking { DriveHolder.drive.removeFolder(added.id) }
        } finally {
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
            proxy.close()
            tls.stop()
            tv.stop()
            server.stop()
        }
    }

    /** An http proxy on 127.0.0.1 that tunnels every CONNECT to the port [target] on 127.0.0.1. */
    private class TunnelProxy(target: Int) : AutoCloseable {
        /**
         * The proxy is bound to loopback only, with a backlog of 50, and port 0 lets the OS choose
         * the port read below.
         */
        private val socket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        val port = socket.localPort

        init {
            // close() makes accept throw, getOrNull turns that into null, and the loop ends.
            thread(isDaemon = true) {
                while (!socket.isClosed) {
                    val client = runCatching { socket.accept() }.getOrNull() ?: break
                    thread(isDaemon = true) {
                        runCatching {
                            val input = client.getInputStream()
                            val head = StringBuilder()
                            // The request head is read byte by byte up to the blank line, and the
                            // CONNECT target in it is ignored. If the stream ends first, error is
                            // raised, runCatching swallows it, and the client is closed.
                            while (!head.endsWith("\r\n\r\n")) head.append(input.read().takeIf { it >= 0 }?.toChar() ?: error("closed"))
                            val upstream = Socket("127.0.0.1", target)
                            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                            // Two copies run at once. This thread carries upstream to client and
                            // closes the client, while the handler carries client to upstream and
                            // closes upstream, so either side ending stops both.
                            thread(isDaemon = true) { runCatching { upstream.getInputStream().copyTo(client.getOutputStream()) }; client.close() }
                            runCatching { input.copyTo(upstream.getOutputStream()) }
                            upstream.close()
                        }
                        client.close()
                    }
                }
            }
        }

        override fun close() = socket.close()
    }
}
