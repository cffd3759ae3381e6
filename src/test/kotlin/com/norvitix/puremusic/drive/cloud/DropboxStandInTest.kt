package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.dropbox.DropboxDriveEngine
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.readRawBytes
import io.ktor.http.HttpHeaders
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
            val token = DriveAuth.requestAccessToken(fx.client, "https://www.dropbox.com/oauth2/token", fx.standIn.code,
                "https://auth-redirect.example/dropbox", "YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET").getOrThrow()
            val folder = Folder(8, 4, 0, "Dropbox", "", "", Json.encodeToString(token.copy(createTime = 0)),
                """{"filePath":"/Music"}""", true, false, false)
            fx.folders[8] = folder
            val engine = DropboxDriveEngine(folder, fx.client, fx.repository)
            val files = engine.fetchItems(4, fx.audio, fx.listener)
            assertEquals(1, fx.standIn.grants["refresh_token"])
            assertEquals(listOf("/Music/a.mp3", "/Music/b.mp3", "/Music/c.flac"), files.map { it.parentPath }.sorted())
            val c = files.first { it.name == "c.flac" }
            val bytes = fx.client.get(c.url!!) { header(HttpHeaders.Authorization, "Bearer ${engine.token.accessToken}") }.readRawBytes()
            assertContentEquals(File(fx.dir, "Music/c.flac").readBytes(), bytes)
        }
    }
}
