package com.norvitix.puremusic

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.util.ServerConfigManager
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.plugin
import io.ktor.http.URLProtocol
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import standin.appserver.AppServerStandIn
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

/**
 * The start-up update check (DesktopDataLoader -> UpdateDialogHandler) on the offer that the
 * app-server stand-in serves: a newer offer opens the dialog once (then "remind later" holds it),
 * the same version opens none, and an offer the running version code may not ignore opens the
 * full dialog (remind later and ignore buttons) again at once.
 */
class UpdateDecisionTest {
    private val dialogs = ArrayList<Array<Any?>>()
    /**
     * Every RootComponent call returns null; only showUpdateDialog calls are recorded, together
     * with their argument arrays.
     */
    private val root = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RootComponent::class.java)) { _, m, args ->
        if (m.name == "showUpdateDialog") dialogs.add(args)
        null
    } as RootComponent

    private fun serve(server: AppServerStandIn, version: Int) {
        val http = server.start(0)
        val client = HttpClient(OkHttp) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
        client.plugin(HttpSend).intercept { request ->
            request.url.protocol = URLProtocol.HTTP
            request.url.host = "127.0.0.1"
            request.url.port = http.address.port
            execute(request)
        }
        // Set to 0 before each refresh, so both serve calls start from the same stored value.
        SettingsCache.getSettings("server_config_load").putLong("pre_load_time", 0)
        ServerConfigManager.refreshConfig(client)
        val end = System.currentTimeMillis() + 10_000
        // The version is stored before the kv map, whose last key is "gx_api_url": wait for both.
        val config = SettingsCache.getSettings("server_config")
        while (config.getInt("config_version", 0) != version || config.getStringOrNull("gx_api_url") == null) {
            check(System.currentTimeMillis() < end) { "no config" }
            Thread.sleep(20)
        }
        http.stop(0)
    }

    private fun load(versionName: String, versionCode: Int) =
        DesktopDataLoader(versionCode, "desktop", versionName, false, false, root).load()

    @Test
    fun updateOfferDecidesTheDialog() {
        // Points user.home at an empty temporary directory before any settings are read in this
        // test.
        System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
        serve(AppServerStandIn("9.0.0", configVersion = 1), 1)
        load("9.0.0", 900)
        assertEquals(0, dialogs.size)
        load("8.0.0", 800)
        assertEquals(1, dialogs.size)
        // ignorable: download and the changelog only
        assertEquals("Version 9.0.0 is available.", dialogs[0][1])
        assertNull(dialogs[0][3])
        load("8.0.0", 800)
        assertEquals(1, dialogs.size)

        // minVersionCode 850 is above the running code 800. configVersion 2 makes serve wait for
        // the new config and not accept the stored one.
        serve(AppServerStandIn("9.0.0", configVersion = 2, minVersionCode = 850), 2)
        load("8.0.0", 800)
        assertEquals(2, dialogs.size)
        // Argument slots 3 and 6 must both be filled now, whereas slot 3 was null for the
        // ignorable offer.
        assertNotNull(dialogs[1][3])
        assertNotNull(dialogs[1][6])
    }
}
