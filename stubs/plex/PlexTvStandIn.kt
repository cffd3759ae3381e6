// Stand-in for plex.tv, Plex's account service (a sign-in service: not rebuilt, no registry serves it), for trying the app's plex.tv sign-in and for tests: a Ktor server on 127.0.0.1 answering the account sign-in (`POST /users/sign_in.json`, Basic user:password) and the account's resources (`GET /api/v2/resources`) with the Plex server of this folder's stand-in ([PlexStandIn]); with a work folder it also serves https://plex.tv through the cloud stand-in's TLS front.
package standin.plex

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import standin.cloud.TlsFront
import java.io.File
import java.util.Base64
import java.util.UUID

/**
 * Starts the Plex server stand-in over a music folder and plex.tv for one account:
 * `main(plexTvPort, serverPort, folder, user, password[, work folder])`. With a work folder it
 * writes there a hosts file for plex.tv, a key and a trust store, and listens on 127.0.0.1:443 (as
 * root) with TLS; start the app with the `-Djdk.net.hosts.file`/trust-store flags it prints.
 */
fun main(args: Array<String>) {
    require(args.size >= 5) { "usage: <plex.tv port> <server port> <music folder> <user> <password> [work folder]" }
    val serverToken = "srv-" + UUID.randomUUID()
    val server = PlexStandIn(File(args[2]), serverToken).start(args[1].toInt())
    val tv = PlexTvStandIn(args[3], args[4], "Plex stand-in", "http://127.0.0.1:${args[1]}", serverToken).start(args[0].toInt())
    println("Plex server stand-in: ${server.tracks.size} tracks, http://127.0.0.1:${args[1]}; plex.tv stand-in: http://127.0.0.1:${args[0]}")
    args.getOrNull(5)?.let { File(it).apply { mkdirs() } }?.let { dir ->
        TlsFront.prepare(dir, HOSTS).start(443, args[0].toInt())
        println("https://plex.tv on 127.0.0.1:443; start the app with -Djdk.net.hosts.file=$dir/hosts " +
            "-Djavax.net.ssl.trustStore=$dir/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit")
    }
    Thread.currentThread().join()
}

/** The host names this stand-in answers for. */
val HOSTS = listOf("plex.tv")

/**
 * plex.tv for one account ([user], [password]) that owns one server, [serverName] at [serverUri],
 * whose own token is [serverToken]. A sign-in gives the account's token ([accountToken]); the
 * resources call needs it as X-Plex-Token. Wrong credentials or tokens get 401.
 */
class PlexTvStandIn(
    private val user: String,
    private val password: String,
    private val serverName: String,
    private val serverUri: String,
    private val serverToken: String,
) {
    val accountToken = "acct-" + UUID.randomUUID()
    private var server: EmbeddedServer<*, *>? = null

    fun start(port: Int): PlexTvStandIn {
        val s = embeddedServer(CIO, port = port, host = "127.0.0.1") {
            routing {
                post("/users/sign_in.json") { signIn(call) }
                get("/api/v2/resources") { resources(call) }
            }
        }
        server = s
        s.start(wait = false)
        return this
    }

    fun stop() {
        server?.stop(100, 500)
    }

    private suspend fun signIn(call: ApplicationCall) {
        val basic = call.request.headers["Authorization"]?.removePrefix("Basic ")
            ?.let { runCatching { String(Base64.getDecoder().decode(it)) }.getOrNull() }
        if (basic != "$user:$password") {
            return call.respondText("""{"error":"Invalid email, username, or password."}""", ContentType.Application.Json, HttpStatusCode.Unauthorized)
        }
        // The account always gets id 1 and a uuid built from the user name, unlike plex.tv, where
        // each account has its own id.
        val account = obj("id" to JsonPrimitive(1), "uuid" to str(UUID.nameUUIDFromBytes(user.toByteArray()).toString()),
            "username" to str(user), "authToken" to str(accountToken), "authentication_token" to str(accountToken))
        call.respondText(obj("user" to account).toString(), ContentType.Application.Json, HttpStatusCode.Created)
    }

    private suspend fun resources(call: ApplicationCall) {
        val given = call.request.headers["X-Plex-Token"] ?: call.request.queryParameters["X-Plex-Token"]
        if (given != accountToken) {
            return call.respondText("""{"errors":[{"code":1001,"message":"User could not be authenticated"}]}""", ContentType.Application.Json, HttpStatusCode.Unauthorized)
        }
        val uri = io.ktor.http.Url(serverUri)
        // Only one connection is listed, and it is always marked local, whereas plex.tv lists each
        // address the server has published.
        val connection = obj("protocol" to str(uri.protocol.name), "address" to str(uri.host), "port" to JsonPrimitive(uri.port),
            "uri" to str(serverUri), "local" to JsonPrimitive(true))
        val resource = obj("name" to str(serverName), "product" to str("Plex Media Server"), "provides" to str("server"),
            "owned" to JsonPrimitive(true), "accessToken" to str(serverToken), "connections" to JsonArray(listOf(connection)))
        call.respondText(JsonArray(listOf(resource)).toString(), ContentType.Application.Json)
    }

    private fun obj(vararg pairs: Pair<String, kotlinx.serialization.json.JsonElement>) = JsonObject(mapOf(*pairs))
    private fun str(s: String) = JsonPrimitive(s)
}
