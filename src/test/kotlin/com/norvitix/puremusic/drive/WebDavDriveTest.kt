/*
 * Starts rclone's WebDAV server as a child process over a fresh temp folder before each test and
 * kills it afterwards. The add-drive factory turns a URL and login into a folder row. The same
 * factory then builds the scan engine and resolves a file's play URL. WebDavClient is also used
 * alone to see how a refused login surfaces.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.webdav.WebDavClient
import com.norvitix.puremusic.drive.webdav.WebDavDriveEngine
import com.norvitix.puremusic.drive.webdav.WebDavDriveFactory
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.readRawBytes
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

/**
 * WebDAV against a real server: Debian's `rclone serve webdav` started here over a folder of three
 * tagged mp3 files, reached through the add-drive factory, the scan engine and the play-URL lookup.
 */
class WebDavDriveTest {
    private lateinit var dir: File
    private lateinit var server: Process
    private var port = 0
    /**
     * One OkHttp client shared by the factory, the engine and the test's own downloads; closed in
     * stopServer.
     */
    private val client = HttpClient(OkHttp)

    @BeforeTest
    fun startServer() {
        dir = Files.createTempDirectory("dav").toFile()
        val album = File(dir, "Album X").apply { mkdirs() }
        for (i in 1..3) {
            // The three mp3 files are copied out of the test resources; a missing resource fails
            // at the !!.
            javaClass.getResourceAsStream("/drive/song$i.mp3")!!.use { File(album, "song$i.mp3").writeBytes(it.readBytes()) }
        }
        // A non-audio file beside the album folder, which the mp3-only listing must leave out.
        File(dir, "notes.txt").writeText("not audio")
        // Asks the OS for a free port, then frees it for rclone to bind.
        port = ServerSocket(0).use { it.localPort }
        // Output and errors go to a log file beside the temp folder, so the child cannot block on
        // an unread pipe and the log outlives deleteRecursively.
        server = ProcessBuilder(
            "rclone", "serve", "webdav", dir.absolutePath, "--addr", "127.0.0.1:$port", "--user", "u", "--pass", "p"
        ).redirectErrorStream(true).redirectOutput(File(dir.parentFile, "rclone-$port.log")).start()
        // Polls a plain TCP connect every 100 ms; after 15 seconds with no listener the check
        // fails the test with "rclone did not start".
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            try { Socket("127.0.0.1", port).close(); break } catch (e: Exception) {
                check(System.currentTimeMillis() < deadline) { "rclone did not start" }
                Thread.sleep(100)
            }
        }
    }

    @AfterTest
    fun stopServer() {
        server.destroy()
        client.close()
        dir.deleteRecursively()
    }

    @Test
    fun `scan lists the three songs and their play URL downloads with the folder's login`() = runBlocking {
        val url = "http://127.0.0.1:$port/"
        val factory = WebDavDriveFactory(client)
        val folder = factory.createFolder(WebDAVToken(url, "u", "p"), null, hashMapOf(), true).getOrThrow()
        // The factory stamps WebDAV folders with type 2.
        assertEquals(2, folder.type)

        val engine = factory.createDriveEngine(folder) as WebDavDriveEngine
        val files = engine.fetchItems(3, listOf("mp3"), object : ScanListener {
            override fun onStart() {}
            override fun onProgress(progress: Int, total: Int?) {}
            override fun onMessage(msg: String) {}
            override fun onFinished() {}
        }).sortedBy { it.name }
        assertEquals(listOf("song1.mp3", "song2.mp3", "song3.mp3"), files.map { it.name })
        // 1515 is the byte size of song1.mp3 as the listing reports it.
        assertEquals(1515L, files[0].size)

        // After the sort files[1] is song2.mp3; its stored URL becomes a request that carries the
        // folder's login.
        val request = factory.getRequestInfo(folder, files[1].url!!).getOrThrow()
        // The request's headers are copied onto the GET, since rclone was started with a user and
        // password.
        val bytes = client.get(request.url) { request.headers.forEach { (k, v) -> header(k, v) } }.readRawBytes()
        assertContentEquals(File(dir, "Album X/song2.mp3").readBytes(), bytes)
    }

    @Test
    fun `a wrong password ends the listing with the server's 401`() = runBlocking {
        val dav = WebDavClient(1L, WebDAVToken("http://127.0.0.1:$port/", "u", "wrong"), client, true)
        // Listing the root throws rather than returning a Result, and the exception keeps the
        // server's HTTP status.
        val e = assertFailsWith<DriveHttpException> { dav.createFolder(null, false, 0, null) }
        assertEquals(401, e.code)
    }
}
