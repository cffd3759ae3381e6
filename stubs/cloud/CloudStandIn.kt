// Stand-in for the cloud drives' sign-in and file APIs (OneDrive/Graph, Google Drive, Dropbox, Aliyun, Baidu, 123pan, 115), for trying the app and tests: a Ktor server on 127.0.0.1 answering from a local folder.
package standin.cloud

import com.norvitix.metadata.core.OpenTagger
import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.StringTagField
import com.norvitix.metadata.core.source.FileSource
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
import io.ktor.server.request.receive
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

    private var port = 0

    fun start(port: Int, wait: Boolean): EmbeddedServer<*, *> {
        this.port = port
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
            host == "passportapi.115.com" -> passport115(call, path)
            host == "proapi.115.com" -> pan115(call, path)
            host == "qrcodeapi.115.com" -> qr115(call, path)
            path.endsWith("/token") || path.endsWith("/access_token") -> token(call)
            host == "graph.microsoft.com" -> graph(call, path, method)
            host == "api.dropboxapi.com" || host == "content.dropboxapi.com" -> dropbox(call, path)
            host == "www.googleapis.com" -> google(call, path)
            host == "pan.baidu.com" || host == "d.pcs.baidu.com" -> baidu(call, path)
            host == "openapi.aliyundrive.com" -> aliyun(call, path, method)
            host == "open-api.123pan.com" || host == "openapi-upload.123pan.com" -> pan123(call, path)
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
        // Only the code or refresh token is compared, and the same code is accepted on every
        // exchange. client_id, client secret and redirect_uri are never read. Under OAuth 2.0, by
        // contrast, a code works once and the providers' token endpoints refuse a client or
        // redirect that does not match.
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
        // expires_in says 3600, but nothing ever drops an access token from accessTokens, so it is
        // accepted for as long as the server runs; the providers refuse it once that time has
        // passed.
        call.respondText(
            """{"token_type":"Bearer","expires_in":3600,"access_token":"$access","refresh_token":"$refresh"}""",
            ContentType.Application.Json
        )
    }

    /**
     * 115's passport API: `authCodeToToken` and `refreshToken` answer with the token inside
     * `data`, a refusal with `state` 0, a `code` and a `message`.
     */
    private suspend fun passport115(call: ApplicationCall, path: String) {
        val form = call.receiveText().parseUrlEncodedParameters()
        val grant = when (path) {
            "/open/authDeviceCode" -> return qrCreate(call, form)
            // The device code's token: once its QR was confirmed, for the verifier of its challenge.
            "/open/deviceCodeToToken" -> qrSessions[form["uid"]]?.takeIf { it.status == 2 && it.challenge == sha256(form["code_verifier"] ?: "") }
                ?.let { qrSessions.remove(form["uid"]); "device_code" }
            "/open/authCodeToToken" -> if (form["code"] == code) "authorization_code" else null
            "/open/refreshToken" -> if (form["refresh_token"] in refreshTokens) "refresh_token" else null
            else -> return notFound(call)
        } ?: return json(call, obj("state" to 0, "code" to 40140119, "message" to "code or refresh token invalid", "data" to JsonArray(emptyList())))
        grants.merge(grant, 1, Int::plus)
        val access = "at-" + UUID.randomUUID()
        val refresh = "rt-" + UUID.randomUUID()
        accessTokens += access
        refreshTokens += refresh
        json(call, obj("state" to 1, "code" to 0, "message" to "", "data" to obj("access_token" to access, "refresh_token" to refresh, "expires_in" to 7200)))
    }

    /** A 115 QR sign-in: its PKCE challenge, its sign and its status (0 new, 1 scanned, 2 confirmed). */
    private class QrSession(val challenge: String, val sign: String) { @Volatile var status = 0 }
    private val qrSessions = java.util.concurrent.ConcurrentHashMap<String, QrSession>()

    private fun sha256(s: String) = Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(s.toByteArray()))

    /** `authDeviceCode`: a new QR (its text, uid, time and sign); the console tells how to confirm it. */
    private suspend fun qrCreate(call: ApplicationCall, form: Parameters) {
        val challenge = form["code_challenge"] ?: return json(call, obj("state" to 0, "code" to 40140105, "message" to "code_challenge missing"))
        val uid = UUID.randomUUID().toString().replace("-", "")
        val session = QrSession(challenge, UUID.randomUUID().toString())
        qrSessions[uid] = session
        println("115 QR $uid: the phone scans and confirms with: curl -X POST -H 'Host: qrcodeapi.115.com' " +
            "'http://127.0.0.1:$port/api/2.0/slogin.php?key=$uid&uid=$uid'")
        json(call, obj("state" to 1, "code" to 0, "message" to "", "data" to obj("uid" to uid, "time" to System.currentTimeMillis() / 1000,
            "qrcode" to "https://115.com/scan/dg-$uid", "sign" to session.sign)))
    }

    /** 115's QR API: the app's status poll (`get/status`, with the code's sign) and the phone's scan (`prompt.php`) and confirm (`slogin.php`). */
    private suspend fun qr115(call: ApplicationCall, path: String) {
        val q = call.request.queryParameters
        val session = qrSessions[q["uid"]] ?: return json(call, obj("state" to 0, "code" to 40199002, "message" to "qrcode expired"))
        when (path) {
            "/get/status/" -> if (q["sign"] != session.sign) json(call, obj("state" to 0, "code" to 40199003, "message" to "sign error"))
                else json(call, obj("state" to 1, "code" to 0, "message" to "", "data" to obj("msg" to "", "status" to session.status)))
            "/api/2.0/prompt.php" -> { session.status = maxOf(session.status, 1); json(call, obj("state" to 1, "code" to 0)) }
            "/api/2.0/slogin.php" -> { session.status = 2; json(call, obj("state" to 1, "code" to 0)) }
            else -> notFound(call)
        }
    }

    /** 115's open file API: user info, folder pages by `cid`, download links by pick code. */
    private suspend fun pan115(call: ApplicationCall, path: String) {
        if (path.startsWith("/standin/file/")) return sendFile(call, fileOfNumber(path.substringAfterLast('/').toLong()) ?: return notFound(call))
        if (!authorized(call)) return json(call, obj("state" to false, "code" to 401, "message" to "access token invalid"))
        val q = call.request.queryParameters
        when (path) {
            "/open/user/info" -> json(call, obj("state" to true, "code" to 0, "data" to obj("user_id" to 1, "user_name" to "Demo")))
            "/open/ufile/files" -> {
                val dir = fileOfNumber(q["cid"]?.toLongOrNull() ?: 0)?.takeIf { it.isDirectory }
                    ?: return json(call, obj("state" to false, "code" to 20018, "message" to "no such folder"))
                val all = children(dir)
                val offset = q["offset"]?.toIntOrNull() ?: 0
                val page = all.drop(offset).take(q["limit"]?.toIntOrNull() ?: 20)
                json(call, obj("state" to true, "code" to 0, "count" to all.size, "offset" to offset, "data" to JsonArray(page.map { f ->
                    obj("fid" to numberOf(f).toString(), "pid" to numberOf(f.parentFile).toString(), "fc" to (if (f.isDirectory) "0" else "1"),
                        "fn" to f.name, "fs" to (if (f.isFile) f.length() else 0), "pc" to "pc${numberOf(f)}", "upt" to f.lastModified() / 1000)
                })))
            }
            "/open/ufile/downurl" -> {
                val form = call.receiveText().parseUrlEncodedParameters()
                val n = form["pick_code"]?.removePrefix("pc")?.toLongOrNull() ?: 0
                val f = fileOfNumber(n)?.takeIf { it.isFile } ?: return json(call, obj("state" to false, "code" to 50028, "message" to "file not found"))
                json(call, obj("state" to true, "code" to 0, "data" to obj(n.toString() to obj("file_name" to f.name, "file_size" to f.length(),
                    "pick_code" to "pc$n", "url" to obj("url" to "https://proapi.115.com/standin/file/$n")))))
            }
            else -> notFound(call)
        }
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
        if (parts == listOf("me", "drive", "root", "children")) {
            return graphChildren(call, folder, "me-drive", "https://graph.microsoft.com/v1.0/me/drive/root/children")
        }
        // me/drive/items/{folder}:/{name}:/content: simple upload (a backup) into that folder
        if (method == "PUT" && parts.size == 6 && parts[0] == "me" && parts[2] == "items" && parts[5] == "content") {
            val dir = fileOf(parts[3].removeSuffix(":")) ?: return notFound(call)
            val name = java.net.URLDecoder.decode(parts[4].removeSuffix(":"), "UTF-8")
            val f = store(dir, name, call.receiveBytes())
            return call.respondText(graphItem(f, "me-drive").toString(), ContentType.Application.Json, HttpStatusCode.Created)
        }
        // drives/{drive}/items/{item}/children | content
        if (parts.size == 5 && parts[0] == "drives" && parts[2] == "items") {
            val f = fileOf(parts[3]) ?: return notFound(call)
            when (parts[4]) {
                "children" -> return graphChildren(call, f, parts[1], "https://graph.microsoft.com/v1.0/drives/${parts[1]}/items/${parts[3]}/children")
                "content" -> return sendFile(call, f)
            }
        }
        notFound(call)
    }

    private suspend fun graphChildren(call: ApplicationCall, f: File, driveId: String, self: String) {
        val top = call.request.queryParameters["\$top"]?.toIntOrNull() ?: 200
        val skip = call.request.queryParameters["\$skiptoken"]?.toIntOrNull() ?: 0
        val all = children(f)
        val page = all.drop(skip).take(top)
        val body = mutableMapOf<String, JsonElement>("value" to JsonArray(page.map { graphItem(it, driveId) }))
        if (skip + top < all.size) body["@odata.nextLink"] = JsonPrimitive("$self?\$top=$top&\$skiptoken=${skip + top}")
        json(call, JsonObject(body))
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

    // ---------- numeric ids (Baidu fs_id, 123pan fileId) ----------

    private val numericIds = java.util.concurrent.ConcurrentHashMap<String, Long>()
    private val numericFiles = java.util.concurrent.ConcurrentHashMap<Long, File>()
    private val nextNumericId = java.util.concurrent.atomic.AtomicLong(1000)

    /** A number for [f], the same for the same path while the server runs; the folder itself is 0. */
    fun numberOf(f: File): Long {
        if (f.canonicalPath == folder.canonicalPath) return 0
        return numericIds.computeIfAbsent(f.canonicalPath) { nextNumericId.incrementAndGet().also { n -> numericFiles[n] = f } }
    }

    fun fileOfNumber(n: Long): File? = if (n == 0L) folder else numericFiles[n]

    private fun fileAtPath(path: String): File? {
        val f = File(folder, path.trimStart('/')).canonicalFile
        return if (f.path.startsWith(folder.canonicalPath) && f.exists()) f else null
    }

    private fun pathOf(f: File): String = "/" + f.relativeTo(folder).invariantSeparatorsPath

    /** Stores [bytes] as [name] in [dir] (a backup upload); the name gets " (n)" when taken. */
    private fun store(dir: File, name: String, bytes: ByteArray): File {
        dir.mkdirs()
        var f = File(dir, name)
        var n = 1
        while (f.exists()) f = File(dir, "${name.substringBeforeLast('.')} (${n++})" + (if ('.' in name) "." + name.substringAfterLast('.') else ""))
        f.writeBytes(bytes)
        return f
    }

    private fun iso(f: File): String = Instant.ofEpochMilli(f.lastModified()).toString()

    /** 123pan's time form: local "yyyy-MM-dd HH:mm:ss". */
    private fun panTime(f: File): String =
        java.time.LocalDateTime.ofInstant(Instant.ofEpochMilli(f.lastModified()), java.time.ZoneId.systemDefault())
            .withNano(0).toString().replace('T', ' ')

    // ---------- Dropbox ----------

    private suspend fun dropbox(call: ApplicationCall, path: String) {
        if (!authorized(call)) return unauthorized(call)
        when (path) {
            "/2/files/list_folder", "/2/files/list_folder/continue" -> {
                val body = Json.parseToJsonElement(call.receiveText()).jsonObject
                val cursor = body["cursor"]?.jsonPrimitive?.takeIf { it.isString }?.content
                val (dirPath, offset) = if (cursor != null) {
                    String(Base64.getUrlDecoder().decode(cursor)).split('|').let { it[0] to it[1].toInt() }
                } else (body["path"]?.jsonPrimitive?.content ?: "") to 0
                val limit = body["limit"]?.jsonPrimitive?.content?.toIntOrNull() ?: 2000
                val dir = fileAtPath(dirPath) ?: return call.respondText("""{"error_summary":"path/not_found/"}""", ContentType.Application.Json, HttpStatusCode.Conflict)
                val all = children(dir)
                val page = all.drop(offset).take(limit)
                val more = offset + limit < all.size
                val next = Base64.getUrlEncoder().encodeToString("$dirPath|${offset + page.size}".toByteArray())
                json(call, JsonObject(mapOf(
                    "entries" to JsonArray(page.map { f ->
                        val m = mutableMapOf<String, JsonElement>(
                            ".tag" to JsonPrimitive(if (f.isDirectory) "folder" else "file"),
                            "id" to JsonPrimitive("id:" + idOf(f)), "name" to JsonPrimitive(f.name),
                            "path_display" to JsonPrimitive(pathOf(f)), "path_lower" to JsonPrimitive(pathOf(f).lowercase()))
                        if (f.isFile) {
                            // Dropbox's file metadata also always has a rev, which is left out
                            // here.
                            m["size"] = JsonPrimitive(f.length()); m["client_modified"] = JsonPrimitive(iso(f)); m["server_modified"] = JsonPrimitive(iso(f))
                        }
                        JsonObject(m)
                    }),
                    "cursor" to JsonPrimitive(next), "has_more" to JsonPrimitive(more))))
            }
            "/2/files/download" -> {
                val arg = call.request.headers["Dropbox-API-Arg"]?.let { Json.parseToJsonElement(it).jsonObject["path"]?.jsonPrimitive?.content }
                val ref = call.request.queryParameters["id"] ?: arg ?: return notFound(call)
                val f = if (ref.startsWith("id:")) fileOf(ref.removePrefix("id:")) else fileAtPath(ref)
                sendFile(call, f ?: return notFound(call))
            }
            "/2/files/upload" -> {
                val arg = Json.parseToJsonElement(call.request.headers["Dropbox-API-Arg"] ?: "{}").jsonObject
                val target = arg["path"]?.jsonPrimitive?.content ?: return notFound(call)
                val f = store(File(folder, target.substringBeforeLast('/').trimStart('/')), target.substringAfterLast('/'), call.receiveBytes())
                json(call, obj("id" to "id:" + idOf(f), "name" to f.name, "path_display" to pathOf(f), "size" to f.length()))
            }
            else -> notFound(call)
        }
    }

    // ---------- Google Drive ----------

    private suspend fun google(call: ApplicationCall, path: String) {
        if (!authorized(call)) return unauthorized(call)
        val rest = path.removePrefix("/drive/v3/files").trim('/')
        val q = call.request.queryParameters
        if (rest.isEmpty()) {
            // Only a "parents = '…'" clause of q is read and every other clause is ignored; with
            // no such clause, every item in the tree is listed. Drive applies every clause of q.
            val parent = Regex("parents = '([^']+)'").find(q["q"] ?: "")?.groupValues?.get(1)
            val all = if (parent != null) children(fileOf(parent) ?: return notFound(call))
                else folder.walkTopDown().drop(1).toList()
            val size = q["pageSize"]?.toIntOrNull() ?: 100
            val start = q["pageToken"]?.toIntOrNull() ?: 0
            val page = all.drop(start).take(size)
            val body = mutableMapOf<String, JsonElement>("kind" to JsonPrimitive("drive#fileList"), "incompleteSearch" to JsonPrimitive(false),
                "files" to JsonArray(page.map { googleFile(it) }))
            if (start + size < all.size) body["nextPageToken"] = JsonPrimitive((start + size).toString())
            return json(call, JsonObject(body))
        }
        val f = fileOf(rest) ?: return notFound(call)
        // The fields parameter is not read, so the times (and size for files) always come back,
        // whereas Drive v3 returns only kind, id, name and mimeType unless fields asks for more.
        if (q["alt"] == "media") sendFile(call, f) else json(call, googleFile(f))
    }

    // Google gives no "size" for a folder (the key is left out, not null).
    private fun googleFile(f: File): JsonObject = obj(
        "id" to idOf(f), "name" to (if (f == folder) "My Drive" else f.name),
        "mimeType" to (if (f.isDirectory) "application/vnd.google-apps.folder" else mime(f)),
        "createdTime" to iso(f), "modifiedTime" to iso(f)).let { if (f.isFile) JsonObject(it + ("size" to JsonPrimitive(f.length().toString()))) else it }

    // ---------- Baidu ----------

    private val baiduUploads = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()

    private suspend fun baidu(call: ApplicationCall, path: String) {
        if (!authorized(call)) return call.respondText("""{"errno":-6,"errmsg":"access token invalid"}""", ContentType.Application.Json)
        val q = call.request.queryParameters
        when {
            // The link wants the access token, as Baidu's dlink does, but the pan.baidu.com
            // User-Agent that Baidu also demands for a dlink download is not checked.
            path.startsWith("/standin/file/") -> sendFile(call, fileOfNumber(path.substringAfterLast('/').toLong()) ?: return notFound(call))
            path == "/rest/2.0/pcs/superfile2" -> {
                val part = receiveMultipartFile(call)
                // Each uploadid keeps only its latest part because partseq is ignored, so a file
                // sent in several parts ends up as its last part alone; Baidu joins the parts in
                // partseq order at create.
                baiduUploads[q["uploadid"] ?: ""] = part
                json(call, obj("md5" to md5(part), "request_id" to 1))
            }
            path == "/rest/2.0/xpan/file" && q["method"] == "list" -> {
                val dir = fileAtPath(q["dir"] ?: "/") ?: return json(call, obj("errno" to -9, "list" to JsonArray(emptyList())))
                val start = q["start"]?.toIntOrNull() ?: 0
                val limit = q["limit"]?.toIntOrNull() ?: 1000
                val page = children(dir).filter { q["folder"] != "1" || it.isDirectory }.drop(start).take(limit)
                json(call, obj("errno" to 0, "list" to JsonArray(page.map { baiduItem(it, false) })))
            }
            path == "/rest/2.0/xpan/multimedia" && q["method"] == "filemetas" -> {
                val ids = Json.parseToJsonElement(q["fsids"] ?: "[]").let { it as JsonArray }.map { it.jsonPrimitive.content.toLong() }
                // A dlink is given for every id whether or not the request sets dlink=1, which
                // Baidu needs before it adds the link.
                json(call, obj("errno" to 0, "list" to JsonArray(ids.mapNotNull { fileOfNumber(it) }.map { baiduItem(it, true) })))
            }
            path == "/rest/2.0/xpan/file" && q["method"] == "precreate" -> {
                val form = call.receiveText().parseUrlEncodedParameters()
                json(call, obj("errno" to 0, "path" to form["path"], "uploadid" to "up-" + UUID.randomUUID(), "return_type" to 1, "block_list" to JsonArray(listOf(JsonPrimitive(0)))))
            }
            path == "/rest/2.0/xpan/file" && q["method"] == "create" -> {
                val form = call.receiveText().parseUrlEncodedParameters()
                val target = form["path"] ?: "/upload"
                val bytes = baiduUploads.remove(form["uploadid"] ?: "") ?: ByteArray(0)
                val f = store(File(folder, target.substringBeforeLast('/').trimStart('/')), target.substringAfterLast('/'), bytes)
                json(call, obj("errno" to 0, "fs_id" to numberOf(f), "path" to pathOf(f), "size" to f.length(), "isdir" to 0))
            }
            else -> notFound(call)
        }
    }

    private fun baiduItem(f: File, withLink: Boolean): JsonObject {
        val m = mutableMapOf<String, JsonElement>(
            "fs_id" to JsonPrimitive(numberOf(f)), "path" to JsonPrimitive(pathOf(f)), "server_filename" to JsonPrimitive(f.name),
            "size" to JsonPrimitive(if (f.isFile) f.length() else 0), "isdir" to JsonPrimitive(if (f.isDirectory) 1 else 0),
            "server_mtime" to JsonPrimitive(f.lastModified() / 1000), "server_ctime" to JsonPrimitive(f.lastModified() / 1000),
            "category" to JsonPrimitive(if (f.isFile && mime(f).startsWith("audio")) 2 else 6))
        // Like Baidu's links: a query naming the file, the time it was made and how long it lasts.
        if (withLink) m["dlink"] = JsonPrimitive("https://d.pcs.baidu.com/standin/file/${numberOf(f)}?fid=${numberOf(f)}&dstime=${System.currentTimeMillis() / 1000}&expires=8h")
        return JsonObject(m)
    }

    // ---------- Aliyun drive ----------

    /**
     * Aliyun's media details for an audio file ("video_preview_metadata": duration in seconds and
     * bit rate as text, the tags in "audio_music_meta"), read with the project's tag library; null
     * for anything else.
     */
    private suspend fun aliPreview(f: File): JsonObject? {
        if (!f.isFile || mime(f).substringBefore('/') != "audio") return null
        val info = OpenTagger.read(f.extension, FileSource(f.absolutePath), ReaderProperties(sourceLength = f.length())).getOrNull()
            ?: return null
        fun text(field: MetadataTagField) = info.getField(field)?.filterIsInstance<StringTagField>()
            ?.joinToString("/") { it.value.trim('\u0000', ' ') }?.takeIf { it.isNotBlank() }
        val si = info.streamInfo
        val ms = if (si.sampleCount > 0 && (si.sampleRate ?: 0) > 0) si.sampleCount * 1000 / si.sampleRate!! else si.duration
        return obj("duration" to (ms / 1000.0).toString(), "bitrate" to (si.bitRate ?: 0).toString(),
            "audio_music_meta" to obj("title" to text(MetadataTagField.TITLE), "artist" to text(MetadataTagField.ARTIST),
                "album" to text(MetadataTagField.ALBUM), "audioFormat" to f.extension.lowercase()))
    }

    private val aliUploads = java.util.concurrent.ConcurrentHashMap<String, Pair<File, String>>()

    private suspend fun aliyun(call: ApplicationCall, path: String, method: String) {
        if (path.startsWith("/standin/")) {
            // upload part (PUT) or download (GET) by the URL this server handed out
            val id = path.substringAfterLast('/')
            if (method == "PUT") {
                val (dir, name) = aliUploads[id] ?: return notFound(call)
                store(dir, name, call.receiveBytes())
                return call.respondText("")
            }
            return sendFile(call, fileOf(id) ?: return notFound(call))
        }
        if (!authorized(call)) return unauthorized(call)
        val text = call.receiveText()
        val body = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
        fun arg(k: String) = body[k]?.jsonPrimitive?.content
        when (path) {
            "/adrive/v1.0/user/getDriveInfo" -> json(call, obj("user_id" to "demo", "name" to "Demo", "default_drive_id" to "d1", "resource_drive_id" to "d2", "backup_drive_id" to "d1"))
            "/adrive/v1.0/openFile/list" -> {
                val parent = fileOf(arg("parent_file_id") ?: "root") ?: return notFound(call)
                val start = arg("marker")?.toIntOrNull() ?: 0
                val limit = arg("limit")?.toIntOrNull() ?: 100
                val all = children(parent).filter { arg("type") != "folder" || it.isDirectory }
                val page = all.drop(start).take(limit)
                json(call, obj("items" to JsonArray(page.map { f ->
                    obj("drive_id" to (arg("drive_id") ?: "d1"), "file_id" to idOf(f), "parent_file_id" to idOf(f.parentFile),
                        "name" to f.name, "type" to (if (f.isDirectory) "folder" else "file"), "size" to (if (f.isFile) f.length() else null),
                        "file_extension" to (if (f.isFile) f.extension else null), "created_at" to iso(f), "updated_at" to iso(f),
                        "video_preview_metadata" to aliPreview(f))
                }), "next_marker" to (if (start + limit < all.size) (start + limit).toString() else "")))
            }
            "/adrive/v1.0/openFile/getDownloadUrl" -> if (method == "GET") {
                // the app's own song address for a file: answered with the content itself
                sendFile(call, fileOf(call.request.queryParameters["file_id"] ?: "") ?: return notFound(call))
            } else json(call, obj("url" to "https://openapi.aliyundrive.com/standin/file/${arg("file_id")}",
                "expiration" to Instant.now().plusSeconds(900).toString(), "method" to "GET"))
            "/adrive/v1.0/openFile/create" -> {
                val dir = fileOf(arg("parent_file_id") ?: "root") ?: return notFound(call)
                val uploadId = "up-" + UUID.randomUUID()
                aliUploads[uploadId] = dir to (arg("name") ?: "upload")
                // A single part URL is handed out whatever part_info_list the request lists,
                // whereas Aliyun answers with one upload URL per listed part.
                json(call, obj("drive_id" to (arg("drive_id") ?: "d1"), "file_id" to uploadId, "upload_id" to uploadId,
                    "part_info_list" to JsonArray(listOf(obj("part_number" to 1, "upload_url" to "https://openapi.aliyundrive.com/standin/upload/$uploadId")))))
            }
            "/adrive/v1.0/openFile/complete" -> {
                val (dir, name) = aliUploads.remove(arg("upload_id") ?: "") ?: return notFound(call)
                val f = File(dir, name)
                json(call, obj("drive_id" to (arg("drive_id") ?: "d1"), "file_id" to idOf(f), "name" to name, "size" to f.length()))
            }
            else -> notFound(call)
        }
    }

    // ---------- 123pan ----------

    private val panUploads = java.util.concurrent.ConcurrentHashMap<String, Pair<File, String>>()

    private suspend fun pan123(call: ApplicationCall, path: String) {
        if (path.startsWith("/standin/file/")) return sendFile(call, fileOfNumber(path.substringAfterLast('/').toLong()) ?: return notFound(call))
        if (!authorized(call)) return json(call, obj("code" to 401, "message" to "access token invalid"))
        val q = call.request.queryParameters
        when (path) {
            "/api/v1/user/info" -> json(call, obj("code" to 0, "message" to "ok", "data" to obj("uid" to 1, "nickname" to "Demo")))
            "/api/v2/file/list" -> {
                val dir = fileOfNumber(q["parentFileId"]?.toLongOrNull() ?: 0) ?: return json(call, obj("code" to 1, "message" to "no such folder"))
                val last = q["lastFileId"]?.toLongOrNull()?.takeIf { it > 0 }
                val all = children(dir)
                val start = if (last == null) 0 else all.indexOfFirst { numberOf(it) == last } + 1
                val limit = q["limit"]?.toIntOrNull() ?: 100
                val page = all.drop(start).take(limit)
                val more = start + limit < all.size
                // Every entry's etag is empty here, while 123pan puts the file's MD5 there.
                json(call, obj("code" to 0, "message" to "ok", "data" to obj(
                    "lastFileId" to (if (more) numberOf(page.last()) else -1),
                    "fileList" to JsonArray(page.map { f ->
                        obj("fileId" to numberOf(f), "filename" to f.name, "parentFileId" to numberOf(f.parentFile), "type" to (if (f.isDirectory) 1 else 0),
                            "size" to (if (f.isFile) f.length() else 0), "createAt" to panTime(f), "updateAt" to panTime(f), "trashed" to 0, "etag" to "")
                    }))))
            }
            "/api/v1/file/download_info" -> {
                val id = (q["fileId"] ?: q["file_id"])?.toLongOrNull() ?: 0
                val f = fileOfNumber(id)?.takeIf { it.isFile } ?: return json(call, obj("code" to 5066, "message" to "file not found"))
                json(call, obj("code" to 0, "message" to "ok", "data" to obj("downloadUrl" to "https://open-api.123pan.com/standin/file/$id", "size" to f.length())))
            }
            "/upload/v2/file/create" -> {
                val body = Json.parseToJsonElement(call.receiveText()).jsonObject
                val dir = fileOfNumber(body["parentFileID"]?.jsonPrimitive?.content?.toLongOrNull() ?: 0) ?: folder
                val id = "pre-" + UUID.randomUUID()
                panUploads[id] = dir to (body["filename"]?.jsonPrimitive?.content ?: "upload")
                json(call, obj("code" to 0, "message" to "ok", "data" to obj("preuploadID" to id, "servers" to JsonArray(listOf(JsonPrimitive("https://openapi-upload.123pan.com"))), "reuse" to false)))
            }
            "/upload/v2/file/slice" -> {
                // sliceNo and sliceMD5 are not read, and each slice is stored as a whole file of
                // its own, whereas 123pan joins the slices in sliceNo order at upload_complete.
                val parts = receiveMultipart(call)
                val (dir, name) = panUploads[parts.first["preuploadID"] ?: ""] ?: return json(call, obj("code" to 1, "message" to "no such upload"))
                val f = store(dir, name, parts.second ?: ByteArray(0))
                panUploads[parts.first["preuploadID"]!!] = f.parentFile to f.name
                json(call, obj("code" to 0, "message" to "ok"))
            }
            "/upload/v2/file/upload_complete" -> {
                val body = Json.parseToJsonElement(call.receiveText()).jsonObject
                val (dir, name) = panUploads.remove(body["preuploadID"]?.jsonPrimitive?.content ?: "") ?: return json(call, obj("code" to 1, "message" to "no such upload"))
                json(call, obj("code" to 0, "message" to "ok", "data" to obj("completed" to true, "fileID" to numberOf(File(dir, name)))))
            }
            else -> notFound(call)
        }
    }

    // ---------- multipart ----------

    /** The form fields and the first file part of a multipart body. */
    private suspend fun receiveMultipart(call: ApplicationCall): Pair<Map<String, String>, ByteArray?> {
        val type = call.request.headers[HttpHeaders.ContentType] ?: ""
        val boundary = type.substringAfter("boundary=", "").trim('"')
        val raw = call.receiveBytes()
        val fields = mutableMapOf<String, String>()
        var file: ByteArray? = null
        val sep = ("--$boundary").toByteArray()
        var i = indexOf(raw, sep, 0)
        while (i >= 0) {
            val start = i + sep.size + 2
            val next = indexOf(raw, sep, start)
            if (next < 0 || start >= raw.size) break
            val part = raw.copyOfRange(start, next - 2)
            val headEnd = indexOf(part, "\r\n\r\n".toByteArray(), 0)
            val head = String(part, 0, headEnd)
            val content = part.copyOfRange(headEnd + 4, part.size)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
            if ("filename=" in head) { if (file == null) file = content } else fields[name] = String(content)
            i = next
        }
        return fields to file
    }

    private suspend fun receiveMultipartFile(call: ApplicationCall): ByteArray = receiveMultipart(call).second ?: ByteArray(0)

    private fun indexOf(a: ByteArray, b: ByteArray, from: Int): Int {
        outer@ for (i in from..a.size - b.size) {
            for (j in b.indices) if (a[i + j] != b[j]) continue@outer
            return i
        }
        return -1
    }

    private fun md5(b: ByteArray): String = java.security.MessageDigest.getInstance("MD5").digest(b).joinToString("") { "%02x".format(it) }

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

    /**
     * Every provider gets Graph's itemNotFound shape with a 404 here, whereas Dropbox, for one,
     * answers a missing path with 409 and an error_summary.
     */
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
            "open-api.123pan.com", "openapi-upload.123pan.com",
            "passportapi.115.com", "proapi.115.com", "qrcodeapi.115.com",
        )
    }
}

private suspend fun ApplicationCall.receiveBytes(): ByteArray = receive<ByteArray>()
