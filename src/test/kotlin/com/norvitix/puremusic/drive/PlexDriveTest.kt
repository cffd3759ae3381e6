/*
 * Copies three mp3 resources into a temporary folder, serves them from PlexStandIn on a free local
 * port, and opens a fresh main database file in the same folder. Each test then runs the Plex
 * provider's scan into that database. start and stop bracket every test: stop closes the database,
 * the server and the client before deleting the folder, since the database file and the music live
 * under it. scan builds a folder from a WebDAVToken with the given password, takes its PlexEngine
 * and returns the folder id, so a test can count that folder's songs.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.db.MainDatabase
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.plex.PlexDriveProvider
import com.norvitix.puremusic.drive.plex.PlexEngine
import com.norvitix.puremusic.repository.DatabaseOpener
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.readRawBytes
import kotlinx.coroutines.runBlocking
import standin.plex.PlexStandIn
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals

/**
 * The Plex drive (type 11) against the stand-in in stubs/plex over three tagged mp3 files: the
 * scan writes songs, album and artist through [DatabaseScanSink] into a fresh main database, and a
 * stored song's play URL downloads with the folder's token.
 */
class PlexDriveTest {
    private lateinit var dir: File
    private lateinit var server: PlexStandIn
    private lateinit var db: MainDatabase
    /**
     * Set in start to a port the OS reported free; the scan and download URLs are built from it.
     */
    private var port = 0
    // configured like the app's shared client that DriveRegistry hands to the providers
    private val client = HttpClient(OkHttp) {
        // ignoreUnknownKeys lets server JSON carry fields the models lack; with explicitNulls off,
        // nulls are not written and absent nullable fields read as null.
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; explicitNulls = false }) }
    }

    /**
     * The scan needs a reporter, and this one ignores every callback.
     */
    private val reporter = object : ScanReporter() {
        override fun onStart() {}
        override fun onProgress(progress: Int, total: Int?) {}
        override fun onMessage(msg: String) {}
        override fun onFinished() {}
    }

    @BeforeTest
    fun start() {
        dir = Files.createTempDirectory("plex").toFile()
        val music = File(dir, "music").apply { mkdirs() }
        for (i in 1..3) {
            javaClass.getResourceAsStream("/drive/song$i.mp3")!!.use { File(music, "song$i.mp3").writeBytes(it.readBytes()) }
        }
        port = ServerSocket(0).use { it.localPort }
        server = PlexStandIn(music, "tok").start(port)
        db = DatabaseOpener.openMainDatabase(File(dir, "main.db").absolutePath)
    }

    @AfterTest
    fun stop() {
        db.close()
        server.stop()
        client.close()
        dir.deleteRecursively()
    }

    /**
     * getOrThrow turns a failed Result from folder creation or from the scan into a test failure.
     * The cast fails if the provider builds any engine other than PlexEngine.
     */
    private suspend fun scan(password: String): Long {
        val provider = PlexDriveProvider(client)
        val folder = provider.createFolder(WebDAVToken("http://127.0.0.1:$port", "me", password), null, hashMapOf(), true).getOrThrow()
        val engine = provider.createDriveEngine(folder) as PlexEngine
        engine.scan(reporter, DatabaseScanSink(folder.id, db), 0, 0, null).getOrThrow()
        return folder.id
    }

    @Test
    fun `scan stores the three songs with album and artist, and a song's play URL downloads`() = runBlocking {
        val folderId = scan("tok")
        // First page of up to ten songs ordered by title, which gives the three songs in "Song
        // 1".."Song 3" order.
        val songs = db.lyricsDao().getSongsSortedByTitle(10, 0)
        assertEquals(listOf("Song 1", "Song 2", "Song 3"), songs.map { it.title })
        // The track number is the track's own index, not its disc's (parentIndex).
        assertEquals(listOf(1, 2, 3), songs.map { it.trackNumber })
        assertEquals(3, db.lyricsDao().countSourceSongs(folderId))
        assertEquals(listOf("Album X"), db.albumDao().getAlbumsPage(10, 0).map { it.albumName })
        assertEquals(1, db.artistDao().getArtistCount())
        // The stored song points at the one stored album, so the sink linked song and album by id.
        assertEquals(songs[0].albumId, db.albumDao().getAlbumsPage(10, 0).single().id)

        // A new folder is built from the same token to ask for the play request. The headers the
        // provider returns, which carry the folder's token, are copied onto the GET.
        val folder = PlexDriveProvider(client).createFolder(WebDAVToken("http://127.0.0.1:$port", "me", "tok"), null, hashMapOf(), true).getOrThrow()
        val request = PlexDriveProvider(client).getRequestInfo(folder, songs[1].url).getOrThrow()
        val bytes = client.get(request.url) { request.headers.forEach { (k, v) -> header(k, v) } }.readRawBytes()
        assertContentEquals(File(dir, "music/song2.mp3").readBytes(), bytes)
    }

    @Test
    fun `a wrong token ends the scan with nothing stored`() = runBlocking {
        scan("wrong")
        // Counts songs across the whole database, not just one folder's.
        assertEquals(0, db.lyricsDao().countAllSongs())
    }
}
