package com.norvitix.puremusic.media.compose.drivescan

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DatabaseScanSink
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.aliyun.AliDriveProvider
import com.norvitix.puremusic.drive.aliyun.AliyunDrive
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.dropbox.DropboxDrive
import com.norvitix.puremusic.drive.cloud.CloudStandInFixture
import com.norvitix.puremusic.drive.cloud.openMainDatabaseInTempHome
import com.norvitix.puremusic.drive.onedrive.OneDriveConfig
import com.norvitix.puremusic.drive.onedrive.OneDriveDriver
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.database.DatabaseHolder
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * A OneDrive folder (type 3, on the cloud stand-in) of three songs made with ffmpeg, tagged
 * title/artist/album and named "artist - title" in a folder named after the album, scanned by
 * [DriveFolderScanner] and stored through [DatabaseScanSink]; the songs, their album and artist
 * are then read back through [MusicRepository]. The stand-in's Graph items carry no `audio` facet,
 * so the scan takes title and artist from the file names (the folder's rule "artist - name") and
 * the album from the folder, which here agree with the tags.
 */
class DriveFolderScannerTest {

    /**
     * A reporter that ignores every event, since the tests only look at what reaches the database.
     */
    private val reporter = object : ScanReporter() {
        override fun onStart() {}
        override fun onProgress(progress: Int, total: Int?) {}
        override fun onMessage(msg: String) {}
        override fun onFinished() {}
    }

    @Test
    fun `a drive folder of three tagged songs is scanned into the library`() = runBlocking {
        CloudStandInFixture().use { fx ->
            val music = File(fx.dir, "Music")
            // The fixture's stock files are removed so only the generated songs are scanned.
            music.listFiles()!!.forEach { it.delete() }
            val albumDir = File(music, "Harbour Lights").apply { mkdirs() }
            for (i in 1..3) {
                val p = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=0.2",
                    "-ar", "8000", "-metadata", "title=Tide Song $i", "-metadata", "artist=Ana Ray",
                    "-metadata", "album=Harbour Lights", File(albumDir, "Ana Ray - Tide Song $i.mp3").path)
                    .inheritIO().start()
                assertEquals(0, p.waitFor())
            }
            openMainDatabaseInTempHome()
            val repo = MusicRepository.getInstance()

            val token = DriveAuth.requestAccessToken(fx.client, "https://login.microsoftonline.com/common/oauth2/v2.0/token",
                fx.standIn.code, "https://auth-redirect.example/onedrive", OneDriveConfig.clientId, null).getOrThrow()
            val provider = OneDriveDriver(fx.client, fx.repository)
            DriveFactoryRegistry.addFactory(provider)
            val made = provider.createFolder(token, null,
                hashMapOf("filePath" to "/Music", "rootFileId" to fx.standIn.idOf(music), "driveId" to "me-drive")).getOrThrow()
            // The folder's settings: file names read as "artist - title", drive metadata allowed.
            val ext = Json.parseToJsonElement(made.extJson).jsonObject +
                mapOf("nameFormatRule" to JsonPrimitive("artist - name"), "allowReadDriveMetadata" to JsonPrimitive("true"))
            val folder = made.copy(extJson = JsonObject(ext).toString())
            fx.folders[folder.id] = folder

            // The scan reads the folder by id, so it must already be in fx.folders, as stored just
            // above.
            val scanned = DriveFolderScanner.scanFolder(folder, null, reporter, repo.recordStore)
            // saveSong returns a Result, and getOrThrow makes a failed save fail the test.
            DatabaseScanSink(folder.id, DatabaseHolder.database()).saveSong(scanned).getOrThrow()

            @Suppress("UNCHECKED_CAST")
            val songs = (repo.searchSongs("Tide Song %") as List<Song>).sortedBy { it.title }
            assertEquals(listOf("Tide Song 1", "Tide Song 2", "Tide Song 3"), songs.map { it.title })
            // Every song records the scanned folder's id as its source.
            assertEquals(setOf(folder.id), songs.map { it.sourceId }.toSet())
            assertEquals(1, songs.map { it.albumId }.distinct().size)
            // The album is named from the song's parent folder.
            assertEquals("Harbour Lights", repo.getAlbum(songs[0].albumId)!!.albumName)
            val artists = repo.getArtistsByAlbumId(songs[0].albumId)
            assertEquals(listOf("Ana Ray"), artists.map { it.name })
            // The library database is shared by the test run: leave it as it was.
            songs.forEach { repo.deleteSong(it.id) }
            repo.deleteAlbum(songs[0].albumId)
            artists.forEach { repo.deleteArtist(it.id) }
        }
    }

    /** Scans [made] (names read as "artist - name", drive metadata allowed) into the library; gives its songs. */
    private suspend fun scanAndStore(fx: CloudStandInFixture, provider: DriveProvider, made: Folder): List<Song> {
        DriveFactoryRegistry.addFactory(provider)
        val ext = Json.parseToJsonElement(made.extJson).jsonObject +
            mapOf("nameFormatRule" to JsonPrimitive("artist - name"), "allowReadDriveMetadata" to JsonPrimitive("true"))
        val folder = made.copy(extJson = JsonObject(ext).toString())
        fx.folders[folder.id] = folder
        val repo = MusicRepository.getInstance()
        DatabaseScanSink(folder.id, DatabaseHolder.database()).saveSong(
            DriveFolderScanner.scanFolder(folder, null, reporter, repo.recordStore)).getOrThrow()
        @Suppress("UNCHECKED_CAST")
        return (repo.searchSongs("Tide Song %") as List<Song>).filter { it.sourceId == folder.id }.sortedBy { it.title }
    }

    /** Removes the songs with their album and artists; gives the album name and artist names. */
    private suspend fun removeAll(songs: List<Song>): Pair<String?, List<String>> {
        val repo = MusicRepository.getInstance()
        val album = repo.getAlbum(songs[0].albumId)?.albumName
        val artists = repo.getArtistsByAlbumId(songs[0].albumId)
        songs.forEach { DatabaseHolder.repositories.albumRepository.getFormat(it.id); repo.deleteSong(it.id) }
        repo.deleteAlbum(songs[0].albumId)
        artists.forEach { repo.deleteArtist(it.id) }
        return album to artists.map { it.name }
    }

    @Test
    fun `an Aliyun folder takes title, album, duration and format from the drive's preview metadata`() = runBlocking {
        CloudStandInFixture().use { fx ->
            val music = File(fx.dir, "Music")
            music.listFiles()!!.forEach { it.delete() }
            // Titles and folder that disagree with the tags: the drive's metadata (the tags) wins.
            val dir = File(music, "Misc").apply { mkdirs() }
            for (i in 1..3) {
                // One-second tones, with file names "Track n" and a folder "Misc" that disagree
                // with the tags.
                val p = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                    "-metadata", "title=Tide Song $i", "-metadata", "artist=Ana Ray", "-metadata", "album=Harbour Lights",
                    File(dir, "Ana Ray - Track $i.mp3").path).inheritIO().start()
                assertEquals(0, p.waitFor())
            }
            openMainDatabaseInTempHome()
            val token = DriveAuth.requestAccessTokenJson(fx.client, AliyunDrive.TOKEN_URL, fx.standIn.code, AliyunDrive.REDIRECT_URI,
                AliyunDrive.CLIENT_ID, AliyunDrive.CLIENT_SECRET).getOrThrow()
            val provider = AliDriveProvider(fx.client, fx.repository)
            // Aliyun needs a driveId in addition to the root folder id.
            val made = provider.createFolder(token, null,
                hashMapOf("filePath" to "/Music", "rootFileId" to fx.standIn.idOf(music), "driveId" to "d2")).getOrThrow()

            val songs = scanAndStore(fx, provider, made)
            assertEquals(listOf("Tide Song 1", "Tide Song 2", "Tide Song 3"), songs.map { it.title })
            // Seconds as text ("1.045") become milliseconds.
            songs.forEach { assertTrue(it.duration in 900..1200, "${it.duration}") }
            val format = DatabaseHolder.repositories.albumRepository.getFormat(songs[0].id)
            // The format row for the song records "mp3" as its mimeType.
            assertEquals("mp3", format!!.mimeType)
            assertEquals("Harbour Lights" to listOf("Ana Ray"), removeAll(songs))
        }
    }

    @Test
    fun `a Dropbox folder (a drive of plain files) is scanned from the file and folder names`() = runBlocking {
        CloudStandInFixture().use { fx ->
            val music = File(fx.dir, "Music")
            music.listFiles()!!.forEach { it.delete() }
            val dir = File(music, "Harbour Lights").apply { mkdirs() }
            // Each file is 100 zero bytes rather than audio, so only the names can give title,
            // artist and album.
            for (i in 1..3) File(dir, "Ana Ray - Tide Song $i.mp3").writeBytes(ByteArray(100))
            openMainDatabaseInTempHome()
            val provider = DropboxDrive(fx.client, fx.repository)
            val token = DriveAuth.requestAccessToken(fx.client, DropboxDrive.TOKEN_URL, fx.standIn.code,
                DropboxDrive.REDIRECT_URI, DropboxDrive.CLIENT_ID, DropboxDrive.CLIENT_SECRET).getOrThrow()
            // Dropbox is given only the path, with no root id or drive id.
            val made = provider.createFolder(token, null, hashMapOf("filePath" to "/Music")).getOrThrow()

            val songs = scanAndStore(fx, provider, made)
            assertEquals(listOf("Tide Song 1", "Tide Song 2", "Tide Song 3"), songs.map { it.title })
            assertEquals(1, songs.map { it.albumId }.distinct().size)
            val (album, artists) = removeAll(songs)
            // Only the album name's last part: see the first test.
            assertEquals("Harbour Lights", album!!.substringAfterLast('/'))
            assertEquals(listOf("Ana Ray"), artists)
        }
    }
}
