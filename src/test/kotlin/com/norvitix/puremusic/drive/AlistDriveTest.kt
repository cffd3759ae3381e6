/*
 * Runs the Alist drive end to end against AlistStandIn serving a temp directory. Before each test
 * three mp3 resources are copied into an "Album X" folder and the server is started on a free port
 * with a username and password; afterwards the server, client and directory are removed. One test
 * goes from provider to folder, then to a WebDavFileLoader listing, then to request info, and
 * downloads the bytes to compare them with the file on disk. The other test checks that a failed
 * login surfaces as DriveHttpException.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.drive.alist.AlistDriveProvider
import com.norvitix.puremusic.drive.alist.AlistSession
import com.norvitix.puremusic.drive.alist.WebDavFileLoader
import com.norvitix.puremusic.drive.model.WebDAVToken
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.readRawBytes
import kotlinx.coroutines.runBlocking
import standin.alist.AlistStandIn
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

/**
 * The OpenList/Alist drive (type 12) against the stand-in in stubs/alist over three tagged mp3
 * files: login, scan listing and the signed download link the play request resolves to.
 */
class AlistDriveTest {
    private lateinit var dir: File
    private lateinit var server: AlistStandIn
    private var port = 0
    private val client = HttpClient(OkHttp)

    @BeforeTest
    fun startServer() {
        dir = Files.createTempDirectory("alist").toFile()
        val album = File(dir, "Album X").apply { mkdirs() }
        for (i in 1..3) {
            javaClass.getResourceAsStream("/drive/song$i.mp3")!!.use { File(album, "song$i.mp3").writeBytes(it.readBytes()) }
        }
        // The socket is opened only to learn a free port number, and it is closed before
        // AlistStandIn binds that port.
        port = ServerSocket(0).use { it.localPort }
        server = AlistStandIn(dir, "admin", "secret").start(port)
    }

    @AfterTest
    fun stopServer() {
        server.stop()
        client.close()
        dir.deleteRecursively()
    }

    @Test
    fun `scan lists the three songs and the play request downloads the signed link`() = runBlocking {
        val provider = AlistDriveProvider(client)
        val token = WebDAVToken("http://127.0.0.1:$port", "admin", "secret")
        val folder = provider.createFolder(token, null, hashMapOf("filePath" to "/"), true).getOrThrow()
        assertEquals(12, folder.type)

        val loader = provider.createDriveEngine(folder) as WebDavFileLoader
        // The listener ignores every callback, since only the returned items are checked; they are
        // sorted by name because the listing order is not asserted.
        val files = loader.fetchItems(3, listOf("mp3"), object : ScanListener {
            override fun onStart() {}
            override fun onProgress(progress: Int, total: Int?) {}
            override fun onMessage(msg: String) {}
            override fun onFinished() {}
        }).sortedBy { it.name }
        assertEquals(listOf("song1.mp3", "song2.mp3", "song3.mp3"), files.map { it.name })
        // parentPath holds the full path, file name included.
        assertEquals("/Album X/song3.mp3", files[2].parentPath)

        // The request's headers are sent exactly as returned, and the downloaded bytes must equal
        // song3.mp3 on disk.
        val request = provider.getRequestInfo(folder, files[2].url!!).getOrThrow()
        val bytes = client.get(request.url) { request.headers.forEach { (k, v) -> header(k, v) } }.readRawBytes()
        assertContentEquals(File(dir, "Album X/song3.mp3").readBytes(), bytes)
    }

    @Test
    fun `a wrong password is the server's login error`() = runBlocking {
        val session = AlistSession(1L, WebDAVToken("http://127.0.0.1:$port", "admin", "wrong"), client)
        val e = assertFailsWith<DriveHttpException> { session.getAuthorization() }
        assertEquals(400, e.code)
        // The server's code and message reach the exception unchanged.
        assertEquals("password is incorrect", e.message)
    }
}
