package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.googledrive.GoogleDriveSource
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

/** Google Drive (type 5) against the cloud stand-in: sign-in code, refresh, folder scan, stream. */
class GoogleDriveStandInTest {

    @Test
    fun signInScanAndStream() = runBlocking {
        CloudStandInFixture().use { fx ->
            val token = DriveAuth.requestAccessToken(fx.client, "https://oauth2.googleapis.com/token", fx.standIn.code,
                "https://auth-redirect.example/google", "YOUR_GOOGLE_CLIENT_ID", "YOUR_GOOGLE_CLIENT_SECRET").getOrThrow()
            val music = File(fx.dir, "Music")
            val folder = Folder(9, 5, 0, "Google Drive", "", "", Json.encodeToString(token.copy(createTime = 0)),
                """{"filePath":"/Music","rootFileId":"${fx.standIn.idOf(music)}"}""", true, false, false)
            fx.folders[9] = folder
            val engine = GoogleDriveSource(folder, fx.client, fx.repository)
            val files = engine.fetchItems(4, fx.audio, fx.listener)
            assertEquals(1, fx.standIn.grants["refresh_token"])
            assertEquals(listOf("a.mp3", "b.mp3", "c.flac"), files.map { it.name }.sorted())
            val a = files.first { it.name == "a.mp3" }
            val bytes = fx.client.get(a.url!!) { header(HttpHeaders.Authorization, "Bearer ${engine.token.accessToken}") }.readRawBytes()
            assertContentEquals(File(music, "a.mp3").readBytes(), bytes)
        }
    }
}
