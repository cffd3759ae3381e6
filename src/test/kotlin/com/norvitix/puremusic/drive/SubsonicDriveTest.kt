/*
 * Runs Subsonic and Navidrome folder handling end to end against a StandInLibrary server, started
 * with each test and closed after it. Every test first turns a user name and password into a
 * folder row through a provider's createFolder, then passes that row on. Scans go to
 * SubsonicEngine with a DatabaseScanSink, while browsing goes through DriveHolder to SubsonicApi
 * or NavidromeMediaService. Those browse classes read the folder list from the global database, so
 * their tests point user.home at the server's temp folder first and restore it in a finally block.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.db.MainDatabase
import com.norvitix.puremusic.drive.api.NavidromeMediaService
import com.norvitix.puremusic.drive.api.SubsonicApi
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.navidrome.NavidromeDrive
import com.norvitix.puremusic.drive.subsonic.SubsonicDriveProvider
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.repository.DatabaseOpener
import io.ktor.client.request.get
import io.ktor.client.statement.readRawBytes
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import standin.subsonic.SubsonicStandIn
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFails
import kotlin.test.assertIs
import kotlin.test.assertTrue

/**
 * The Subsonic (type 8) and Navidrome (type 15) drives through the code the add-drive screen and
 * the library call, against the stand-in in stubs/subsonic over three tagged FLAC files: login with
 * the right and a wrong password, a scan into a fresh main database, browsing and a playlist through
 * [SubsonicApi]/[NavidromeMediaService], and a stored song's stream URL that downloads.
 */
class SubsonicDriveTest {
    /**
     * Built with each test instance, so under JUnit's default of one instance per test every test
     * gets its own server, folder and database files, and close shuts them down.
     */
    private val lib = StandInLibrary()
    /**
     * Scan reporter that ignores every callback; the scans here are checked only through what ends
     * up in the database.
     */
    private val reporter = object : ScanReporter() {
        override fun onStart() {}
        override fun onProgress(progress: Int, total: Int?) {}
        override fun onMessage(msg: String) {}
        override fun onFinished() {}
    }

    @AfterTest
    fun close() = lib.close()

    /**
     * Login for the running server with the library's user and the given password; the
     * wrong-password cases pass anything but StandInLibrary.PASSWORD.
     */
    private fun token(password: String) = WebDAVToken(lib.url, StandInLibrary.USER, password)

    @Test
    fun `adding either drive checks the password with the server`() = runBlocking {
        val subsonic = SubsonicDriveProvider(lib.client)
        // The last argument asks createFolder to check the login with the server, so getOrThrow
        // succeeding means the server took the password.
        assertEquals(8, subsonic.createFolder(token(StandInLibrary.PASSWORD), null, hashMapOf(), true).getOrThrow().type)
        val wrong = subsonic.createFolder(token("nope"), null, hashMapOf(), true)
        // A refused login comes back as a failed Result rather than a throw, and its message
        // starts with "40:".
        assertTrue(wrong.exceptionOrNull()!!.message!!.startsWith("40:"))
        val navidrome = NavidromeDrive(lib.client)
        assertEquals(15, navidrome.createFolder(token(StandInLibrary.PASSWORD), null, hashMapOf(), true).getOrThrow().type)
        assertTrue(navidrome.createFolder(token("nope"), null, hashMapOf(), true).isFailure)
    }

    @Test
    fun `scan stores the three songs and a stored song's stream URL downloads`() = runBlocking {
        val provider = SubsonicDriveProvider(lib.client)
        val folder = provider.createFolder(token(StandInLibrary.PASSWORD), null, hashMapOf(), true).getOrThrow()
        // A new main database file in this test's temp folder, closed in finally even when an
        // assertion fails.
        val db: MainDatabase = DatabaseOpener.openMainDatabase(File(lib.dir, "main.db").absolutePath)
        try {
            SubsonicEngine(lib.client, folder).scan(reporter, DatabaseScanSink(folder.id, db), 0, 0, null).getOrThrow()
            val songs = db.lyricsDao().getSongsSortedByTitle(10, 0)
            // Sorted by title, so index 1 below is "Night Drive", the song the server serves from
            // c.flac.
            assertEquals(listOf("First Light", "Night Drive", "Second Wind"), songs.map { it.title })
            assertEquals(listOf("Evening", "Morning"), db.albumDao().getAlbumsPage(10, 0).map { it.albumName }.sorted())
            // Three songs give two albums and two artists, so the sink merged rows that share an
            // album or artist.
            assertEquals(2, db.artistDao().getArtistCount())

            val request = provider.getRequestInfo(folder, songs[1].url).getOrThrow()
            // Equal bytes show the stored song's URL resolves to the raw file, sent with no extra
            // headers.
            assertContentEquals(File(lib.dir, "c.flac").readBytes(), lib.client.get(request.url).readRawBytes())
        } finally {
            db.close()
        }
    }

    @Test
    fun `a scan whose password the server no longer takes fails and stores nothing`() = runBlocking {
        // Same folder row, but its stored token now carries a password the server refuses.
        val folder = SubsonicDriveProvider(lib.client).createFolder(token(StandInLibrary.PASSWORD), null, hashMapOf(), true).getOrThrow()
            .copy(tokenJson = Json.encodeToString(token("changed")))
        val db: MainDatabase = DatabaseOpener.openMainDatabase(File(lib.dir, "main.db").absolutePath)
        try {
            // The scan's Result is not unwrapped here, so assertFails passes only when the scan
            // throws on the refused login.
            assertFails { SubsonicEngine(lib.client, folder).scan(reporter, DatabaseScanSink(folder.id, db), 0, 0, null) }
            // No song row reaches the database when the login is refused.
            assertEquals(0, db.lyricsDao().countAllSongs())
        } finally {
            db.close()
        }
    }

    @Test
    fun `the library browses albums, artists and genres and a created playlist is listed`() = runBlocking {
        // the global database (the folder list SubsonicApi reads) opens under user.home on first use
        val home = System.getProperty("user.home")
        // Restored in finally so the temp folder does not stay as user.home for other tests, even
        // when browse fails.
        System.setProperty("user.home", lib.dir.absolutePath)
        try { browse() } finally { System.setProperty("user.home", home) }
    }

    @Test
    fun `a Navidrome library logs in again once the restarted server refuses the old session`() = runBlocking {
        val home = System.getProperty("user.home")
        System.setProperty("user.home", lib.dir.absolutePath)
        try {
            // The service gets only the folder id, so the row must be added to DriveHolder first.
            val navidrome = NavidromeDrive(lib.client).createFolder(token(StandInLibrary.PASSWORD), null, hashMapOf(), true).getOrThrow()
            DriveHolder.drive.addFolder(navidrome)
            val service = NavidromeMediaService(navidrome.id, lib.client)
            assertEquals(3, service.getFolderItems(0, null, 10).getOrThrow().first.size)
            // a restarted server hands out new sessions only
            lib.server.stop()
            // Same directory, user, password and port, so only the server's remembered sessions
            // are lost.
            val restarted = SubsonicStandIn(lib.dir, StandInLibrary.USER, StandInLibrary.PASSWORD).start(lib.port)
            try {
                // The first call after the restart fails with a DriveHttpException carrying 401,
                // returned in the Result rather than thrown.
                assertEquals(401, assertIs<DriveHttpException>(service.getFolderItems(0, null, 10).exceptionOrNull()).code)
                // The very next call lists all three songs, so the refusal made the service log in
                // again.
                assertEquals(3, service.getFolderItems(0, null, 10).getOrThrow().first.size)
            } finally {
                restarted.stop()
            }
        } finally {
            System.setProperty("user.home", home)
        }
    }

    private suspend fun browse() {
        val subsonic = SubsonicDriveProvider(lib.client).createFolder(token(StandInLibrary.PASSWORD), null, hashMapOf(), true).getOrThrow()
        DriveHolder.drive.addFolder(subsonic)
        val api = SubsonicApi(subsonic.id, lib.client)

        // The page is cast to a Pair whose first element holds the albums.
        val albums = api.getAlbumsPage(0, null, 10).getOrThrow() as Pair<*, *>
        // Compared unsorted, so the API's album order is checked; artists and genres below are
        // sorted first.
        assertEquals(listOf("Evening", "Morning"), (albums.first as List<*>).map { (it as ShowAlbum).album.albumName })
        assertEquals(listOf("Ada Tone", "Bo Pulse"), api.getArtistsPage(null, 10).getOrThrow().first.map { it.artist.name }.sorted())
        assertEquals(listOf("Ambient", "Synthwave"), api.getGenresPage(null, 10).getOrThrow().first.map { it.genre.name }.sorted())

        val created = api.createPlaylist("Road Trip", subsonic.id, null).getOrThrow()
        assertEquals(listOf("Road Trip"), api.getPlaylistItems(null, 0, 10).getOrThrow().first.map { it.playlistEntity.playlistName })
        // single() also checks the server holds exactly one playlist, the one just created.
        assertEquals(created.playListId, api.getPlaylistItems(null, 0, 10).getOrThrow().first.single().playlistEntity.playListId)

        // A second row for the same server, given id subsonic.id + 1 so the two rows are separate
        // DriveHolder entries.
        val navidrome = NavidromeDrive(lib.client).createFolder(token(StandInLibrary.PASSWORD), null, hashMapOf(), true).getOrThrow()
            .copy(id = subsonic.id + 1)
        DriveHolder.drive.addFolder(navidrome)
        val songs = NavidromeMediaService(navidrome.id, lib.client).getFolderItems(0, null, 10).getOrThrow().first
        assertEquals(listOf("First Light", "Night Drive", "Second Wind"), songs.map { it.song.title })
    }
}
