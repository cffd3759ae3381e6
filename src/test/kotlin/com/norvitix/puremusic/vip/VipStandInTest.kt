/*
 * Submits a code through VipManager.activate against a local AppServerStandIn and turns the
 * callback into a CompletableFuture. The test thread can then wait for whichever of onError or
 * onActivated runs first, and it checks that the manager's VIP state stays empty.
 */
package com.norvitix.puremusic.vip

import com.norvitix.puremusic.media.compose.feature.vip.ActivationCallback
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.util.ApiConfig
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import standin.appserver.AppServerStandIn
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

/**
 * The activation a user types in, against the app-server stand-in (which answers as for an unpaid
 * user): the server refuses the code, VipManager reports the HTTP error and stays not VIP, and the
 * gated APIs stay closed.
 */
class VipStandInTest {

    @Test
    fun refusedActivationCodeLeavesUserUnpaid() {
        // Settings are kept under a fresh temporary user.home.
        System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
        val server = AppServerStandIn("9.9.9").start(0)
        try {
            val client = HttpClient(OkHttp) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
            val vip = VipManager("client-1", "http://127.0.0.1:${server.address.port}", "app", 3, client, 100, true)
            val result = CompletableFuture<String>()
            vip.activate("NOT-A-CODE", object : ActivationCallback {
                override fun onError(message: String) { result.complete("error:$message") }
                override fun onActivated(isActivated: Boolean) { result.complete("activated:$isActivated") }
            })
            // get times out after 10 seconds if neither callback is called; the error text carries
            // the server's 403 status.
            assertEquals("error:http request error 403", result.get(10, TimeUnit.SECONDS))
            assertFalse(vip.isVip())
            // An unpaid manager has no expiry text and reports the gated API as unsupported.
            assertEquals("", vip.expireText)
            assertFalse(ApiConfig.isGxApiSupported(vip))
        } finally {
            server.stop(0)
        }
    }
}
