// Stand-in for a Plex Media Server (no registry serves one), for trying the app and for tests: a Ktor server on 127.0.0.1 answering the library endpoints the app's Plex drive calls (sections, artists, albums, tracks, playlists, part streams and covers with Range), from a folder of tagged audio files read with the project's tag library.
package standin.plex

import com.norvitix.metadata.core.OpenTagger
import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.StringTagField
import com.norvitix.metadata.core.source.FileSource
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.header
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.io.File
import java.io.RandomAccessFile
import java.security.MessageDigest

/**
 * Starts the stand-in: `main(port, folder[, token])`; the token (X-Plex-Token) defaults to
 * "plex-token". Example: `java -cp target/classes:<class path> standin.plex.PlexStandInKt 32400
 * /path/to/music secret`, then add a Plex drive at http://127.0.0.1:32400 with that token as the
 * password.
 */
fun main(args: Array<String>) {
    require(args.size >= 2) { "usage: <port> <music folder> [token]" }
    val standIn = PlexStandIn(File(args[1]), args.getOrElse(2) { "plex-token" })
    println("Plex stand-in: ${standIn.tracks.size} tracks, http://127.0.0.1:${args[0]}")
    standIn.start(args[0].toInt(), wait = true)
}

/**
 * The server: one music section ("1") holding every audio file under [folder], read once at
 * construction; one playlist ("All songs") of every track. Requests need [token] as the
 * X-Plex-Token header or query parameter, or get 401.
 */
class PlexStandIn(private val folder: File, private val token: String) {

    /** One audio file with the tags read from it; ids are the Plex rating keys. */
    class Track(
        val id: Int, val file: File, val title: String, val artist: String, val album: String,
        val track: Int, val durationMs: Int, val cover: ByteArray?, val coverMime: String?, val addedAt: Long,
    )

    val tracks: List<Track> = scan()
    private val artistIds = tracks.map { it.artist }.distinct().withIndex().associate { (i, a) -> a to 1000 + i }
    private val albumIds = tracks.map { it.artist to it.album }.distinct().withIndex().associate { (i, a) -> a to 2000 + i }
    private var server: EmbeddedServer<*, *>? = null

    fun start(port: Int, wait: Boolean = false): PlexStandIn {
        val s = embeddedServer(CIO, port = port, host = "127.0.0.1") {
            // In this stub, /playlists/{id}/items ignores the id and always returns every track,
            // unlike Plex, which returns the items of the playlist that id names.
            routing {
                // The address probe of a sign-in's server pick (no token, as on a real server).
                get("/identity") { respond(call, obj("MediaContainer" to obj("size" to num(0), "machineIdentifier" to str(hash(folder.path).take(40))))) }
                get("/library/sections") { if (authorized(call)) sections(call) }
                get("/library/sections/{id}/all") { if (authorized(call)) all(call) }
                get("/playlists") { if (authorized(call)) playlists(call) }
                get("/playlists/{id}/items") { if (authorized(call)) container(call, tracks.map { trackJson(it) }) }
                get("/library/parts/{id}/{time}/{name}") { if (authorized(call)) part(call) }
                get("/library/metadata/{id}/thumb") { if (authorized(call)) thumb(call) }
            }
        }
        server = s
        s.start(wait = wait)
        return this
    }

    fun stop() {
        server?.stop(100, 500)
    }

    private fun scan(): List<Track> {
        val audio = setOf("mp3", "flac", "ogg", "opus", "m4a", "wav", "aif", "aiff", "ape", "dsf", "wma")
        val files = folder.walkTopDown().filter { it.isFile && it.extension.lowercase() in audio }.sortedBy { it.path }.toList()
        return files.mapIndexed { i, f ->
            val info = runBlocking {
                OpenTagger.read(f.extension.lowercase(), FileSource(f.path), ReaderProperties(sourceLength = f.length()))
            }.getOrNull()
            fun text(field: MetadataTagField) = info?.let { tagText(it, field) }?.takeIf { it.isNotBlank() }
            val art = info?.getField(MetadataTagField.COVER_ART)?.filterIsInstance<ArtworkTagField>()?.firstOrNull()
            val stream = info?.streamInfo
            val ms = when {
                stream == null -> 0
                stream.sampleCount > 0 && (stream.sampleRate ?: 0) > 0 -> (stream.sampleCount * 1000 / stream.sampleRate!!).toInt()
                else -> stream.duration.toInt()
            }
            Track(
                id = 3000 + i, file = f, title = text(MetadataTagField.TITLE) ?: f.nameWithoutExtension,
                artist = text(MetadataTagField.ARTIST) ?: "Unknown Artist", album = text(MetadataTagField.ALBUM) ?: "Unknown Album",
                track = text(MetadataTagField.TRACK)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0,
                durationMs = ms, cover = art?.value, coverMime = art?.mimeType, addedAt = f.lastModified() / 1000,
            )
        }
    }

    private fun tagText(info: MetadataInfo, field: MetadataTagField): String? =
        info.getField(field)?.filterIsInstance<StringTagField>()?.firstOrNull()?.value?.trim()

    private suspend fun authorized(call: ApplicationCall): Boolean {
        val given = call.request.headers["X-Plex-Token"] ?: call.request.queryParameters["X-Plex-Token"]
        if (given == token) return true
        call.respondText("<html><body><h1>401 Unauthorized</h1></body></html>", ContentType.Text.Html, HttpStatusCode.Unauthorized)
        return false
    }

    private suspend fun sections(call: ApplicationCall) {
        val dir = obj("key" to str("1"), "type" to str("artist"), "title" to str("Music"))
        respond(call, obj("MediaContainer" to obj("size" to num(1), "title1" to str("Plex Library"), "Directory" to JsonArray(listOf(dir)))))
    }

    private suspend fun all(call: ApplicationCall) {
        if (call.parameters["id"] != "1") return container(call, emptyList())
        val items = when (call.request.queryParameters["type"]) {
            "8" -> artistIds.map { (name, id) ->
                obj("ratingKey" to str("$id"), "key" to str("/library/metadata/$id/children"), "guid" to str(artistGuid(name)),
                    "type" to str("artist"), "title" to str(name), "thumb" to str("/library/metadata/${firstTrack(name, null).id}/thumb"))
            }
            "9" -> albumIds.map { (pair, id) ->
                obj("ratingKey" to str("$id"), "key" to str("/library/metadata/$id/children"), "guid" to str(albumGuid(pair)),
                    "type" to str("album"), "title" to str(pair.second), "parentTitle" to str(pair.first),
                    "parentKey" to str("/library/metadata/${artistIds[pair.first]}"), "parentGuid" to str(artistGuid(pair.first)),
                    "thumb" to str("/library/metadata/${firstTrack(pair.first, pair.second).id}/thumb"),
                    "addedAt" to num(firstTrack(pair.first, pair.second).addedAt))
            }
            "10" -> tracks.map { trackJson(it) }
            else -> emptyList()
        }
        val start = call.request.queryParameters["X-Plex-Container-Start"]?.toIntOrNull() ?: 0
        val size = call.request.queryParameters["X-Plex-Container-Size"]?.toIntOrNull() ?: items.size
        container(call, items.drop(start).take(size), items.size)
    }

    private suspend fun playlists(call: ApplicationCall) {
        val list = if (tracks.isEmpty()) emptyList() else listOf(
            obj("ratingKey" to str("9000"), "key" to str("/playlists/9000/items"), "type" to str("playlist"),
                "title" to str("All songs"), "addedAt" to num(tracks.maxOf { it.addedAt }))
        )
        container(call, list)
    }

    private suspend fun part(call: ApplicationCall) {
        val t = tracks.firstOrNull { it.id.toString() == call.parameters["id"] }
            ?: return call.respondText("not found", status = HttpStatusCode.NotFound)
        sendRange(call, t.file.readBytes(), if (t.file.extension.lowercase() == "mp3") "audio/mpeg" else "application/octet-stream")
    }

    private suspend fun thumb(call: ApplicationCall) {
        val t = tracks.firstOrNull { it.id.toString() == call.parameters["id"] }
        val cover = t?.cover ?: return call.respondText("not found", status = HttpStatusCode.NotFound)
        sendRange(call, cover, t.coverMime ?: "image/jpeg")
    }

    private fun trackJson(t: Track): JsonObject {
        val album = albumIds[t.artist to t.album]!!
        val artist = artistIds[t.artist]!!
        val part = obj("id" to num(t.id), "key" to str("/library/parts/${t.id}/${t.addedAt}/file.${t.file.extension}"),
            "duration" to num(t.durationMs), "file" to str(t.file.absolutePath), "size" to num(t.file.length()),
            "container" to str(t.file.extension.lowercase()))
        val media = obj("id" to num(t.id), "duration" to num(t.durationMs), "audioCodec" to str(t.file.extension.lowercase()),
            "container" to str(t.file.extension.lowercase()), "Part" to JsonArray(listOf(part)))
        // In this stub, summary is always empty and parentIndex (the disc) is always 1, whatever
        // the file's tags say; Plex reports each track's own values.
        return obj(
            "ratingKey" to str("${t.id}"), "key" to str("/library/metadata/${t.id}"), "guid" to str("plex://track/${hash(t.file.path)}"),
            "type" to str("track"), "title" to str(t.title), "summary" to str(""),
            "parentRatingKey" to str("$album"), "parentKey" to str("/library/metadata/$album"), "parentGuid" to str(albumGuid(t.artist to t.album)),
            "parentTitle" to str(t.album), "index" to num(t.track), "parentIndex" to num(1),
            "grandparentRatingKey" to str("$artist"), "grandparentKey" to str("/library/metadata/$artist"),
            "grandparentGuid" to str(artistGuid(t.artist)), "grandparentTitle" to str(t.artist),
            "duration" to num(t.durationMs), "addedAt" to num(t.addedAt), "thumb" to str("/library/metadata/${t.id}/thumb"),
            "Media" to JsonArray(listOf(media)),
        )
    }

    private fun firstTrack(artist: String, album: String?) = tracks.first { it.artist == artist && (album == null || it.album == album) }

    private fun artistGuid(name: String) = "plex://artist/" + hash(name).take(24)

    private fun albumGuid(pair: Pair<String, String>) = "plex://album/" + hash(pair.first + "/" + pair.second).take(24)

    private suspend fun container(call: ApplicationCall, items: List<JsonElement>, total: Int = items.size) {
        respond(call, obj("MediaContainer" to obj("size" to num(items.size), "totalSize" to num(total), "Metadata" to JsonArray(items))))
    }

    private suspend fun respond(call: ApplicationCall, body: JsonObject) {
        call.respondText(body.toString(), ContentType.Application.Json)
    }

    private suspend fun sendRange(call: ApplicationCall, bytes: ByteArray, type: String) {
        val contentType = ContentType.parse(type)
        call.response.header(HttpHeaders.AcceptRanges, "bytes")
        val size = bytes.size.toLong()
        val h = call.request.headers[HttpHeaders.Range]?.removePrefix("bytes=")?.split(",")?.first()
            ?: return call.respondBytes(bytes, contentType)
        val (a, b) = h.split("-", limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
        val r = when {
            a.isEmpty() && b.isNotEmpty() -> (size - b.toLong()).coerceAtLeast(0)..(size - 1)
            a.isNotEmpty() -> a.toLong()..(b.toLongOrNull()?.coerceAtMost(size - 1) ?: (size - 1))
            else -> return call.respondBytes(bytes, contentType)
        }
        if (r.first > r.last || r.first >= size) {
            call.response.header(HttpHeaders.ContentRange, "bytes */$size")
            return call.respondBytes(ByteArray(0), contentType, HttpStatusCode.RequestedRangeNotSatisfiable)
        }
        call.response.header(HttpHeaders.ContentRange, "bytes ${r.first}-${r.last}/$size")
        call.respondBytes(bytes.copyOfRange(r.first.toInt(), r.last.toInt() + 1), contentType, HttpStatusCode.PartialContent)
    }

    private fun obj(vararg pairs: Pair<String, JsonElement>) = JsonObject(mapOf(*pairs))
    private fun str(s: String) = JsonPrimitive(s)
    private fun num(n: Number) = JsonPrimitive(n)

    private fun hash(s: String): String =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
