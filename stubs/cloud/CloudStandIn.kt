// Stand-in for the cloud drives' sign-in and file APIs (OneDrive/Graph, Google Drive, Dropbox, Aliyun, Baidu, 123pan), for trying the app and tests: a Ktor server on 127.0.0.1 answering from a local folder.
package standin.cloud

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.parseUrlEncodedParameters
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.io.RandomAccessFile
import java.time.Instant
import java.util.Base64
import java.util.UUID

/**
 * Starts the stand-in: `main(port, folder[, workDir[, code]])`. With a work folder it also writes
 * `hosts` (the providers' host names mapped to 127.0.0.1), a self-signed certificate for them
 * (`standin.p12`, `truststore.p12`, made with the JDK's keytool) and listens with TLS on port 443,
 * so the app's own https addresses reach it when its JVM is started with
 * `-Djdk.net.hosts.file=<workDir>/hosts -Djavax.net.ssl.trustStore=<workDir>/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=changeit`. The sign-in code it accepts is [code] (default
 * `demo-code`).
 */
fun main(args: Array<String>) {
    require(args.size >= 2) { "usage: <port> <music folder> [work folder for hosts + TLS on 443] [sign-in code]" }
    val standIn = CloudStandIn(File(args[1]), args.getOrElse(3) { "demo-code" })
    val server = standIn.start(args[0].toInt(), wait = false)
    println("cloud stand-in: ${standIn.files().size} files, http://127.0.0.1:${args[0]}, sign-in code ${standIn.code}")
    if (args.size >= 3) {
        val work = File(args[2]).apply { mkdirs() }
        val tls = TlsFront.prepare(work, CloudStandIn.HOSTS)
        tls.start(443, args[0].toInt())
        println("TLS on 127.0.0.1:443; start the app with -Djdk.net.hosts.file=${File(work, "hosts")} " +
            "-Djavax.net.ssl.trustStore=${File(work, "truststore.p12")} -Djavax.net.ssl.trustStorePassword=changeit")
    }
    Thread.currentThread().join()
    server.stop()
}

/**
 * The server. Every file under [folder] is a drive item; folders are listed as folders. Sign-in
 * trades [code] for a token (any other code is refused the way the provider refuses it), refresh
 * tokens give new access tokens, and the file APIs want a bearer token it issued.
 */
class CloudStandIn(val folder: File, val code: String = "demo-code") {

    private val accessTokens = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()
    private val refreshTokens = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    /** How many token answers were given, by grant type (tests read it). */
    val grants = java.util.concurrent.ConcurrentHashMap<String, Int>()

    fun files(): List<File> = folder.walkTopDown().filter { it.isFile }.toList()

    fun start(port: Int, wait: Boolean): EmbeddedServer<*, *> {
        val s = embeddedServer(CIO, port = port, host = "127.0.0.1") {
            routing {
                route("{...}") {
                    handle { dispatch(call) }
                }
            }
        }
        s.start(wait = wait)
        return s
    }

    private suspend fun dispatch(call: ApplicationCall) {
        val host = (call.request.headers[HttpHeaders.Host] ?: "").substringBefore(':')
        val path = call.request.path()
        val method = call.request.httpMethod.value
        when {
            path.endsWith("/token") || path.endsWith("/access_token") -> token(call)
            host == "graph.microsoft.com" -> graph(call, path, method)
            else -> call.respondText("""{"error":"not_found"}""", ContentType.Application.Json, HttpStatusCode.NotFound)
        }
    }

    // ---------- sign-in ----------

    private suspend fun token(call: ApplicationCall) {
        val text = call.receiveText()
        val p: Map<String, String> = if (text.trimStart().startsWith("{")) {
            Json.parseToJsonElement(text).jsonObject.mapValues { it.value.jsonPrimitive.content }
        } else {
            val q = call.request.queryParameters
            val form = text.parseUrlEncodedParameters()
            (q.names() + form.names()).associateWith { form[it] ?: q[it]!! }
        }
        val grant = p["grant_type"] ?: p["grantType"] ?: ""
        val ok = when (grant) {
            "authorization_code" -> p["code"] == code
            "refresh_token" -> p["refresh_token"] in refreshTokens || p["refreshToken"] in refreshTokens
            else -> false
        }
        if (!ok) {
            return call.respondText(
                """{"error":"invalid_grant","error_description":"The code or refresh token is invalid or expired."}""",
                ContentType.Application.Json, HttpStatusCode.BadRequest
            )
        }
        grants.merge(grant, 1, Int::plus)
        val access = "at-" + UUID.randomUUID()
        val refresh = "rt-" + UUID.randomUUID()
        accessTokens += access
        refreshTokens += refresh
        call.respondText(
            """{"token_type":"Bearer","expires_in":3600,"access_token":"$access","refresh_token":"$refresh"}""",
            ContentType.Application.Json
        )
    }

    private fun authorized(call: ApplicationCall): Boolean {
        val h = call.request.headers[HttpHeaders.Authorization]?.substringAfter(' ')
            ?: call.request.queryParameters["access_token"]
        return h != null && h in accessTokens
    }

    private suspend fun unauthorized(call: ApplicationCall) =
        call.respondText("""{"error":{"code":"InvalidAuthenticationToken"}}""", ContentType.Application.Json, HttpStatusCode.Unauthorized)

    // ---------- ids ----------

    /** Item id of a file or folder: its path under [folder], base64url; the folder itself is "root". */
    fun idOf(f: File): String {
        val rel = f.relativeTo(folder).invariantSeparatorsPath
        return if (rel.isEmpty()) "root" else Base64.getUrlEncoder().withoutPadding().encodeToString(rel.toByteArray())
    }

    fun fileOf(id: String): File? {
        if (id == "root") return folder
        val rel = runCatching { String(Base64.getUrlDecoder().decode(id)) }.getOrNull() ?: return null
        val f = File(folder, rel).canonicalFile
        return if (f.path.startsWith(folder.canonicalPath) && f.exists()) f else null
    }

    private fun children(dir: File): List<File> =
        (dir.listFiles() ?: emptyArray()).sortedWith(compareBy({ !it.isDirectory }, { it.name }))

    // ---------- OneDrive (Microsoft Graph) ----------

    private suspend fun graph(call: ApplicationCall, path: String, method: String) {
        if (!authorized(call)) return unauthorized(call)
        val parts = path.removePrefix("/v1.0/").split('/')
        if (parts == listOf("me")) {
            return json(call, obj("displayName" to "Demo", "mail" to "demo@standin.invalid", "userPrincipalName" to "demo@standin.invalid"))
        }
        // drives/{drive}/items/{item}/children | content
        if (parts.size == 5 && parts[0] == "drives" && parts[2] == "items") {
            val f = fileOf(parts[3]) ?: return notFound(call)
            when (parts[4]) {
                "children" -> {
                    val top = call.request.queryParameters["\$top"]?.toIntOrNull() ?: 200
                    val skip = call.request.queryParameters["\$skiptoken"]?.toIntOrNull() ?: 0
                    val all = children(f)
                    val page = all.drop(skip).take(top)
                    val next = if (skip + top < all.size)
                        "https://graph.microsoft.com/v1.0/drives/${parts[1]}/items/${parts[3]}/children?\$top=$top&\$skiptoken=${skip + top}" else null
                    val body = mutableMapOf<String, JsonElement>("value" to JsonArray(page.map { graphItem(it, parts[1]) }))
                    if (next != null) body["@odata.nextLink"] = JsonPrimitive(next)
                    return json(call, JsonObject(body))
                }
                "content" -> return sendFile(call, f)
            }
        }
        notFound(call)
    }

    private fun graphItem(f: File, driveId: String): JsonObject {
        val m = mutableMapOf<String, JsonElement>(
            "id" to JsonPrimitive(idOf(f)),
            "name" to JsonPrimitive(f.name),
            "size" to JsonPrimitive(if (f.isFile) f.length() else 0),
            "createdDateTime" to JsonPrimitive(Instant.ofEpochMilli(f.lastModified()).toString()),
            "lastModifiedDateTime" to JsonPrimitive(Instant.ofEpochMilli(f.lastModified()).toString()),
            "parentReference" to obj("driveId" to driveId, "id" to idOf(f.parentFile), "path" to "/drive/root:/" + f.parentFile.relativeTo(folder).invariantSeparatorsPath),
        )
        if (f.isDirectory) m["folder"] = JsonObject(mapOf("childCount" to JsonPrimitive(children(f).size)))
        else m["file"] = obj("mimeType" to mime(f))
        return JsonObject(m)
    }

    // ---------- helpers ----------

    fun mime(f: File): String = when (f.extension.lowercase()) {
        "mp3" -> "audio/mpeg"; "flac" -> "audio/flac"; "ogg", "opus" -> "audio/ogg"; "m4a", "mp4" -> "audio/mp4"
        "wav" -> "audio/wav"; "lrc", "txt" -> "text/plain"; "jpg", "jpeg" -> "image/jpeg"; "png" -> "image/png"
        else -> "application/octet-stream"
    }

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(pairs.associate { (k, v) ->
        k to when (v) {
            null -> kotlinx.serialization.json.JsonNull; is Number -> JsonPrimitive(v); is Boolean -> JsonPrimitive(v)
            is JsonElement -> v; else -> JsonPrimitive(v.toString())
        }
    })

    private suspend fun json(call: ApplicationCall, body: JsonElement) =
        call.respondText(body.toString(), ContentType.Application.Json)

    private suspend fun notFound(call: ApplicationCall) =
        call.respondText("""{"error":{"code":"itemNotFound"}}""", ContentType.Application.Json, HttpStatusCode.NotFound)

    /** Sends [f], or the part a `Range: bytes=a-b` header asks for (206 with Content-Range). */
    suspend fun sendFile(call: ApplicationCall, f: File) {
        if (!f.isFile) return notFound(call)
        val total = f.length()
        val type = ContentType.parse(mime(f))
        call.response.header(HttpHeaders.AcceptRanges, "bytes")
        val spec = call.request.headers[HttpHeaders.Range]?.removePrefix("bytes=")?.split(",")?.first()
            ?: return call.respondBytes(f.readBytes(), type)
        val (a, b) = spec.split('-', limit = 2)
        val range = when {
            a.isEmpty() -> (total - b.toLong()).coerceAtLeast(0)..<total
            b.isEmpty() -> a.toLong()..<total
            else -> a.toLong()..minOf(b.toLong(), total - 1)
        }
        if (range.first >= total || range.isEmpty()) {
            call.response.header(HttpHeaders.ContentRange, "bytes */$total")
            return call.respondBytes(ByteArray(0), type, HttpStatusCode.RequestedRangeNotSatisfiable)
        }
        val bytes = ByteArray((range.last - range.first + 1).toInt())
        RandomAccessFile(f, "r").use { it.seek(range.first); it.readFully(bytes) }
        call.response.header(HttpHeaders.ContentRange, "bytes ${range.first}-${range.last}/$total")
        call.respondBytes(bytes, type, HttpStatusCode.PartialContent)
    }

    companion object {
        /** The host names the app's code calls, for the hosts file and the certificate. */
        val HOSTS = listOf(
            "login.microsoftonline.com", "graph.microsoft.com",
            "oauth2.googleapis.com", "www.googleapis.com",
            "www.dropbox.com", "api.dropboxapi.com", "content.dropboxapi.com",
            "openapi.aliyundrive.com",
            "openapi.baidu.com", "pan.baidu.com", "d.pcs.baidu.com",
            "open-api.123pan.com",
        )
    }
}
