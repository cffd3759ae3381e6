package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.pan123.Pan123DriveEngine
import com.norvitix.puremusic.drive.pan123.Pan123DriveProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.io.File
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals

/** 123pan (type 17) against the cloud stand-in: sign-in code, refresh, folder scan, stream. */
class Pan123StandInTest {

    @Test
    fun signInScanAndStream() = runBlocking {
        // The resolved download address is cached in the main database.
        openMainDatabaseInTempHome()
        CloudStandInFixture().use { fx ->
            val token = DriveAuth.requestAccessToken(fx.client, "https://open-api.123pan.com/api/v1/oauth2/access_token",
                fx.standIn.code, "exampleapp://oauth-callback/123drive", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET").getOrThrow()
            val provider = Pan123DriveProvider(fx.client, fx.repository)
            DriveFactoryRegistry.addFactory(provider)
            val music = File(fx.dir, "Music")
            val made = provider.createFolder(token, null,
                hashMapOf("filePath" to "/Music", "rootFileId" to fx.standIn.numberOf(music).toString())).getOrThrow()
            // The account's nickname names the folder.
            assertEquals("Demo", made.desc)
            val folder = made.copy(tokenJson = Json.encodeToString(token.copy(createTime = 0)))
            fx.folders[folder.id] = folder
            val engine = provider.createDriveEngine(folder) as Pan123DriveEngine
            val files = engine.fetchItems(4, fx.audio, fx.listener)
            assertEquals(1, fx.standIn.grants["refresh_token"])
            assertEquals(listOf("a.mp3", "b.mp3", "c.flac"), files.map { it.name }.sorted())
            val b = files.first { it.name == "b.mp3" }
            assertContentEquals(File(music, "b.mp3").readBytes(), fx.download(provider, folder, b.url!!))
        }
    }
}
