/*
 * Checks CloudDriveProvider and CloudDriveEngine against CloudStandInFixture. trade posts the
 * passport token request. After it the test follows the shared cloud path: make a folder row, age
 * its token, scan Music with one refresh, and download a file through the resolved request.
 */
package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.drive.DriveException
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.cloud.CloudDriveProvider.Companion.requestPassportToken
import com.norvitix.puremusic.drive.model.Auth2Token
import io.ktor.http.Parameters
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.io.File
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertIs

/** The QR-login cloud drive (type 16) against the cloud stand-in: sign-in code, refresh, folder scan, stream. */
class CloudDriveStandInTest {

    /**
     * Trades a sign-in code with an authorization_code grant carrying only the client id and the
     * code, with no secret or redirect address.
     */
    private suspend fun trade(fx: CloudStandInFixture, code: String): Result<Auth2Token> =
        requestPassportToken(fx.client, CloudDriveProvider.TOKEN_URL, Parameters.build {
            append("client_id", CloudDriveProvider.CLIENT_ID)
            append("code", code)
            append("grant_type", "authorization_code")
        })

    @Test
    fun signInScanAndStream() = runBlocking {
        CloudStandInFixture().use { fx ->
            // A refused code fails with the drive's own message.
            val wrong = assertIs<DriveException>(trade(fx, "expired").exceptionOrNull())
            // The exception message is the server's own text, unchanged.
            assertEquals("code or refresh token invalid", wrong.message)
            val token = trade(fx, fx.standIn.code).getOrThrow()
            val provider = CloudDriveProvider(fx.client, fx.repository)
            DriveFactoryRegistry.addFactory(provider)
            val music = File(fx.dir, "Music")
            val made = provider.createFolder(token, null,
                hashMapOf("filePath" to "/Music", "rootFileId" to fx.standIn.numberOf(music).toString())).getOrThrow()
            // An aged token, so the scan refreshes before listing.
            val folder = made.copy(tokenJson = Json.encodeToString(token.copy(createTime = 0)))
            // In the folder map so the refreshed token can be written back.
            fx.folders[folder.id] = folder
            val engine = provider.createDriveEngine(folder) as CloudDriveEngine
            val files = engine.fetchItems(4, fx.audio, fx.listener)
            assertEquals(1, fx.standIn.grants["refresh_token"])
            assertEquals(listOf("/Music/a.mp3", "/Music/b.mp3", "/Music/c.flac"), files.map { it.parentPath }.sorted())
            val c = files.first { it.name == "c.flac" }
            // c.flac's 1002 bytes must come back unchanged through the provider's stream request.
            assertContentEquals(File(music, "c.flac").readBytes(), fx.download(provider, folder, c.url!!))
        }
    }
}
