/*
 * Registers all drive handlers once with a real OkHttp client, then asks DriveFactoryRegistry for
 * each expected type and requires the returned factory to report that same type. The client is
 * closed by use when the checks end.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

/**
 * Start-up registration: after `DriveRegistry.registerHandlers` every drive type the add-drive
 * screens offer has its factory in `DriveFactoryRegistry`, and a type nobody serves is refused.
 */
class DriveRegistryTest {
    @Test
    fun `every drive type finds its factory after start-up registration`() {
        // AppPaths puts the databases under user.home; the providers share the folder repository.
        System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
        HttpClient(OkHttp).use { client ->
            DriveRegistry.registerHandlers(client, false)
            // The listed types skip 1, 13 and 14; only 13 is checked, below, as refused.
            for (type in listOf(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 15, 16, 17)) {
                assertEquals(type, DriveFactoryRegistry.getFactory(type).type, "type $type")
            }
            assertFailsWith<IllegalArgumentException> { DriveFactoryRegistry.getFactory(13) }
        }
    }
}
