/*
 * Calls ServerConfigManager.refreshConfig three times against a local AppServerStandIn, through a
 * Ktor client whose requests are redirected to that server and whose response statuses are
 * recorded. Resetting pre_load_time to 0 in the server_config_load settings is what lets a refresh
 * ask again; the recorded statuses and the stored values then show what each refresh did. The
 * refreshes finish in the background, so every check waits by polling.
 */
package com.norvitix.puremusic.vip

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
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * ServerConfigManager.refreshConfig against the app-server stand-in: the first load stores the kv
 * map and the config version; a later load sends that version, gets 304 and keeps the values; a
 * load within 30 minutes of the last one does not ask at all.
 */
class ServerConfigStandInTest {

    @Test
    fun configIsStoredThenKeptOn304() {
        // user.home points at a fresh temporary directory before any settings are read.
        System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
        // Port 0 lets the system pick a free port, read back from server.address.
        val server = AppServerStandIn("9.9.9", configVersion = 7).start(0)
        val port = server.address.port
        val statuses = CopyOnWriteArrayList<Int>()
        // The app's config address is fixed in the code; the test client sends it to the stand-in.
        val client = HttpClient(OkHttp) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
        // Every request, whatever address the code builds, is rewritten to plain HTTP on the local
        // port, and its status is appended in order; the two real loads give [200, 304].
        client.plugin(HttpSend).intercept { request ->
            request.url.protocol = URLProtocol.HTTP
            request.url.host = "127.0.0.1"
            request.url.port = port
            execute(request).also { statuses.add(it.response.status.value) }
        }
        val load = SettingsCache.getSettings("server_config_load")
        try {
            load.putLong("pre_load_time", 0)
            ServerConfigManager.refreshConfig(client)
            waitFor { statuses.size == 1 }
            // The version is stored before the kv map, whose last key is "gx_api_url": wait for both.
            waitFor { SettingsCache.getSettings("server_config").getInt("config_version", 0) == 7 && ServerConfigManager.getString2("gx_api_url", "") != "" }
            assertEquals("http://127.0.0.1:$port", ServerConfigManager.getString2("gx_api_url", ""))
            // The default passed is true, so false can only come from the stored kv map.
            assertFalse(ServerConfigManager.getBoolean("is_support_gx_api", true))

            // Within the 30 minutes: no request.
            ServerConfigManager.refreshConfig(client)
            Thread.sleep(300)
            assertEquals(1, statuses.size)

            load.putLong("pre_load_time", 0)
            ServerConfigManager.refreshConfig(client)
            waitFor { statuses.size == 2 }
            assertEquals(listOf(200, 304), statuses.toList())
            // Gives any late write after the 304 time to land before the stored values are
            // checked.
            Thread.sleep(200)
            assertEquals(7, SettingsCache.getSettings("server_config").getInt("config_version", 0))
            assertEquals("http://127.0.0.1:$port", ServerConfigManager.getString2("gx_api_url", ""))
            assertTrue(load.getLong("pre_load_time", 0) > 0)
        } finally {
            server.stop(0)
        }
    }

    /**
     * Polls every 20 ms for up to 10 seconds, then fails through check with an
     * IllegalStateException.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
