package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.aliyun.AliDriveProvider
import com.norvitix.puremusic.drive.aliyun.AliyunDrive
import com.norvitix.puremusic.drive.auth.DriveAuth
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
            val provider = AliDriveProvider(fx.client, fx.repository)
            DriveFactoryRegistry.addFactory(provider)
            val music = File(fx.dir, "Music")
            val made = provider.createFolder(token, null,
                hashMapOf("filePath" to "/Music", "rootFileId" to fx.standIn.idOf(music), "driveId" to "d2")).getOrThrow()
            val folder = made.copy(tokenJson = Json.encodeToString(token.copy(createTime = 0)))
            fx.folders[folder.id] = folder
            val engine = provider.createDriveEngine(folder) as AliyunDrive
            val files = engine.fetchItems(4, fx.audio, fx.listener)
            assertEquals(1, fx.standIn.grants["refresh_token"])
            assertEquals(listOf("/Music/a.mp3", "/Music/b.mp3", "/Music/c.flac"), files.map { it.parentPath }.sorted())
            val b = files.first { it.name == "b.mp3" }
            assertContentEquals(File(music, "b.mp3").readBytes(), fx.download(provider, folder, b.url!!))
        }
    }
}
