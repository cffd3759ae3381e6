/*
 * Gives every cloud-drive test the same setup: a temp folder holding Music, CloudStandIn serving
 * it on a free loopback port, and a client that reaches it. It adds an in-memory FolderRepository
 * and a ScanListener that records progress. Tests open one per test with use, so close always
 * stops the client, the TLS front and the server and deletes the folder. download sends a
 * provider's resolved stream request as the player would, and openMainDatabaseInTempHome opens the
 * database that caches resolved addresses.
 */
package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.db.dao.FolderDao2
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanListener
import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.statement.readRawBytes
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import standin.cloud.CloudStandIn
import standin.cloud.TlsFront
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

/**
 * Test inputs for the cloud drives: a folder "Music" of three small song files and a cover, the
 * cloud stand-in over it, and a client configured like the app's (JSON, unknown keys ignored).
 * When the JVM runs with `-Djdk.net.hosts.file` (the stand-in's hosts file) the client reaches the
 * providers' https addresses through the TLS front on port 443; otherwise an interceptor sends each
 * request to the stand-in's loopback port, keeping the provider's host name in the Host header.
 */
class CloudStandInFixture : AutoCloseable {
    /**
     * Root of everything the server serves; deleted on close.
     */
    val dir: File = Files.createTempDirectory("cloud-lib").toFile()
    /**
     * A free port found by binding port 0 and closing the socket before the server takes it.
     */
    val port = ServerSocket(0).use { it.localPort }
    val standIn: CloudStandIn
    private val server: io.ktor.server.engine.EmbeddedServer<*, *>
    /**
     * Set only when a hosts file is configured, so close stops a TLS front only then.
     */
    private var tls: TlsFront? = null
    val client: HttpClient

    init {
        val music = File(dir, "Music").apply { mkdirs() }
        // Sizes are 1000, 1001 and 1002 bytes for a.mp3, b.mp3 and c.flac; each byte is its index
        // mod 251, so byte 251 is 0 again.
        listOf("a.mp3", "b.mp3", "c.flac").forEachIndexed { i, n -> File(music, n).writeBytes(ByteArray(1000 + i) { (it % 251).toByte() }) }
        // A non-audio file beside the songs, which scans filtered by audio must skip.
        File(music, "cover.jpg").writeBytes(ByteArray(10))
        standIn = CloudStandIn(dir)
        // wait = false returns the running server at once instead of blocking this constructor.
        server = standIn.start(port, wait = false)
        val hostsFile = System.getProperty("jdk.net.hosts.file")
        client = if (hostsFile != null) {
            // The TLS front listens on 443 and forwards to the server's port; its files are
            // prepared beside the hosts file for CloudStandIn.HOSTS.
            tls = TlsFront.prepare(File(hostsFile).parentFile, CloudStandIn.HOSTS).start(443, port)
            HttpClient(OkHttp) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
        } else HttpClient(OkHttp) {
            install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
            engine {
                addInterceptor { chain ->
                    val r = chain.request()
                    val url = r.url.newBuilder().scheme("http").host("127.0.0.1").port(port).build()
                    chain.proceed(r.newBuilder().url(url).header("Host", r.url.host).build())
                }
            }
        }
    }

    /**
     * Extensions the scans keep; cover.jpg matches neither.
     */
    val audio = listOf("mp3", "flac")

    /** Folder rows kept in memory, as the folder table would keep them. */
    val folders = mutableMapOf<Long, Folder>()
    /**
     * Every update copies the stored row with one field changed; an update for an id not in
     * folders throws from getValue.
     */
    val repository = FolderRepository(object : FolderDao2 {
        override suspend fun getAllFolders() = folders.values.toList()
        override suspend fun deleteFolder(id: Long) { folders.remove(id) }
        override suspend fun insertFolder(folder: Folder) { folders[folder.id] = folder }
        override suspend fun updateFolderToken(fid: Long, json: String) { folders[fid] = folders.getValue(fid).copy(tokenJson = json) }
        override suspend fun updateFolderNoteName(id: Long, noteName: String) { folders[id] = folders.getValue(id).copy(noteName = noteName) }
        override suspend fun updateFolderHidden(id: Long, hide: Boolean) { folders[id] = folders.getValue(id).copy(isHide = hide) }
        override suspend fun updateFolderTokenInvalid(id: Long, tokenInvalid: Boolean) { folders[id] = folders.getValue(id).copy(tokenInvalid = tokenInvalid) }
    })

    /**
     * Every progress value a scan reports, in order.
     */
    val progress = mutableListOf<Int>()
    val listener = object : ScanListener {
        override fun onStart() {}
        override fun onProgress(progress: Int, total: Int?) { this@CloudStandInFixture.progress += progress }
        override fun onMessage(msg: String) {}
        override fun onFinished() {}
    }

    /**
     * Runs even when a test body throws, since tests open the fixture with use; the temp folder
     * goes last, after both servers stop.
     */
    override fun close() {
        client.close()
        tls?.stop()
        server.stop()
        dir.deleteRecursively()
    }
}

/**
 * The song's stream address as the player resolves it: the provider's request (address, headers,
 * method) for [url], sent as it is; gives the body.
 */
suspend fun CloudStandInFixture.download(provider: com.norvitix.puremusic.drive.DriveProvider, folder: Folder, url: String): ByteArray {
    // The result is cast to UploadRequest, whose name field supplies the HTTP method below.
    val info = provider.getRequestInfo(folder, url).getOrThrow() as com.norvitix.puremusic.drive.UploadRequest
    // Sent with the fixture's client, so the same routing to the local server applies.
    return client.request(info.url) {
        method = io.ktor.http.HttpMethod(info.name)
        info.headers.forEach { (k, v) -> headers.append(k, v) }
    }.readRawBytes()
}

/**
 * Opens the main database (where resolved download links are cached) under a fresh home folder,
 * unless an earlier test opened it already.
 */
fun openMainDatabaseInTempHome() {
    // Saved because DatabaseHolder takes its folder from user.home when it opens.
    val home = System.getProperty("user.home")
    System.setProperty("user.home", Files.createTempDirectory("cloud-home").toString())
    try {
        com.norvitix.puremusic.media.database.DatabaseHolder.database()
    } finally {
        // Put back right away; the opened database keeps its temp location.
        System.setProperty("user.home", home)
    }
}
