package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.onedrive.OneDriveClient
import com.norvitix.puremusic.drive.onedrive.OneDriveConfig
import com.norvitix.puremusic.drive.onedrive.OneDriveDriver
import com.norvitix.puremusic.drive.onedrive.OneDriveSource
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.readRawBytes
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** OneDrive (type 3) against the cloud stand-in: sign-in code, refresh, folder scan, stream. */
class OneDriveStandInTest {
    private val tokenUrl = "https://login.microsoftonline.com/common/oauth2/v2.0/token"

    @Test
    fun signInScanAndStream() = runBlocking {
        CloudStandInFixture().use { fx ->
            val token = DriveAuth.requestAccessToken(fx.client, tokenUrl, fx.standIn.code,
                "https://auth-redirect.example/onedrive", OneDriveConfig.clientId, OneDriveConfig.getClientSecret()).getOrThrow()
            val provider = OneDriveDriver(fx.client, fx.repository)
            // The provider is registered before the folder is scanned, so code that finds drives
            // through DriveFactoryRegistry reaches this instance.
            DriveFactoryRegistry.addFactory(provider)
            val music = File(fx.dir, "Music")
            val made = provider.createFolder(token, null,
                hashMapOf("filePath" to "/Music", "rootFileId" to fx.standIn.idOf(music), "driveId" to "me-drive")).getOrThrow()
            // The signed-in account (Graph's /me) names the folder.
            assertEquals("demo@standin.invalid", made.desc)
            // A token saved an hour and more ago: the scan refreshes it first.
            val folder = made.copy(tokenJson = Json.encodeToString(token.copy(createTime = 0)))
            // The folder copy holding the old token is stored by id in the fixture's folder map
            // before the engine is built from it.
            fx.folders[folder.id] = folder
            val source = provider.createDriveEngine(folder) as OneDriveSource
            // Only audio comes back: cover.jpg is in the folder but is absent from the names
            // checked below.
            val files = source.fetchItems(4, fx.audio, fx.listener)
            // One refresh grant for the whole scan: the old token is refreshed once, not once per
            // request.
            assertEquals(1, fx.standIn.grants["refresh_token"])
            // The engine keeps the refreshed token, which has a new access token and a non-zero
            // creation time.
            assertTrue(source.token.accessToken != token.accessToken && source.token.createTime > 0)
            assertEquals(listOf("a.mp3", "b.mp3", "c.flac"), files.map { it.name }.sorted())
            val b = files.first { it.name == "b.mp3" }
            assertEquals("/Music/b.mp3", b.parentPath)
            // The key is the drive type and the file id joined by a dash, for example "3-"
            // followed by the id.
            assertEquals("3-${b.fileId}", b.key)
            // getRequestInfo turns the file's url into an address plus headers that a plain GET
            // can send.
            val info = provider.getRequestInfo(folder, b.url!!).getOrThrow()
            val part = fx.client.get(info.url) {
                info.headers.forEach { (k, v) -> header(k, v) }
                // HTTP ranges include both ends, so bytes=10-19 is ten bytes. That matches
                // copyOfRange(10, 20), whose end is exclusive.
                header(HttpHeaders.Range, "bytes=10-19")
            }
            assertEquals(HttpStatusCode.PartialContent, part.status)
            assertContentEquals(File(music, "b.mp3").readBytes().copyOfRange(10, 20), part.readRawBytes())
        }
    }

    @Test
    fun wrongCodeIsAFailureWithTheStatus() = runBlocking {
        CloudStandInFixture().use { fx ->
            val result = DriveAuth.requestAccessToken(fx.client, tokenUrl, "wrong", "https://auth-redirect.example/onedrive",
                OneDriveConfig.clientId, null)
            // A rejected code gives a failed Result holding DriveHttpException rather than a
            // thrown exception, and its message carries the status 400.
            val e = assertIs<DriveHttpException>(result.exceptionOrNull())
            assertEquals("http error 400", e.message)
        }
    }

    @Test
    fun backupUploadIsListedInItsFolder() = runBlocking {
        CloudStandInFixture().use { fx ->
            val token = DriveAuth.requestAccessToken(fx.client, tokenUrl, fx.standIn.code,
                "https://auth-redirect.example/onedrive", OneDriveConfig.clientId, null).getOrThrow()
            val client = OneDriveClient(7, token, fx.client)
            // Listing starts at the root (null parent) with page size 100 and no continuation
            // link. Each call returns the listing and the next link.
            val music = client.createFolder(null, false, 100, null).first.simpleDriveFiles.single { it.fileName == "Music" }
            // The backup hands the drive its folder's ids; the file keeps its own name.
            val backup = File(Files.createTempDirectory("pm-pbak").toFile(), "music.pbak").apply { writeText("backup") }
            // resolveFileLink uploads the local file into the folder given by Music's fileId and
            // extendId1.
            client.resolveFileLink(backup.path, music.fileId, music.extendId1).getOrThrow()
            // With a page size of 2, the first page holds a.mp3 and b.mp3, and next points at the
            // rest.
            val (listed, next) = client.createFolder(music, false, 2, null)
            assertEquals("/Music", listed.path)
            assertEquals(listOf("/Music/a.mp3", "/Music/b.mp3"), listed.simpleDriveFiles.map { it.filePath })
            // The next link keeps the page size: two more pages of two and one.
            val second = client.createFolder(music, false, 100, next)
            val third = client.createFolder(music, false, 100, second.second)
            assertEquals(listOf("c.flac", "cover.jpg", "music.pbak"), (second.first.simpleDriveFiles + third.first.simpleDriveFiles).map { it.fileName })
            // A null link after the last page ends the paging.
            assertEquals(null, third.second)
            // The upload reached disk inside Music under the backup's own file name.
            assertEquals("backup", File(fx.dir, "Music/music.pbak").readText())
        }
    }
}
