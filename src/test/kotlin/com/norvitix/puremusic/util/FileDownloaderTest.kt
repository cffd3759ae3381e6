/*
 * Runs FileDownloader.downloadFile against a local HTTP server that has one served file and one
 * 404 path. It checks what reaches the DownloadListener and the sink on success, on an HTTP
 * failure and with an unwritable target. Each listener outcome counts down a latch, so the tests
 * wait up to ten seconds for the asynchronous download instead of sleeping. The shared
 * HttpClientProvider is initialised in start, before any download.
 */
package com.norvitix.puremusic.util

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class FileDownloaderTest {
    /**
     * 20000 bytes cycling through 0 to 250, so a shifted or truncated copy would not match byte
     * for byte.
     */
    private val payload = ByteArray(20_000) { (it % 251).toByte() }
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * SupervisorJob keeps one failed download from cancelling the scope for the others.
     */
    private val scope = CoroutineScope(SupervisorJob())

    @BeforeTest
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/song.flac") { ex ->
            ex.sendResponseHeaders(200, payload.size.toLong())
            ex.responseBody.use { it.write(payload) }
        }
        server.createContext("/missing") { ex ->
            ex.sendResponseHeaders(404, -1)
            ex.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        HttpClientProvider.getInstance().init(false)
    }

    @AfterTest
    fun stop() = server.stop(0)

    /**
     * Records the outcome of one download; either callback releases the latch, so await returns
     * once the first outcome arrives.
     */
    private class Result : FileDownloader.DownloadListener {
        val done = CountDownLatch(1)
        var success = false
        var error: Exception? = null
        override fun onSuccess() { success = true; done.countDown() }
        override fun onError(e: Exception) { error = e; done.countDown() }
        override fun onProgress(progress: Int) {}
    }

    @Test
    fun savesServedFileUnderItsName() {
        val dir = Files.createTempDirectory("dl").toFile()
        val target = File(dir, "A-B-320.flac")
        val result = Result()
        FileDownloader.downloadFile("$base/song.flac", FileDownloadSink(target), -1, result, scope)
        assertTrue(result.done.await(10, TimeUnit.SECONDS))
        assertTrue(result.success, "error: ${result.error}")
        assertContentEquals(payload, target.readBytes())
        // Only the target file is left in the folder, with no partial or temporary file beside it.
        assertEquals(listOf("A-B-320.flac"), dir.list()!!.toList())
        dir.deleteRecursively()
    }

    @Test
    fun httpErrorReachesSinkAndListener() {
        val events = mutableListOf<String>()
        val sink = object : DownloadSink {
            override fun openOutputStream(): OutputStream = ByteArrayOutputStream().also { events += "open" }
            override fun onDownloadComplete() { events += "complete" }
            override fun onDownloadFailed() { events += "failed" }
        }
        val result = Result()
        FileDownloader.downloadFile("$base/missing", sink, -1, result, scope)
        assertTrue(result.done.await(10, TimeUnit.SECONDS))
        assertFalse(result.success)
        assertTrue(result.error!!.message!!.contains("404"))
        // On a 404 the sink sees only the failure: no stream is opened and completion is never
        // reported.
        assertEquals(listOf("failed"), events)
    }

    @Test
    fun unwritableTargetReachesListenerAndLeavesNoFile() {
        val dir = Files.createTempDirectory("dl").toFile()
        // The parent folder is never created, so opening the target cannot succeed.
        val target = File(File(dir, "not-created"), "x.flac")
        val result = Result()
        FileDownloader.downloadFile("$base/song.flac", FileDownloadSink(target), -1, result, scope)
        assertTrue(result.done.await(10, TimeUnit.SECONDS))
        assertFalse(result.success)
        assertFalse(target.exists())
        dir.deleteRecursively()
    }
}
