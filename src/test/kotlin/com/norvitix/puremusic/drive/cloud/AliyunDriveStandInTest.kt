package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.aliyun.AliyunDrive
import com.norvitix.puremusic.drive.auth.DriveAuth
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
import kotlin.test.assertIs

/** Aliyun drive (type 6) against the cloud stand-in: JSON sign-in, refresh, folder scan, stream. */
class AliyunDriveStandInTest {

    @Test
    fun signInScanAndStream() = runBlocking {
        CloudStandInFixture().use { fx ->
            val wrong = DriveAuth.requestAccessTokenJson(fx.client, AliyunDrive.TOKEN_URL, "expired", AliyunDrive.REDIRECT_URI,
                AliyunDrive.CLIENT_ID, AliyunDrive.CLIENT_SECRET)
            assertEquals(400, assertIs<DriveHttpException>(wrong.exceptionOrNull()).code)
            val token = DriveAuth.requestAccessTokenJson(fx.client, AliyunDrive.TOKEN_URL, fx.standIn.code, AliyunDrive.REDIRECT_URI,
                AliyunDrive.CLIENT_ID, AliyunDrive.CLIENT_SECRET).getOrThrow()
            val music = File(fx.dir, "Music")
            val folder = Folder(10, 6, 0, "Aliyun", "", "", Json.encodeToString(token.copy(createTime = 0)),
                """{"filePath":"/Music","rootFileId":"${fx.standIn.idOf(music)}","driveId":"d2"}""", true, false, false)
            fx.folders[10] = folder
            val engine = AliyunDrive(folder, fx.client, fx.repository)
            val files = engine.fetchItems(4, fx.audio, fx.listener)
            assertEquals(1, fx.standIn.grants["refresh_token"])
            assertEquals(listOf("/Music/a.mp3", "/Music/b.mp3", "/Music/c.flac"), files.map { it.parentPath }.sorted())
            val b = files.first { it.name == "b.mp3" }
            val bytes = fx.client.get(b.url!!) { header(HttpHeaders.Authorization, "Bearer ${engine.token.accessToken}") }.readRawBytes()
            assertContentEquals(File(music, "b.mp3").readBytes(), bytes)
        }
    }
}
