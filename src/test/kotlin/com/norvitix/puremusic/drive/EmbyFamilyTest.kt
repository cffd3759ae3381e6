/*
 * Runs one scenario, runFamily, against EmbyStandIn for two providers, EmbyDrive and
 * JellyfinDriveProvider. Before each test three tagged files are copied into the JUnit temp
 * directory, the server starts on the instance's free port, and new global and main databases are
 * opened; afterwards the server, client and both databases are closed. runFamily checks login, the
 * scan into the main database, playlist edits on the server and streaming, in that order, and each
 * step uses the folder or songs the previous step produced.
 */
package com.norvitix.puremusic.drive

import androidx.room.RoomDatabase
import com.norvitix.puremusic.db.GlobalDatabase
import com.norvitix.puremusic.db.MainDatabase
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.emby.EmbyDrive
import com.norvitix.puremusic.drive.jellyfin.JellyfinDriveProvider
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.repository.DatabaseOpener
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.readRawBytes
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import stubs.emby.EmbyStandIn
import java.io.File
import java.net.ServerSocket
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * The Emby (type 10) and Jellyfin (type 9) drives as the add-drive screens reach them, against the
 * Emby stand-in in stubs/emby over three tiny tagged files: a folder is created through the
 * provider with a wrong and a right password, the engine scans into a main database through
 * [DatabaseScanSink], a playlist is created, filled, renamed and emptied on the server, and a song's stream
 * request from the provider downloads the file's bytes.
 */
class EmbyFamilyTest {
    @TempDir
    lateinit var dir: File
    private lateinit var music: File
    private lateinit var standIn: EmbyStandIn
    private lateinit var server: io.ktor.server.engine.EmbeddedServer<*, *>
    private lateinit var global: GlobalDatabase
    private lateinit var main: MainDatabase
    /**
     * The port is chosen once per test instance, and JUnit builds a new instance for each test.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private val url = "http://127.0.0.1:$port"
    private val client = HttpClient(OkHttp) {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; explicitNulls = false }) }
    }

    @BeforeEach
    fun start() {
        music = File(dir, "music").apply { mkdirs() }
        for (name in listOf("tiny.flac", "tiny-vorbis.ogg", "tiny.m4a")) {
            File(music, name).writeBytes(javaClass.getResourceAsStream("/metadata/$name")!!.readBytes())
        }
        standIn = EmbyStandIn(music, "demo", "secret")
        server = standIn.start(port)
        global = DatabaseOpener.openGlobalDatabase(File(dir, "global.db").absolutePath, object : RoomDatabase.Callback() {})
        main = DatabaseOpener.openMainDatabase(File(dir, "main.db").absolutePath)
    }

    @AfterEach
    fun stop() {
        server.stop()
        client.close()
        main.close()
        global.close()
    }

    private fun runFamily(type: Int, make: (FolderRepository) -> DriveProvider) = runBlocking {
        // The provider gets the same repository from which the stored folder is read back below.
        val folders = FolderRepository(global.folderDao())
        val provider = make(folders)
        DriveFactoryRegistry.addFactory(provider)

        val wrong = provider.createFolder(WebDAVToken(url, "demo", "nope"), null, hashMapOf(), true)
        // A bad login comes back as a failed Result carrying the server's message, not as a thrown
        // exception.
        assertEquals("username or password error", wrong.exceptionOrNull()?.message)
        val folder: Folder = provider.createFolder(WebDAVToken(url, "demo", "secret"), null, hashMapOf(), true).getOrThrow()
        assertEquals(type, folder.type)
        // The folder is stored before the scan, because the tokenJson check below reads it back
        // from the repository.
        folders.addFolder(folder)

        val engine = provider.createDriveEngine(folder) as DriveLoader
        val reporter = object : ScanReporter() {
            override fun onStart() {}
            override fun onProgress(progress: Int, total: Int?) {}
            override fun onMessage(msg: String) {}
            override fun onFinished() {}
        }
        // The scan writes into main through DatabaseScanSink tagged with the folder id, and
        // getOrThrow fails the test on any scan error.
        engine.scan(reporter, DatabaseScanSink(folder.id, main), 0, 0, null).getOrThrow()
        val songs = main.lyricsDao().getSongsSortedByTitle(10, 0)
        assertEquals(3, songs.size)
        assertTrue(songs.all { it.sourceId == folder.id })
        // The server's run time (100 ns ticks) is stored in milliseconds.
        assertEquals(standIn.tracks.map { it.durationMs }.sorted(), songs.map { it.duration }.sorted())
        // The three files share one album, artist and genre, so each list has a single entry. The
        // durations above are compared sorted because the row order need not follow the server's
        // track order.
        assertEquals(listOf("B"), main.albumDao().searchAlbums("%").map { it.albumName })
        assertEquals(listOf("A"), main.artistDao().searchArtists("%").map { it.name })
        assertEquals(listOf("Rock"), main.songCoverDao().getGenresPage(0, 10).map { it.name })
        // The token the login gave is kept on the stored folder.
        assertTrue(folders.getFolder(folder.id)!!.tokenJson != folder.tokenJson)

        // With one argument createPlaylist makes a playlist; with a song's extendId and the
        // playlist's serverId it adds that song to the playlist.
        val playlist = engine.createPlaylist("Road trip").getOrThrow()
        engine.createPlaylist(songs.first().extendId, playlist.serverId).getOrThrow()
        engine.renamePlaylist(playlist.serverId, "Trip").getOrThrow()
        // Removing finds the entry the add made; a second removal finds none.
        engine.removeSongFromPlaylist(playlist.serverId, songs.first().extendId).getOrThrow()
        assertEquals("PlaylistItemId not found",
            engine.removeSongFromPlaylist(playlist.serverId, songs.first().extendId).exceptionOrNull()?.message)

        // All three songs share the title "T", so songs.first() may be any of the files, which is
        // why the bytes are matched against any file in music.
        val song = songs.first()
        val request = (provider.getRequestInfo(folder, song.url).getOrThrow() as UploadRequest)
        val response = client.get(request.url) { request.headers.forEach { (k, v) -> header(k, v) } }
        val bytes = response.readRawBytes()
        assertEquals(200, response.status.value)
        assertTrue(music.listFiles()!!.any { it.readBytes().contentEquals(bytes) })
    }

    @Test
    fun embyDrive() = runFamily(10) { EmbyDrive(client, it) }

    /**
     * The Jellyfin provider runs against the same EmbyStandIn and must produce a folder of type 9.
     */
    @Test
    fun jellyfinDrive() = runFamily(9) { JellyfinDriveProvider(client, it) }
}
