// A stand-in for the app's own server (remote config of ServerConfigManager, update offer, VIP /
// activation, accounts, goods and orders, the "GX" cover API of ApiConfig), for trying the app and
// tests. Bound to 127.0.0.1; it answers as for an unpaid user: activation codes are refused, orders
// never get paid, no account carries VIP and the gated APIs say no.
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
 * `/v2/{appId}/goods` (the plans of [goods]); `/{appId}/support_pay_type`; `/v3/{appId}/create_order`
 * and `/v6/{appId}/pay` (an order and its pay link; the order stays unpaid, so looking its activation
 * up answers "order not paid"); `/{appId}/account/...` (accounts kept in memory: a verification code
 * is printed to the console instead of mailed; register, login, reset, account, check, delete; no
 * account has an activation); `/artist/cover` (403, the cover API is gated). The kv map holds the update offer ([offeredVersion] in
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

    /** The plans on sale: goodId, name, what it adds, group. */
    val goods = listOf(
        listOf("pro-year", "Pro, one year", "365 days", "Pro"),
        listOf("pro-forever", "Pro, lifetime", "forever", "Pro")
    )

    private class Account(val email: String, var password: String, val id: String, val token: String)

    private val accounts = java.util.concurrent.ConcurrentHashMap<String, Account>()
    private val codes = java.util.concurrent.ConcurrentHashMap<String, String>()
    private val orders = java.util.concurrent.ConcurrentHashMap<String, String>()
    private val counter = java.util.concurrent.atomic.AtomicInteger(1000)

    /** The last code "sent" to [email] for [type] (1 register, 2 reset), as printed to the console. */
    fun codeFor(email: String, type: Int): String? = codes["$email/$type"]

    private fun ok(data: kotlinx.serialization.json.JsonElement?) =
        JsonObject(if (data == null) mapOf("code" to JsonPrimitive(0)) else mapOf("code" to JsonPrimitive(0), "data" to data)).toString()

    private fun fail(code: Int, msg: String) =
        JsonObject(mapOf("code" to JsonPrimitive(code), "errorMsg" to JsonPrimitive(msg))).toString()

    /** The login answer: the account's token and no activation. */
    private fun login(a: Account) = ok(JsonObject(mapOf("token" to JsonObject(mapOf(
        "id" to JsonPrimitive(a.id), "accountId" to JsonPrimitive(a.email), "accountPrivateId" to JsonPrimitive(a.id),
        "createdAt" to JsonPrimitive(0), "platform" to JsonPrimitive(3), "token" to JsonPrimitive(a.token))))))

    private fun form(ex: HttpExchange): Map<String, String> =
        ex.requestBody.readBytes().decodeToString().split('&').filter { it.isNotEmpty() }.associate {
            java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun account(ex: HttpExchange, op: String): Pair<Int, String> {
        val f = if (ex.requestMethod == "POST") form(ex) else emptyMap()
        val email = f["id"].orEmpty()
        val signedIn = accounts.values.find { it.token == ex.requestHeaders.getFirst("Authorization") }
        return when (op) {
            "send_verification_code_by_email" -> {
                val code = (100000 + kotlin.random.Random.nextInt(900000)).toString()
                codes[f["email"].orEmpty() + "/" + f["type"]] = code
                println("verification code for ${f["email"]} (type ${f["type"]}): $code")
                200 to ok(JsonPrimitive("The verification code was sent to ${f["email"]}"))
            }
            "register_by_email" -> when {
                codes[email + "/1"] != f["verifyCode"] -> 200 to fail(2, "wrong verification code")
                accounts.containsKey(email) -> 200 to fail(4, "account already registered")
                else -> 200 to login(Account(email, f["password"].orEmpty(), "u${counter.incrementAndGet()}",
                    java.util.UUID.randomUUID().toString()).also { accounts[email] = it; codes.remove("$email/1") })
            }
            "login" -> accounts[email]?.takeIf { it.password == f["password"] }
                ?.let { 200 to login(it) } ?: (200 to fail(1, "wrong e-mail or password"))
            "reset" -> {
                val a = accounts[email]
                when {
                    a == null -> 200 to fail(3, "no such account")
                    codes[email + "/2"] != f["verifyCode"] -> 200 to fail(2, "wrong verification code")
                    else -> { a.password = f["password"].orEmpty(); codes.remove("$email/2"); 200 to login(a) }
                }
            }
            "", "check" -> if (signedIn == null) 403 to fail(403, "not signed in") else 200 to login(signedIn)
            "delete" -> if (signedIn == null) 403 to fail(403, "not signed in")
                else { accounts.remove(signedIn.email); 200 to ok(null) }
            else -> 404 to error(404, "not found")
        }
    }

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
            // an order's activation is looked up by its trade number: never paid here
            Regex("^/v2/[^/]+/activation/[^/]+$").matches(path) && orders.containsKey(path.substringAfterLast('/')) ->
                send(ex, 200, fail(1, "order not paid"))
            Regex("^/v2/[^/]+/activation/.*").matches(path) -> send(ex, 403, error(403, "activation code not valid"))
            Regex("^/v2/[^/]+/goods$").matches(path) -> send(ex, 200, ok(JsonObject(mapOf("datas" to
                kotlinx.serialization.json.JsonArray(goods.map { (id, name, add, group) -> JsonObject(mapOf(
                    "name" to JsonPrimitive(name), "add" to JsonPrimitive(add), "groupTitle" to JsonPrimitive(group),
                    "payment" to JsonObject(mapOf("payId" to JsonPrimitive(id)))
                )) })))))
            Regex("^/[^/]+/support_pay_type$").matches(path) -> send(ex, 200, ok(kotlinx.serialization.json.JsonArray(
                listOf("Alipay" to 1, "WeChat Pay" to 2).map { JsonObject(mapOf("title" to JsonPrimitive(it.first), "payType" to JsonPrimitive(it.second))) })))
            Regex("^/v3/[^/]+/create_order$").matches(path) -> {
                val goodId = form(ex)["goodId"] // the body reads once
                val good = goods.find { it[0] == goodId }
                if (good == null) return send(ex, 200, fail(404, "no such good"))
                val no = "T" + counter.incrementAndGet()
                orders[no] = good[0]
                send(ex, 200, ok(JsonObject(mapOf("outTradeNo" to JsonPrimitive(no), "goodId" to JsonPrimitive(good[0]),
                    "name" to JsonPrimitive(good[1]), "state" to JsonPrimitive(0), "createTime" to JsonPrimitive(System.currentTimeMillis())))))
            }
            Regex("^/v6/[^/]+/pay$").matches(path) -> {
                val no = query["outTradeNo"].orEmpty()
                if (!orders.containsKey(no)) return send(ex, 200, fail(404, "no such order"))
                send(ex, 200, ok(JsonObject(mapOf("body" to JsonPrimitive("$selfUrl/pay/$no"),
                    "payType" to JsonPrimitive(query["payType"]?.toIntOrNull() ?: 0), "outTradeNo" to JsonPrimitive(no)))))
            }
            Regex("^/[^/]+/account(/.*)?$").matches(path) ->
                account(ex, path.substringAfter("/account").removePrefix("/")).let { (code, body) -> send(ex, code, body) }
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
