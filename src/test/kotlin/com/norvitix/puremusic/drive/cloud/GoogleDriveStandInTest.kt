/*
 * Checks GoogleDriveFactory and GoogleDriveSource against CloudStandInFixture. A sign-in code
 * gives the token, and the folder row has type 5 and points at Music by file id. The scan uses one
 * token refresh, and a.mp3 is downloaded through the resolved request.
 */
package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.googledrive.GoogleDriveFactory
import com.norvitix.puremusic.drive.googledrive.GoogleDriveSource
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.io.File
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals

/** Google Drive (type 5) against the cloud stand-in: sign-in code, refresh, folder scan, stream. */
class GoogleDriveStandInTest {

    @Test
    fun signInScanAndStream() = runBlocking {
        CloudStandInFixture().use { fx ->
            val provider = GoogleDriveFactory(fx.client, fx.repository)
            DriveFactoryRegistry.addFactory(provider)
            val token = DriveAuth.requestAccessToken(fx.client, GoogleDriveFactory.TOKEN_URL, fx.standIn.code,
                GoogleDriveFactory.REDIRECT_URI, GoogleDriveFactory.CLIENT_ID, GoogleDriveFactory.CLIENT_SECRET).getOrThrow()
            val music = File(fx.dir, "Music")
            // Both filePath and the server's id for Music are given.
            val made = provider.createFolder(token, null, hashMapOf("filePath" to "/Music", "rootFileId" to fx.standIn.idOf(music))).getOrThrow()
            assertEquals(5, made.type)
            // A token saved an hour and more ago: the scan refreshes it first.
            val folder = made.copy(tokenJson = Json.encodeToString(token.copy(createTime = 0)))
            // Stored in the folder map so the refreshed token's write-back finds the row.
            fx.folders[folder.id] = folder
            val engine = provider.createDriveEngine(folder) as GoogleDriveSource
            val files = engine.fetchItems(4, fx.audio, fx.listener)
            // One refresh grant for the whole scan.
            assertEquals(1, fx.standIn.grants["refresh_token"])
            // Only names are compared here, where the other drives check parentPath.
            assertEquals(listOf("a.mp3", "b.mp3", "c.flac"), files.map { it.name }.sorted())
            val a = files.first { it.name == "a.mp3" }
            // a.mp3's 1000 bytes must match exactly.
            assertContentEquals(File(music, "a.mp3").readBytes(), fx.download(provider, folder, a.url!!))
        }
    }
}
