package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.baidu.BaiduDriveEngine
import com.norvitix.puremusic.drive.baidu.BaiduDriveProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.io.File
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals

/** Baidu pan (type 7) against the cloud stand-in: sign-in code, refresh, folder scan, stream. */
class BaiduStandInTest {

    @Test
    fun signInScanAndStream() = runBlocking {
        // The resolved download address is cached in the main database.
        openMainDatabaseInTempHome()
        CloudStandInFixture().use { fx ->
            val token = DriveAuth.requestAccessToken(fx.client, BaiduDriveProvider.TOKEN_URL, fx.standIn.code,
                BaiduDriveProvider.REDIRECT_URI, BaiduDriveProvider.CLIENT_ID, BaiduDriveProvider.CLIENT_SECRET).getOrThrow()
            val provider = BaiduDriveProvider(fx.client, fx.repository)
            DriveFactoryRegistry.addFactory(provider)
            val music = File(fx.dir, "Music")
            val made = provider.createFolder(token, null, hashMapOf("filePath" to "/Music")).getOrThrow()
            val folder = made.copy(tokenJson = Json.encodeToString(token.copy(createTime = 0)))
            fx.folders[folder.id] = folder
            val engine = provider.createDriveEngine(folder) as BaiduDriveEngine
            val files = engine.fetchItems(4, fx.audio, fx.listener)
            assertEquals(1, fx.standIn.grants["refresh_token"])
            assertEquals(listOf("/Music/a.mp3", "/Music/b.mp3", "/Music/c.flac"), files.map { it.parentPath }.sorted())
            val b = files.first { it.name == "b.mp3" }
            assertContentEquals(File(music, "b.mp3").readBytes(), fx.download(provider, folder, b.url!!))
        }
    }
}
