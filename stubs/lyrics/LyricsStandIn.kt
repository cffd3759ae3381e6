// A stand-in for the online lyrics and artist-image services (LrcLib, Kugou lyrics, SimpMusic,
// BetterLyrics TTML, Netease, Deezer, Kugou and Spotify artist search), for trying the app and
// tests: it answers from a local folder, bound to 127.0.0.1 only.
package standin.lyrics

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.host
import io.ktor.server.request.receiveParameters
import io.ktor.server.request.uri
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import standin.cloud.TlsFront
import java.io.File
import java.util.Base64
import kotlin.math.abs

/**
 * The folder holds `Artist - Title.lrc` (an optional `[length:mm:ss]` tag gives the duration),
 * `Artist - Title.ttml` (duration from the `dur` attribute of `<body>`, seconds or h:mm:ss.fff) and
 * artist images `Artist.jpg` / `Artist.png`, which every artist service knows; an image in a
 * subfolder named after one service (`deezer`, `kugou`, `netease`, `spotify`) is known to that
 * service only. Songs are matched by title (case-insensitive), then artist when one is asked for;
 * durations within 5 seconds.
 *
 * Routes: LrcLib `/api/search`, `/api/get`; Kugou `/search`, `/download`; SimpMusic `/v1/search`;
 * BetterLyrics `/search?title=` (the Kugou search uses `keyword=`); Netease `/api/search/get/web`;
 * Deezer `/search/artist`; Kugou `/v1/search/author` (gateway.kugou.com); Spotify `POST /api/token`
 * (client credentials, Basic auth) and `/v1/search?type=artist` (Bearer; told from SimpMusic's
 * `/v1/search` by the host api.spotify.com or the `type` parameter); images `/img/{name}`.
 */
class LyricsStandIn(private val folder: File) {

    data class Entry(val artist: String, val title: String, val durationSec: Int, val lrc: String?, val ttml: String?)

    private fun entries(): List<Entry> {
        val byKey = LinkedHashMap<String, Entry>()
        folder.listFiles().orEmpty().sortedBy { it.name }.forEach { f ->
            val ext = f.extension.lowercase()
            if (ext != "lrc" && ext != "ttml") return@forEach
            val base = f.nameWithoutExtension
            val artist = base.substringBefore(" - ", "").trim()
            val title = base.substringAfter(" - ").trim()
            val text = f.readText()
            val old = byKey[base] ?: Entry(artist, title, 0, null, null)
            byKey[base] = if (ext == "lrc") {
                val len = Regex("""\[length:\s*(\d+):(\d+)""").find(text)
                val d = len?.let { it.groupValues[1].toInt() * 60 + it.groupValues[2].toInt() } ?: old.durationSec
                old.copy(lrc = text, durationSec = d)
            } else {
                val dur = Regex("""<body[^>]*\bdur="([^"]+)"""").find(text)?.groupValues?.get(1)
                old.copy(ttml = text, durationSec = dur?.let { parseClock(it) } ?: old.durationSec)
            }
        }
        return byKey.values.toList()
    }

    private fun parseClock(s: String): Int {
        val parts = s.removeSuffix("s").split(':').map { it.toDouble() }
        return parts.fold(0.0) { acc, v -> acc * 60 + v }.toInt()
    }

    fun find(title: String?, artist: String?, durationSec: Int?): List<Entry> = entries().filter { e ->
        (title.isNullOrBlank() || e.title.equals(title.trim(), true)) &&
            (artist.isNullOrBlank() || e.artist.equals(artist.trim(), true) ||
                artist.contains(e.artist, true)) &&
            (durationSec == null || durationSec <= 0 || e.durationSec == 0 || abs(e.durationSec - durationSec) <= 5)
    }

    private fun str(v: String?): JsonElement = if (v == null) JsonNull else JsonPrimitive(v)

    /**
     * albumName is always empty, where LrcLib returns the track's album, and plainLyrics is made
     * by stripping every bracket tag from the stored LRC text.
     */
    private fun lrcLibTrack(e: Entry, id: Int) = JsonObject(mapOf(
        "id" to JsonPrimitive(id), "trackName" to JsonPrimitive(e.title), "artistName" to JsonPrimitive(e.artist),
        "albumName" to JsonPrimitive(""), "duration" to JsonPrimitive(e.durationSec.toDouble()),
        "plainLyrics" to str(e.lrc?.let { plain(it) }), "syncedLyrics" to str(e.lrc)
    ))

    private fun plain(lrc: String) = lrc.lines().map { it.replace(Regex("""\[[^]]*]"""), "").trim() }
        .filter { it.isNotEmpty() }.joinToString("\n")

    /** The artist's image as the [service] knows it: its own subfolder first, then the shared folder. */
    private fun imageFor(name: String, service: String): File? =
        listOf(File(folder, service), folder).flatMap { dir -> listOf("jpg", "png", "webp").map { File(dir, "$name.$it") } }
            .firstOrNull { it.isFile }

    private fun imageUrl(port: Int, f: File): String {
        fun enc(s: String) = java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20")
        val dir = if (f.parentFile.canonicalPath == folder.canonicalPath) "" else enc(f.parentFile.name) + "/"
        return "http://127.0.0.1:$port/img/" + dir + enc(f.name)
    }

    private val tokens = java.util.Collections.synchronizedSet(HashSet<String>())

    fun start(port: Int): EmbeddedServer<*, *> = embeddedServer(CIO, port = port, host = "127.0.0.1") {
        routing {
            // LrcLib
            get("/api/search") {
                val q = call.request.queryParameters
                // Only an exact title match, ignoring case, is found, and q is taken as a title,
                // whereas LrcLib's q searches keywords across title, artist and album.
                val list = find(q["track_name"] ?: q["q"], q["artist_name"], null).filter { it.lrc != null }
                call.json(JsonArray(list.mapIndexed { i, e -> lrcLibTrack(e, i + 1) }))
            }
            get("/api/get") {
                val q = call.request.queryParameters
                val e = find(q["track_name"], q["artist_name"], q["duration"]?.toDoubleOrNull()?.toInt())
                    .firstOrNull { it.lrc != null }
                if (e == null) {
                    call.json(JsonObject(mapOf("code" to JsonPrimitive(404), "name" to JsonPrimitive("TrackNotFound"))), HttpStatusCode.NotFound)
                } else call.json(lrcLibTrack(e, 1))
            }
            // Kugou lyrics (search by "artist - title" keyword and duration in ms) and BetterLyrics
            get("/search") {
                val q = call.request.queryParameters
                val keyword = q["keyword"]
                if (keyword != null) {
                    val artist = keyword.substringBefore(" - ", "").takeIf { keyword.contains(" - ") }
                    val title = keyword.substringAfter(" - ")
                    val ms = q["duration"]?.toLongOrNull() ?: 0
                    val list = find(title, artist, (ms / 1000).toInt()).filter { it.lrc != null }
                    // Every candidate carries the same fixed accesskey, and its id is the entry's
                    // "Artist - Title" name rather than a Kugou song id.
                    call.json(JsonObject(mapOf("status" to JsonPrimitive(200), "candidates" to JsonArray(list.map { e ->
                        JsonObject(mapOf("id" to JsonPrimitive("${e.artist} - ${e.title}"),
                            "accesskey" to JsonPrimitive("standin"),
                            "duration" to JsonPrimitive(e.durationSec * 1000L)))
                    }))))
                } else {
                    val list = find(q["title"], q["artist"], q["duration"]?.toIntOrNull()).filter { it.ttml != null }
                    call.json(JsonObject(mapOf("results" to JsonArray(list.map { e ->
                        JsonObject(mapOf("title" to JsonPrimitive(e.title), "artist" to JsonPrimitive(e.artist),
                            "duration" to JsonPrimitive(e.durationSec.toDouble()), "ttml" to JsonPrimitive(e.ttml)))
                    }))))
                }
            }
            get("/download") {
                val id = call.request.queryParameters["id"].orEmpty()
                // Only id is read: the accesskey and format parameters that Kugou checks are
                // ignored, and the body is always the stored LRC text in Base64.
                val e = entries().firstOrNull { "${it.artist} - ${it.title}" == id && it.lrc != null }
                if (e == null) call.json(JsonObject(mapOf("status" to JsonPrimitive(404))), HttpStatusCode.NotFound)
                else call.json(JsonObject(mapOf("status" to JsonPrimitive(200),
                    "content" to JsonPrimitive(Base64.getEncoder().encodeToString(e.lrc!!.toByteArray())))))
            }
            // SimpMusic
            get("/v1/search") {
                if (call.request.host() == "api.spotify.com" || call.request.queryParameters["type"] != null) {
                    return@get spotifySearch(call, port)
                }
                val list = find(call.request.queryParameters["q"], null, null).filter { it.lrc != null }
                call.json(JsonObject(mapOf("type" to JsonPrimitive("success"), "data" to JsonArray(list.map { e ->
                    JsonObject(mapOf("songTitle" to JsonPrimitive(e.title), "artistName" to JsonPrimitive(e.artist),
                        "durationSeconds" to JsonPrimitive(e.durationSec), "syncedLyrics" to JsonPrimitive(e.lrc),
                        "plainLyric" to JsonPrimitive(plain(e.lrc!!))))
                }))))
            }
            // Netease artist search (type 100)
            get("/api/search/get/web") {
                // The type parameter is ignored, so every request is answered as an artist search,
                // with at most one artist whose image file name equals the whole query.
                val name = call.request.queryParameters["s"].orEmpty()
                val img = imageFor(name, "netease")
                val artists = if (img == null) emptyList() else listOf(JsonObject(mapOf(
                    "name" to JsonPrimitive(name), "picUrl" to JsonPrimitive(imageUrl(port, img)),
                    "img1v1Url" to JsonPrimitive(imageUrl(port, img)))))
                call.json(JsonObject(mapOf("code" to JsonPrimitive(200),
                    "result" to JsonObject(mapOf("artists" to JsonArray(artists))))))
            }
            // Deezer artist search
            get("/search/artist") {
                val name = call.request.queryParameters["q"].orEmpty()
                val img = imageFor(name, "deezer")
                val url = img?.let { imageUrl(port, it) }.orEmpty()
                // At most one artist comes back, with the fixed id 1 and zero albums and fans, and
                // every picture size points at the same file, where Deezer serves each at its own
                // size.
                val data = if (img == null) emptyList() else listOf(JsonObject(mapOf(
                    "id" to JsonPrimitive("1"), "link" to JsonPrimitive(url), "name" to JsonPrimitive(name),
                    "nb_album" to JsonPrimitive(0), "nb_fan" to JsonPrimitive(0), "picture" to JsonPrimitive(url),
                    "picture_big" to JsonPrimitive(url), "picture_medium" to JsonPrimitive(url),
                    "picture_small" to JsonPrimitive(url), "picture_xl" to JsonPrimitive(url),
                    "radio" to JsonPrimitive(false), "tracklist" to JsonPrimitive(""), "type" to JsonPrimitive("artist"))))
                call.json(JsonObject(mapOf("data" to JsonArray(data), "next" to JsonPrimitive(""),
                    "total" to JsonPrimitive(data.size))))
            }
            // Kugou complex search for authors (artists)
            get("/v1/search/author") {
                val q = call.request.queryParameters
                val img = q["keyword"]?.let { imageFor(it, "kugou") }
                // Only the presence of a signature is checked, not its value, which Kugou's
                // gateway verifies.
                if (q["signature"].isNullOrEmpty()) {
                    return@get call.json(JsonObject(mapOf("status" to JsonPrimitive(0), "errcode" to JsonPrimitive(20010),
                        "error" to JsonPrimitive("signature missing"))))
                }
                val lists = if (img == null) emptyList() else listOf(JsonObject(mapOf(
                    "AuthorName" to JsonPrimitive(q["keyword"]), "AuthorId" to JsonPrimitive("1"),
                    "Avatar" to JsonPrimitive(imageUrl(port, img)))))
                call.json(JsonObject(mapOf("status" to JsonPrimitive(1), "errcode" to JsonPrimitive(0),
                    "error" to JsonPrimitive(""), "data" to JsonObject(mapOf("lists" to JsonArray(lists))))))
            }
            // Spotify accounts: client-credentials token
            post("/api/token") {
                val basic = call.request.headers["Authorization"].orEmpty()
                val grant = call.receiveParameters()["grant_type"]
                // Any Basic header is accepted without checking the client id and secret in it,
                // unlike Spotify.
                if (!basic.startsWith("Basic ") || grant != "client_credentials") {
                    return@post call.json(JsonObject(mapOf("error" to JsonPrimitive("invalid_client"))), HttpStatusCode.BadRequest)
                }
                val token = "standin-" + java.util.UUID.randomUUID()
                // Tokens are kept for the life of the process and never expire, although the reply
                // says 3600 seconds as Spotify's does.
                tokens += token
                call.json(JsonObject(mapOf("access_token" to JsonPrimitive(token), "token_type" to JsonPrimitive("Bearer"),
                    "expires_in" to JsonPrimitive(3600))))
            }
            get("/img/{dir}/{name}") {
                val f = File(File(folder, call.parameters["dir"].orEmpty()), call.parameters["name"].orEmpty())
                if (!f.isFile || f.parentFile.parentFile.canonicalPath != folder.canonicalPath) {
                    call.respondText("not found", status = HttpStatusCode.NotFound)
                } else {
                    val type = if (f.extension.equals("png", true)) ContentType.Image.PNG else ContentType.Image.JPEG
                    call.respondBytes(f.readBytes(), type)
                }
            }
            get("/img/{name}") {
                val f = File(folder, call.parameters["name"].orEmpty())
                if (!f.isFile || f.parentFile.canonicalPath != folder.canonicalPath) {
                    call.respondText("not found", status = HttpStatusCode.NotFound)
                } else {
                    val type = if (f.extension.equals("png", true)) ContentType.Image.PNG else ContentType.Image.JPEG
                    call.respondBytes(f.readBytes(), type)
                }
            }
        }
    }

    /** Spotify `/v1/search?type=artist`: the artist with its image, for a token this stand-in gave. */
    private suspend fun spotifySearch(call: ApplicationCall, port: Int) {
        val bearer = call.request.headers["Authorization"].orEmpty().removePrefix("Bearer ")
        if (bearer !in tokens) {
            return call.json(JsonObject(mapOf("error" to JsonObject(mapOf("status" to JsonPrimitive(401),
                "message" to JsonPrimitive("Invalid access token"))))), HttpStatusCode.Unauthorized)
        }
        val q = call.request.queryParameters
        val name = q["q"].orEmpty()
        val img = if (q["type"] == "artist") imageFor(name, "spotify") else null
        // The single image always claims 300 by 300 pixels whatever the file's real size, where
        // Spotify lists several sizes with their true dimensions.
        val items = if (img == null) emptyList() else listOf(JsonObject(mapOf(
            "id" to JsonPrimitive("1"), "name" to JsonPrimitive(name), "type" to JsonPrimitive("artist"),
            "images" to JsonArray(listOf(JsonObject(mapOf("url" to JsonPrimitive(imageUrl(port, img)),
                "width" to JsonPrimitive(300), "height" to JsonPrimitive(300))))))))
        call.json(JsonObject(mapOf("artists" to JsonObject(mapOf("href" to JsonPrimitive(call.request.uri),
            "total" to JsonPrimitive(items.size), "items" to JsonArray(items))))))
    }

    private suspend fun ApplicationCall.json(body: JsonElement, status: HttpStatusCode = HttpStatusCode.OK) =
        respondText(body.toString(), ContentType.Application.Json, status)
}

/**
 * The services' fixed https host names, reached through the TLS front (`-Djdk.net.hosts.file`):
 * the artist searches and the lyrics providers' default addresses.
 */
val HOSTS = listOf("api.deezer.com", "gateway.kugou.com", "accounts.spotify.com", "api.spotify.com", "music.163.com",
    "lrclib.net", "lyrics.kugou.com", "api-lyrics.simpmusic.org", "lyrics-api.boidu.dev")

/**
 * `main(port, folder[, workDir])`: serves the folder until the process ends. With a work folder it
 * also writes there a hosts file for [HOSTS], a key and a trust store, and listens on
 * 127.0.0.1:443 (as root) with TLS for those names.
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8787
    val folder = File(args.getOrNull(1) ?: ".")
    println("lyrics stand-in on http://127.0.0.1:$port from ${folder.absolutePath}")
    args.getOrNull(2)?.let { work ->
        val dir = File(work).apply { mkdirs() }
        TlsFront.prepare(dir, HOSTS).start(443, port)
        println("https on 127.0.0.1:443; start the app with -Djdk.net.hosts.file=$dir/hosts " +
            "-Djavax.net.ssl.trustStore=$dir/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit")
    }
    LyricsStandIn(folder).start(port).start(wait = true)
}
