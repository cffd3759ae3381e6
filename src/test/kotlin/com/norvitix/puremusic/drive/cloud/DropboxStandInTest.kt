/*
 * Checks DropboxDrive and DropboxDriveEngine against CloudStandInFixture along the shared cloud
 * path. A sign-in code gives the token and the folder is named by path. The scan refreshes an aged
 * token exactly once, and c.flac is downloaded through the resolved request.
 */
package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.dropbox.DropboxDrive
import com.norvitix.puremusic.drive.dropbox.DropboxDriveEngine
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.io.File
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals

/** Dropbox (type 4) against the cloud stand-in: sign-in code, refresh, folder scan, stream. */
class DropboxStandInTest {

    @Test
    fun signInScanAndStream() = runBlocking {
        CloudStandInFixture().use { fx ->
            val provider = DropboxDrive(fx.client, fx.repository)
            DriveFactoryRegistry.addFactory(provider)
            val token = DriveAuth.requestAccessToken(fx.client, DropboxDrive.TOKEN_URL, fx.standIn.code,
                DropboxDrive.REDIRECT_URI, DropboxDrive.CLIENT_ID, DropboxDrive.CLIENT_SECRET).getOrThrow()
            // Only filePath names the folder.
            val made = provider.createFolder(token, null, hashMapOf("filePath" to "/Music")).getOrThrow()
            // createTime = 0 forces the one refresh the assertion below counts.
            val folder = made.copy(tokenJson = Json.encodeToString(token.copy(createTime = 0)))
            // In the folder map so the refreshed token can be saved.
            fx.folders[folder.id] = folder
            val engine = provider.createDriveEngine(folder) as DropboxDriveEngine
            val files = engine.fetchItems(4, fx.audio, fx.listener)
            assertEquals(1, fx.standIn.grants["refresh_token"])
            assertEquals(listOf("/Music/a.mp3", "/Music/b.mp3", "/Music/c.flac"), files.map { it.parentPath }.sorted())
            val c = files.first { it.name == "c.flac" }
            // c.flac's 1002 bytes must come back unchanged.
            assertContentEquals(File(fx.dir, "Music/c.flac").readBytes(), fx.download(provider, folder, c.url!!))
        }
    }
}
