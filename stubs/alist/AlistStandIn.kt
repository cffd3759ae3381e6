// Stand-in for an OpenList/Alist server (no registry serves one), for trying the app and for tests: a Ktor server on 127.0.0.1 answering the /api endpoints the app's Alist drive calls (login, list, get, me) and the /d download links, from a folder of audio files.
package standin.alist

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.time.Instant

/**
 * Starts the stand-in: `main(port, folder[, user, password])`; user and password default to
 * admin / admin. Example: `java -cp target/classes:<class path> standin.alist.AlistStandInKt 5244
 * /path/to/music admin secret`, then add an OpenList/Alist drive at http://127.0.0.1:5244.
 */
fun main(args: Array<String>) {
    require(args.size >= 2) { "usage: <port> <music folder> [user] [password]" }
    val standIn = AlistStandIn(File(args[1]), args.getOrElse(2) { "admin" }, args.getOrElse(3) { "admin" })
    println("Alist stand-in over ${args[1]}: http://127.0.0.1:${args[0]}")
    standIn.start(args[0].toInt(), wait = true)
}

/**
 * The server: [folder] is the storage root ("/"); one user, [user] with [password]. Answers the
 * way Alist v3 does: HTTP 200 with a JSON body whose "code" is 200 on success, 400 for a wrong
 * login and 401 without a valid token.
 */
class AlistStandIn(private val folder: File, private val user: String, private val password: String) {

    /**
     * One token is made per server run and every successful login gets that same token, which
     * stays valid until the server stops, whereas Alist's login tokens expire after a configured
     * time.
     */
    private val token = "alist-" + hash("$user:$password:${System.nanoTime()}")
    private var server: EmbeddedServer<*, *>? = null

    fun start(port: Int, wait: Boolean = false): AlistStandIn {
        val s = embeddedServer(CIO, port = port, host = "127.0.0.1") {
            routing {
                post("/api/auth/login") { login(call) }
                post("/api/fs/list") { if (authorized(call)) list(call) }
                post("/api/fs/get") { if (authorized(call)) get(call) }
                get("/api/me") { if (authorized(call)) reply(call, 200, "success", obj("username" to JsonPrimitive(user), "base_path" to JsonPrimitive("/"))) }
                get("/d/{path...}") { download(call) }
            }
        }
        server = s
        s.start(wait = wait)
        return this
    }

    fun stop() {
        server?.stop(100, 500)
    }

    private suspend fun login(call: ApplicationCall) {
        val body = Json.parseToJsonElement(call.receiveText()).jsonObject
        if (body["username"]?.jsonPrimitive?.content == user && body["password"]?.jsonPrimitive?.content == password) {
            reply(call, 200, "success", obj("token" to JsonPrimitive(token)))
        } else {
            reply(call, 400, "password is incorrect", null)
        }
    }

    private suspend fun authorized(call: ApplicationCall): Boolean {
        if (call.request.headers[HttpHeaders.Authorization] == token) return true
        reply(call, 401, "token is invalidated", null)
        return false
    }

    private suspend fun list(call: ApplicationCall) {
        val body = Json.parseToJsonElement(call.receiveText()).jsonObject
        val dir = resolve(body["path"]?.jsonPrimitive?.content ?: "/")
        if (dir == null || !dir.isDirectory) return reply(call, 500, "object not found", null)
        val all = dir.listFiles()!!.filter { !it.name.startsWith(".") }.sortedBy { it.name }
        val page = body["page"]?.jsonPrimitive?.intOrNull ?: 1
        val perPage = body["per_page"]?.jsonPrimitive?.intOrNull ?: 0
        val shown = if (perPage <= 0) all else all.drop((page - 1) * perPage).take(perPage)
        // Only content and total are sent; Alist's list data also carries fields such as readme,
        // header, write and provider.
        reply(call, 200, "success", obj("content" to JsonArray(shown.map { entry(it, withUrl = false) }), "total" to JsonPrimitive(all.size)))
    }

    private suspend fun get(call: ApplicationCall) {
        val body = Json.parseToJsonElement(call.receiveText()).jsonObject
        val path = body["path"]?.jsonPrimitive?.content ?: "/"
        val file = resolve(path) ?: return reply(call, 500, "object not found", null)
        if (!file.exists()) return reply(call, 500, "object not found", null)
        reply(call, 200, "success", entry(file, withUrl = true, path = path))
    }

    private suspend fun download(call: ApplicationCall) {
        val path = "/" + (call.parameters.getAll("path") ?: emptyList()).joinToString("/")
        val file = resolve(path)
        if (file == null || !file.isFile || call.request.queryParameters["sign"] != sign(path)) {
            return call.respondText("not found", status = HttpStatusCode.NotFound)
        }
        val size = file.length()
        val range = range(call.request.headers[HttpHeaders.Range], size)
        call.response.header(HttpHeaders.AcceptRanges, "bytes")
        val type = ContentType.parse(if (file.extension.lowercase() == "mp3") "audio/mpeg" else "application/octet-stream")
        if (range == null) return call.respondBytes(file.readBytes(), type)
        if (range.first > range.last || range.first >= size) {
            call.response.header(HttpHeaders.ContentRange, "bytes */$size")
            return call.respondBytes(ByteArray(0), type, HttpStatusCode.RequestedRangeNotSatisfiable)
        }
        val bytes = RandomAccessFile(file, "r").use { raf ->
            ByteArray((range.last - range.first + 1).toInt()).also { raf.seek(range.first); raf.readFully(it) }
        }
        call.response.header(HttpHeaders.ContentRange, "bytes ${range.first}-${range.last}/$size")
        call.respondBytes(bytes, type, HttpStatusCode.PartialContent)
    }

    private fun entry(file: File, withUrl: Boolean, path: String = ""): JsonObject {
        val time = Instant.ofEpochMilli(file.lastModified()).toString()
        val fields = mutableListOf<Pair<String, JsonElement>>(
            "name" to JsonPrimitive(file.name),
            "size" to JsonPrimitive(if (file.isFile) file.length() else 0L),
            "is_dir" to JsonPrimitive(file.isDirectory),
            "modified" to JsonPrimitive(time),
            "created" to JsonPrimitive(time),
            "sign" to JsonPrimitive(if (file.isFile) sign(relative(file)) else ""),
        )
        if (withUrl && file.isFile) fields += "raw_url" to JsonPrimitive("/d$path?sign=${sign(path)}")
        return obj(*fields.toTypedArray())
    }

    /** The file at an Alist path, or null when the path leaves the folder. */
    private fun resolve(path: String): File? {
        val f = File(folder, path.trimStart('/')).canonicalFile
        return if (f.path == folder.canonicalPath || f.path.startsWith(folder.canonicalPath + File.separator)) f else null
    }

    private fun relative(file: File): String = "/" + file.canonicalFile.relativeTo(folder.canonicalFile).invariantSeparatorsPath

    private fun sign(path: String): String = hash("$token:$path").take(16)

    private fun range(header: String?, size: Long): LongRange? {
        val h = header?.removePrefix("bytes=")?.split(",")?.first() ?: return null
        val (a, b) = h.split("-", limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
        return when {
            a.isEmpty() && b.isNotEmpty() -> (size - b.toLong()).coerceAtLeast(0)..(size - 1)
            a.isNotEmpty() -> a.toLong()..(b.toLongOrNull()?.coerceAtMost(size - 1) ?: (size - 1))
            else -> null
        }
    }

    private suspend fun reply(call: ApplicationCall, code: Int, message: String, data: JsonElement?) {
        val body = obj("code" to JsonPrimitive(code), "message" to JsonPrimitive(message), "data" to (data ?: kotlinx.serialization.json.JsonNull))
        call.respondText(body.toString(), ContentType.Application.Json)
    }

    private fun obj(vararg pairs: Pair<String, JsonElement>) = JsonObject(mapOf(*pairs))

    private fun hash(s: String): String =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
