// A stand-in for the app's own server (remote config of ServerConfigManager, update offer, VIP /
// activation, the "GX" cover API of ApiConfig), for trying the app and tests. Bound to 127.0.0.1;
// it answers as for an unpaid user: activation codes are refused and the gated APIs say no.
package standin.appserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Routes: `GET /v1/{n}/config?version=` (the ServerConfig JSON: version, updateTime and the kv map,
 * 304 when the caller already has [configVersion]); `/v2/{appId}/activation/...` (refused, 403);
 * `/v2/{appId}/goods` (an empty list); `/{appId}/account/...` (401, no account); `/artist/cover`
 * (403, the cover API is gated). The kv map holds the update offer ([offeredVersion] in
 * "update_info"), "forced_upgrade", the API flags (off) and "gx_api_url" (this server).
 */
class AppServerStandIn(
    private val offeredVersion: String,
    private val configVersion: Int = 1,
    private val minVersionCode: Int = 0
) {
    fun kv(selfUrl: String): Map<String, String> = mapOf(
        "update_info" to JsonObject(mapOf(
            "notes" to JsonPrimitive(offeredVersion),
            "content" to JsonPrimitive("Version $offeredVersion is available."),
            "changelog" to JsonPrimitive("- fixes and improvements")
        )).toString(),
        "forced_upgrade" to JsonObject(mapOf("minVersionCode" to JsonPrimitive(minVersionCode))).toString(),
        "is_support_gx_api" to "false",
        "is_support_lyric_api" to "false",
        "gx_api_url" to selfUrl
    )

    private fun send(ex: HttpExchange, code: Int, body: String?) {
        if (body == null) {
            ex.sendResponseHeaders(code, -1)
        } else {
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        ex.close()
    }

    private fun error(code: Int, msg: String) =
        JsonObject(mapOf("code" to JsonPrimitive(code), "msg" to JsonPrimitive(msg))).toString()

    fun handle(ex: HttpExchange, selfUrl: String) {
        val path = ex.requestURI.path
        val query = ex.requestURI.rawQuery.orEmpty().split('&').associate {
            it.substringBefore('=') to it.substringAfter('=', "")
        }
        when {
            Regex("^/v1/\\d+/config$").matches(path) -> {
                if (query["version"]?.toIntOrNull() == configVersion) return send(ex, 304, null)
                val body = JsonObject(mapOf(
                    "version" to JsonPrimitive(configVersion),
                    "updateTime" to JsonPrimitive(System.currentTimeMillis()),
                    "kv" to JsonObject(kv(selfUrl).mapValues { JsonPrimitive(it.value) })
                ))
                send(ex, 200, body.toString())
            }
            Regex("^/v2/[^/]+/activation/.*").matches(path) -> send(ex, 403, error(403, "activation code not valid"))
            Regex("^/v2/[^/]+/goods$").matches(path) -> send(ex, 200, "[]")
            Regex("^/[^/]+/account(/.*)?$").matches(path) -> send(ex, 401, error(401, "no account"))
            path.startsWith("/artist/cover") -> send(ex, 403, error(403, "not paid"))
            else -> send(ex, 404, error(404, "not found"))
        }
    }

    /** Plain HTTP, or HTTPS when [keyStore] (PKCS12) is given, on 127.0.0.1:[port]. */
    fun start(port: Int, keyStore: File? = null, password: String = "changeit"): HttpServer {
        val address = InetSocketAddress("127.0.0.1", port)
        val server = if (keyStore == null) HttpServer.create(address, 0) else HttpsServer.create(address, 0).apply {
            val ks = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, password.toCharArray()) } }
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, password.toCharArray()) }
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
        }
        val scheme = if (keyStore == null) "http" else "https"
        val port2 = server.address.port
        server.createContext("/") { handle(it, "$scheme://127.0.0.1:$port2") }
        server.start()
        return server
    }
}

/** `main(port, offeredVersion [, keystore.p12, password])`. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8788
    val version = args.getOrNull(1) ?: "99.0.0"
    val ks = args.getOrNull(2)?.let { File(it) }
    val server = AppServerStandIn(version).start(port, ks, args.getOrNull(3) ?: "changeit")
    println("app server stand-in on 127.0.0.1:${server.address.port}, offering $version")
}
