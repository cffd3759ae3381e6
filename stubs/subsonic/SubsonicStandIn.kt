// Stand-in for a Subsonic / Navidrome server (no registry serves one), for trying the app and for tests: a Ktor server on 127.0.0.1 answering the /rest Subsonic endpoints and the Navidrome /auth and /api endpoints the app calls, from a folder of tagged audio files.
package standin.subsonic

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
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.time.Instant

/**
 * Starts the stand-in: `main(port, folder[, user, password])`; user and password default to
 * admin / admin. Example: `java -cp target/classes:<class path> standin.subsonic.SubsonicStandInKt
 * 4533 /path/to/music admin secret`, then add a Subsonic or Navidrome drive at http://127.0.0.1:4533.
 */
fun main(args: Array<String>) {
    require(args.size >= 2) { "usage: <port> <music folder> [user] [password]" }
    val standIn = SubsonicStandIn(File(args[1]), args.getOrElse(2) { "admin" }, args.getOrElse(3) { "admin" })
    println("Subsonic/Navidrome stand-in: ${standIn.songs.size} songs, http://127.0.0.1:${args[0]}")
    standIn.start(args[0].toInt(), wait = true)
}

/**
 * The server: reads every audio file under [folder] once at construction and keeps playlists and
 * stars in memory. One user, [user] with [password].
 */
class SubsonicStandIn(private val folder: File, private val user: String, private val password: String) {

    /** One audio file with the tags read from it. */
    class Track(
        val id: String, val file: File, val path: String, val title: String, val artist: String,
        val album: String, val albumArtist: String, val genre: String?, val track: Int, val year: Int,
        val disc: Int, val durationSec: Int, val bitRate: Int, val sampleRate: Int, val cover: ByteArray?,
        val coverMime: String?, val lyrics: String?, val created: String,
    ) {
        val albumId = "al" + hash("$albumArtist/$album")
        val artistId = "ar" + hash(artist)
        val genreId = genre?.let { "ge" + hash(it) }
        val suffix = file.extension.lowercase()
    }

    /** A playlist kept in memory. */
    class Playlist(val id: String, var name: String, val created: String, val songIds: MutableList<String> = mutableListOf())

    val songs: List<Track> = scan()
    private val playlists = LinkedHashMap<String, Playlist>()
    private val starred = LinkedHashSet<String>()
    private var nextPlaylist = 1
    /**
     * The token stays the same for the whole run and never expires, unlike Navidrome, which issues
     * expiring JWTs and refreshes them in an x-nd-authorization response header.
     */
    private val ndToken = "nd" + hash("$user:$password:${System.nanoTime()}")
    private var server: EmbeddedServer<*, *>? = null

    fun start(port: Int, wait: Boolean = false): SubsonicStandIn {
        val s = embeddedServer(CIO, port = port, host = "127.0.0.1") {
            routing {
                get("/rest/{method}") { subsonic(call) }
                post("/rest/{method}") { subsonic(call) }
                post("/auth/login") { navidromeLogin(call) }
                get("/api/{kind}") { navidrome(call, "GET") }
                post("/api/{kind}") { navidrome(call, "POST") }
                get("/api/{kind}/{id}") { navidrome(call, "GET") }
                put("/api/{kind}/{id}") { navidrome(call, "PUT") }
                delete("/api/{kind}/{id}") { navidrome(call, "DELETE") }
                get("/api/{kind}/{id}/tracks") { navidrome(call, "GET") }
                post("/api/{kind}/{id}/tracks") { navidrome(call, "POST") }
                delete("/api/{kind}/{id}/tracks") { navidrome(call, "DELETE") }
            }
        }
        server = s
        s.start(wait = wait)
        return this
    }

    fun stop() {
        server?.stop(100, 500)
    }

    // ---------- library ----------

    private fun scan(): List<Track> {
        val audio = setOf("mp3", "flac", "ogg", "opus", "m4a", "mp4", "wav", "aif", "aiff", "ape", "dsf", "wma")
        val files = folder.walkTopDown().filter { it.isFile && it.extension.lowercase() in audio }.sortedBy { it.path }.toList()
        return files.map { f ->
            val info = runBlocking {
                OpenTagger.read(f.extension.lowercase(), FileSource(f.path), ReaderProperties(sourceLength = f.length()))
            }.getOrNull()
            val rel = f.relativeTo(folder).path.replace(File.separatorChar, '/')
            fun text(field: MetadataTagField) = info?.let { tagText(it, field) }?.takeIf { it.isNotBlank() }
            val art = info?.getField(MetadataTagField.COVER_ART)?.filterIsInstance<ArtworkTagField>()?.firstOrNull()
            val stream = info?.streamInfo
            val seconds = when {
                stream == null -> 0
                stream.sampleCount > 0 && (stream.sampleRate ?: 0) > 0 -> (stream.sampleCount / stream.sampleRate!!).toInt()
                else -> (stream.duration / 1000).toInt()
            }
            val artist = text(MetadataTagField.ARTIST) ?: "Unknown Artist"
            Track(
                id = "so" + hash(rel), file = f, path = rel, title = text(MetadataTagField.TITLE) ?: f.nameWithoutExtension,
                artist = artist, album = text(MetadataTagField.ALBUM) ?: "Unknown Album",
                albumArtist = text(MetadataTagField.ALBUM_ARTIST) ?: artist, genre = text(MetadataTagField.GENRE),
                track = number(text(MetadataTagField.TRACK)), year = number(text(MetadataTagField.YEAR)),
                disc = number(text(MetadataTagField.DISC_NO)), durationSec = seconds,
                bitRate = (stream?.bitRate ?: 0).let { if (it > 10000) it / 1000 else it },
                sampleRate = stream?.sampleRate ?: 0, cover = art?.value, coverMime = art?.mimeType,
                lyrics = text(MetadataTagField.LYRICS), created = Instant.ofEpochMilli(f.lastModified()).toString(),
            )
        }
    }

    private fun tagText(info: MetadataInfo, field: MetadataTagField): String? =
        info.getField(field)?.filterIsInstance<StringTagField>()?.firstOrNull()?.value?.trim()

    // "3/12" and "2001-05-01" read as 3 and 2001
    private fun number(s: String?): Int = s?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0

    private fun albums() = songs.groupBy { it.albumId }
    private fun artists() = songs.groupBy { it.artistId }
    private fun genres() = songs.filter { it.genre != null }.groupBy { it.genre!! }

    // ---------- Subsonic ----------

    private suspend fun subsonic(call: ApplicationCall) {
        val q = call.request.queryParameters
        val method = call.parameters["method"]!!.removeSuffix(".view")
        val u = q["u"]
        val authOk = u == user && when {
            q["t"] != null && q["s"] != null -> q["t"].equals(md5(password + q["s"]), ignoreCase = true)
            q["p"] != null -> plainPassword(q["p"]!!) == password
            else -> false
        }
        if (u == null || (q["t"] == null && q["p"] == null)) return fail(call, 10, "Required parameter is missing.")
        if (!authOk) return fail(call, 40, "Wrong username or password.")
        when (method) {
            "ping" -> ok(call)
            "getScanStatus" -> ok(call, "scanStatus" to obj("scanning" to false, "count" to songs.size))
            "getMusicFolders" -> ok(call, "musicFolders" to obj("musicFolder" to arr(listOf(obj("id" to 1, "name" to folder.name)))))
            "getIndexes", "getArtists" -> {
                val index = artists().values.groupBy { it.first().artist.first().uppercaseChar().toString() }
                    .toSortedMap().map { (letter, list) -> obj("name" to letter, "artist" to arr(list.map { artistJson(it) })) }
                ok(call, (if (method == "getArtists") "artists" else "indexes") to obj("index" to arr(index)))
            }
            "getArtist" -> {
                val list = artists()[q["id"]] ?: return fail(call, 70, "Artist not found.")
                ok(call, "artist" to artistJson(list, albums = list.groupBy { it.albumId }.values.map { albumJson(it) }))
            }
            "getAlbum" -> {
                val list = albums()[q["id"]] ?: return fail(call, 70, "Album not found.")
                ok(call, "album" to albumJson(list, withSongs = true))
            }
            "getSong" -> {
                val t = songs.firstOrNull { it.id == q["id"] } ?: return fail(call, 70, "Song not found.")
                ok(call, "song" to songJson(t))
            }
            "getAlbumList2", "getAlbumList" -> {
                var list = albums().values.toList()
                list = when (q["type"]) {
                    "alphabeticalByName" -> list.sortedBy { it.first().album.lowercase() }
                    "alphabeticalByArtist" -> list.sortedBy { it.first().albumArtist.lowercase() }
                    "newest", "recent" -> list.sortedByDescending { it.first().created }
                    "byYear" -> list.filter { a -> a.first().year in yearRange(q["fromYear"], q["toYear"]) }
                    "byGenre" -> list.filter { a -> a.any { it.genre == q["genre"] } }
                    "starred" -> list.filter { a -> a.any { it.id in starred } }
                    "random" -> list.shuffled()
                    else -> list
                }
                val page = page(list, q["offset"], q["size"], 10).map { albumJson(it) }
                ok(call, (if (method == "getAlbumList2") "albumList2" else "albumList") to obj("album" to arr(page)))
            }
            "getGenres" -> ok(call, "genres" to obj("genre" to arr(genres().map { (name, list) ->
                obj("value" to name, "songCount" to list.size, "albumCount" to list.map { it.albumId }.distinct().size)
            })))
            "getSongsByGenre" -> {
                val list = songs.filter { it.genre == q["genre"] }
                ok(call, "songsByGenre" to obj("song" to arr(page(list, q["offset"], q["count"], 10).map { songJson(it) })))
            }
            "search3", "search2" -> {
                val query = (q["query"] ?: "").trim('"', '\'', ' ').lowercase()
                fun hit(s: String) = query.isEmpty() || s.lowercase().contains(query)
                val artists = artists().values.filter { hit(it.first().artist) }
                val albums = albums().values.filter { hit(it.first().album) }
                val found = songs.filter { hit(it.title) || hit(it.artist) || hit(it.album) }
                ok(call, (if (method == "search3") "searchResult3" else "searchResult2") to obj(
                    "artist" to arr(page(artists, q["artistOffset"], q["artistCount"], 20).map { artistJson(it) }),
                    "album" to arr(page(albums, q["albumOffset"], q["albumCount"], 20).map { albumJson(it) }),
                    "song" to arr(page(found, q["songOffset"], q["songCount"], 20).map { songJson(it) }),
                ))
            }
            "getPlaylists" -> ok(call, "playlists" to obj("playlist" to arr(playlists.values.map { playlistJson(it) })))
            "getPlaylist" -> {
                val p = playlists[q["id"]] ?: return fail(call, 70, "Playlist not found.")
                ok(call, "playlist" to playlistJson(p, withSongs = true))
            }
            "createPlaylist" -> {
                val p = q["playlistId"]?.let { playlists[it] }
                    ?: Playlist("pl${nextPlaylist++}", q["name"] ?: return fail(call, 10, "Required parameter is missing."), Instant.now().toString())
                        .also { playlists[it.id] = it }
                p.songIds.addAll(q.getAll("songId").orEmpty())
                ok(call, "playlist" to playlistJson(p, withSongs = true))
            }
            "updatePlaylist" -> {
                val p = playlists[q["playlistId"]] ?: return fail(call, 70, "Playlist not found.")
                q["name"]?.let { p.name = it }
                q.getAll("songIndexToRemove").orEmpty().mapNotNull { it.toIntOrNull() }.sortedDescending()
                    .forEach { if (it in p.songIds.indices) p.songIds.removeAt(it) }
                p.songIds.addAll(q.getAll("songIdToAdd").orEmpty())
                ok(call)
            }
            "deletePlaylist" -> {
                playlists.remove(q["id"]) ?: return fail(call, 70, "Playlist not found.")
                ok(call)
            }
            "star" -> { starred.addAll(q.getAll("id").orEmpty()); ok(call) }
            "unstar" -> { starred.removeAll(q.getAll("id").orEmpty().toSet()); ok(call) }
            "getStarred2", "getStarred" -> ok(call, (if (method == "getStarred2") "starred2" else "starred") to obj(
                "song" to arr(songs.filter { it.id in starred }.map { songJson(it) })))
            "scrobble" -> ok(call)
            "getLyricsBySongId" -> {
                val t = songs.firstOrNull { it.id == q["id"] }
                val lines = t?.lyrics?.lines()?.map { obj("value" to it) }
                ok(call, "lyricsList" to obj("structuredLyrics" to arr(
                    if (lines == null) emptyList() else listOf(obj("lang" to "xxx", "synced" to false, "line" to arr(lines))))))
            }
            "stream", "download" -> {
                val t = songs.firstOrNull { it.id == q["id"] } ?: return fail(call, 70, "Song not found.")
                // The original file is always sent, and maxBitRate and format are ignored, where a
                // real server may transcode.
                sendRange(call, t.file.readBytesRange(call), t.file.length(), mime(t.suffix))
            }
            "getCoverArt" -> {
                val id = q["id"] ?: ""
                val key = id.removePrefix("al-").removePrefix("ar-").removePrefix("pl-")
                val t = (albums()[key] ?: artists()[key] ?: songs.filter { it.id == key })
                    .plus(playlists[key]?.songIds?.mapNotNull { sid -> songs.firstOrNull { it.id == sid } }.orEmpty())
                    .firstOrNull { it.cover != null } ?: return call.respondText("not found", status = HttpStatusCode.NotFound)
                val bytes = t.cover!!
                // The size parameter is ignored, where a real server scales the image to it.
                sendRange(call, bytes.sliceRange(call), bytes.size.toLong(), ContentType.parse(t.coverMime ?: "image/jpeg"))
            }
            else -> fail(call, 0, "Unknown method $method")
        }
    }

    private fun plainPassword(p: String): String =
        if (p.startsWith("enc:")) String(p.removePrefix("enc:").chunked(2).map { it.toInt(16).toByte() }.toByteArray()) else p

    private fun yearRange(from: String?, to: String?): IntRange {
        val a = from?.toIntOrNull() ?: 0
        val b = to?.toIntOrNull() ?: 9999
        return if (a <= b) a..b else b..a
    }

    private fun <T> page(list: List<T>, offset: String?, count: String?, default: Int): List<T> =
        list.drop(offset?.toIntOrNull() ?: 0).take(count?.toIntOrNull() ?: default)

    private fun songJson(t: Track) = obj(
        "id" to t.id, "parent" to t.albumId, "isDir" to false, "title" to t.title, "album" to t.album, "artist" to t.artist,
        "track" to t.track, "year" to t.year, "genre" to t.genre, "coverArt" to t.albumId, "size" to t.file.length(),
        "contentType" to mime(t.suffix).toString(), "suffix" to t.suffix, "duration" to t.durationSec, "bitRate" to t.bitRate,
        "samplingRate" to t.sampleRate, "path" to t.path, "discNumber" to t.disc, "created" to t.created,
        "albumId" to t.albumId, "artistId" to t.artistId, "type" to "music", "starred" to (if (t.id in starred) t.created else null),
    )

    private fun albumJson(list: List<Track>, withSongs: Boolean = false): JsonObject {
        val f = list.first()
        return obj(
            "id" to f.albumId, "name" to f.album, "artist" to f.albumArtist, "artistId" to "ar" + hash(f.albumArtist),
            "coverArt" to f.albumId, "songCount" to list.size, "duration" to list.sumOf { it.durationSec },
            "playCount" to 0, "created" to list.minOf { it.created }, "year" to f.year, "genre" to f.genre,
            "song" to if (withSongs) arr(list.sortedWith(compareBy({ it.disc }, { it.track })).map { songJson(it) }) else null,
        )
    }

    private fun artistJson(list: List<Track>, albums: List<JsonObject>? = null) = obj(
        "id" to list.first().artistId, "name" to list.first().artist, "coverArt" to "ar-" + list.first().artistId,
        "albumCount" to list.map { it.albumId }.distinct().size, "album" to albums?.let { arr(it) },
    )

    private fun playlistJson(p: Playlist, withSongs: Boolean = false): JsonObject {
        val tracks = p.songIds.mapNotNull { id -> songs.firstOrNull { it.id == id } }
        return obj(
            "id" to p.id, "name" to p.name, "owner" to user, "public" to false, "songCount" to tracks.size,
            "duration" to tracks.sumOf { it.durationSec }, "created" to p.created, "changed" to p.created,
            "coverArt" to "pl-" + p.id, "entry" to if (withSongs) arr(tracks.map { songJson(it) }) else null,
        )
    }

    /**
     * The API version and server version are fixed values here, whereas a real server reports its
     * own.
     */
    private suspend fun ok(call: ApplicationCall, vararg body: Pair<String, Any?>) =
        envelope(call, obj("status" to "ok", "version" to "1.16.1", "type" to "navidrome", "serverVersion" to "stand-in", *body))

    private suspend fun fail(call: ApplicationCall, code: Int, message: String) =
        envelope(call, obj("status" to "failed", "version" to "1.16.1", "error" to obj("code" to code, "message" to message)))

    /**
     * Every reply is JSON, whatever the f parameter asks for, whereas the Subsonic API answers in
     * XML unless f=json is given.
     */
    private suspend fun envelope(call: ApplicationCall, body: JsonObject) =
        call.respondText(JsonObject(mapOf("subsonic-response" to body)).toString(), ContentType.Application.Json)

    // ---------- Navidrome native API ----------

    private suspend fun navidromeLogin(call: ApplicationCall) {
        val body = runCatching { Json.parseToJsonElement(call.receiveText()).jsonObject }.getOrNull()
        val name = body?.get("username")?.jsonPrimitive?.content
        val pwd = body?.get("password")?.jsonPrimitive?.content
        if (name != user || pwd != password) {
            return call.respondText(obj("error" to "Invalid username or password").toString(), ContentType.Application.Json, HttpStatusCode.Unauthorized)
        }
        // subsonicSalt and subsonicToken are returned blank, unlike Navidrome, which returns a
        // salt and token that the client can use for /rest calls.
        call.respondText(obj("id" to "us" + hash(user), "name" to user, "username" to user, "isAdmin" to true,
            "token" to ndToken, "subsonicSalt" to "", "subsonicToken" to "").toString(), ContentType.Application.Json)
    }

    private suspend fun navidrome(call: ApplicationCall, verb: String) {
        if (call.request.headers["x-nd-authorization"] != "Bearer $ndToken") {
            return call.respondText(obj("error" to "Authentication required").toString(), ContentType.Application.Json, HttpStatusCode.Unauthorized)
        }
        val q = call.request.queryParameters
        val kind = call.parameters["kind"]!!
        val id = call.parameters["id"]
        val tracks = call.request.local.uri.substringBefore('?').endsWith("/tracks")
        fun <T> paged(list: List<T>): List<T> {
            val start = q["_start"]?.toIntOrNull() ?: 0
            val end = q["_end"]?.toIntOrNull() ?: list.size
            return list.drop(start).take((end - start).coerceAtLeast(0))
        }
        suspend fun list(items: List<JsonObject>, sortKeys: Map<String, (JsonObject) -> Comparable<*>?>) {
            var sorted = items
            sortKeys[q["_sort"]]?.let { key -> sorted = items.sortedWith(compareBy { key(it) }) }
            if (q["_order"] == "DESC") sorted = sorted.reversed()
            call.response.header("X-Total-Count", items.size.toString())
            call.respondText(JsonArray(paged(sorted)).toString(), ContentType.Application.Json)
        }
        fun str(o: JsonObject, k: String): String? = (o[k] as? JsonPrimitive)?.content
        val songSort = mapOf<String, (JsonObject) -> Comparable<*>?>(
            "title" to { str(it, "title") }, "album" to { str(it, "album") }, "artist" to { str(it, "artist") },
            "year" to { str(it, "year")?.toInt() }, "createdAt" to { str(it, "createdAt") }, "updatedAt" to { str(it, "updatedAt") },
        )
        when {
            kind == "song" && id == null && verb == "GET" -> list(songs.filter { t ->
                (q["genre_id"] == null || t.genreId == q["genre_id"]) && (q["album_id"] == null || t.albumId == q["album_id"]) &&
                    (q["artist_id"] == null || t.artistId == q["artist_id"]) && (q["starred"] != "true" || t.id in starred)
            }.map { ndSong(it) }, songSort)
            kind == "song" && id != null -> songs.firstOrNull { it.id == id }?.let { respondJson(call, ndSong(it)) } ?: notFound(call)
            kind == "album" && id == null -> list(albums().values.filter { a ->
                (q["artist_id"] == null || a.any { it.artistId == q["artist_id"] }) && (q["genre_id"] == null || a.any { it.genreId == q["genre_id"] })
            }.map { ndAlbum(it) }, mapOf("name" to { str(it, "name") }, "max_year" to { str(it, "maxYear")?.toInt() },
                "createdAt" to { str(it, "createdAt") }, "artist" to { str(it, "albumArtist") }))
            kind == "album" -> albums()[id]?.let { respondJson(call, ndAlbum(it)) } ?: notFound(call)
            kind == "artist" && id == null -> list(artists().values.map { ndArtist(it) }, mapOf("name" to { str(it, "name") }))
            kind == "artist" -> artists()[id]?.let { respondJson(call, ndArtist(it)) } ?: notFound(call)
            kind == "genre" -> list(genres().map { (name, _) -> obj("id" to "ge" + hash(name), "name" to name) }, mapOf("name" to { str(it, "name") }))
            kind == "playlist" && id == null && verb == "GET" -> list(playlists.values.map { ndPlaylist(it) }, mapOf("name" to { str(it, "name") }))
            kind == "playlist" && id == null && verb == "POST" -> {
                val body = runCatching { Json.parseToJsonElement(call.receiveText()).jsonObject }.getOrNull()
                val name = body?.get("name")?.jsonPrimitive?.content ?: return call.respondText("{}", status = HttpStatusCode.BadRequest)
                val p = Playlist("pl${nextPlaylist++}", name, Instant.now().toString()).also { playlists[it.id] = it }
                respondJson(call, obj("id" to p.id))
            }
            kind == "playlist" && !tracks -> {
                val p = playlists[id] ?: return notFound(call)
                when (verb) {
                    "DELETE" -> { playlists.remove(id); respondJson(call, obj()) }
                    "PUT" -> {
                        val body = runCatching { Json.parseToJsonElement(call.receiveText()).jsonObject }.getOrNull()
                        body?.get("name")?.jsonPrimitive?.content?.let { p.name = it }
                        respondJson(call, ndPlaylist(p))
                    }
                    else -> respondJson(call, ndPlaylist(p))
                }
            }
            kind == "playlist" -> {
                val p = playlists[id] ?: return notFound(call)
                when (verb) {
                    "POST" -> {
                        val body = runCatching { Json.parseToJsonElement(call.receiveText()).jsonObject }.getOrNull()
                        val ids = (body?.get("ids") as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
                        p.songIds.addAll(ids)
                        respondJson(call, obj("added" to ids.size))
                    }
                    "DELETE" -> {
                        // ids are positions in the playlist (1-based track ids) or song ids
                        val ids = q.getAll("id").orEmpty()
                        ids.mapNotNull { it.toIntOrNull() }.sortedDescending().forEach { if (it - 1 in p.songIds.indices) p.songIds.removeAt(it - 1) }
                        p.songIds.removeAll(ids.toSet())
                        respondJson(call, obj("ids" to arr(ids.map { JsonPrimitive(it) })))
                    }
                    else -> list(p.songIds.mapIndexedNotNull { i, sid ->
                        songs.firstOrNull { it.id == sid }?.let { t -> JsonObject(ndSong(t) + mapOf("id" to JsonPrimitive((i + 1).toString()), "mediaFileId" to JsonPrimitive(t.id))) }
                    }, songSort)
                }
            }
            else -> notFound(call)
        }
    }

    private fun ndSong(t: Track) = obj(
        "id" to t.id, "title" to t.title, "album" to t.album, "artist" to t.artist, "albumArtist" to t.albumArtist,
        "albumId" to t.albumId, "artistId" to t.artistId, "duration" to t.durationSec.toDouble(), "size" to t.file.length(),
        "hasCoverArt" to (t.cover != null), "trackNumber" to t.track, "discNumber" to t.disc, "year" to t.year,
        "genre" to t.genre, "genres" to arr(listOfNotNull(t.genre?.let { obj("id" to t.genreId, "name" to it) })),
        "path" to t.path, "originalPath" to t.path, "suffix" to t.suffix, "sampleRate" to t.sampleRate, "bitRate" to t.bitRate,
        "starred" to (t.id in starred), "createdAt" to t.created, "updatedAt" to t.created,
    )

    private fun ndAlbum(list: List<Track>): JsonObject {
        val f = list.first()
        return obj(
            "id" to f.albumId, "name" to f.album, "albumArtist" to f.albumArtist, "albumArtistId" to "ar" + hash(f.albumArtist),
            "maxYear" to list.maxOf { it.year }, "minYear" to list.minOf { it.year }, "maxOriginalYear" to 0, "minOriginalYear" to 0,
            "songCount" to list.size, "duration" to list.sumOf { it.durationSec }.toDouble(), "genre" to f.genre,
            "genres" to arr(list.mapNotNull { t -> t.genre?.let { obj("id" to t.genreId, "name" to it) } }.distinct()),
            "createdAt" to list.minOf { it.created }, "updatedAt" to list.maxOf { it.created },
        )
    }

    private fun ndArtist(list: List<Track>) = obj(
        "id" to list.first().artistId, "name" to list.first().artist, "albumCount" to list.map { it.albumId }.distinct().size,
        "songCount" to list.size, "createdAt" to list.minOf { it.created }, "updatedAt" to list.maxOf { it.created },
    )

    private fun ndPlaylist(p: Playlist) = obj(
        "id" to p.id, "name" to p.name, "songCount" to p.songIds.size, "ownerName" to user, "ownerId" to "us" + hash(user),
        "public" to false, "path" to "", "sync" to false, "createdAt" to p.created, "updatedAt" to p.created,
    )

    private suspend fun respondJson(call: ApplicationCall, o: JsonObject) = call.respondText(o.toString(), ContentType.Application.Json)

    private suspend fun notFound(call: ApplicationCall) =
        call.respondText(obj("error" to "data not found").toString(), ContentType.Application.Json, HttpStatusCode.NotFound)

    // ---------- Range ----------

    /** The requested byte range of a body of [size] bytes: first..last, or null for the whole body. */
    private fun range(call: ApplicationCall, size: Long): LongRange? {
        val h = call.request.headers[HttpHeaders.Range]?.removePrefix("bytes=")?.split(",")?.first() ?: return null
        val (a, b) = h.split("-", limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
        return when {
            a.isEmpty() && b.isNotEmpty() -> (size - b.toLong()).coerceAtLeast(0)..(size - 1)
            a.isNotEmpty() -> a.toLong()..(b.toLongOrNull()?.coerceAtMost(size - 1) ?: (size - 1))
            else -> null
        }
    }

    private fun File.readBytesRange(call: ApplicationCall): Pair<ByteArray, LongRange?> {
        val r = range(call, length())
        if (r == null) return readBytes() to null
        if (r.first > r.last || r.first >= length()) return ByteArray(0) to r
        RandomAccessFile(this, "r").use { raf ->
            val out = ByteArray((r.last - r.first + 1).toInt())
            raf.seek(r.first)
            raf.readFully(out)
            return out to r
        }
    }

    private fun ByteArray.sliceRange(call: ApplicationCall): Pair<ByteArray, LongRange?> {
        val r = range(call, size.toLong()) ?: return this to null
        if (r.first > r.last || r.first >= size) return ByteArray(0) to r
        return copyOfRange(r.first.toInt(), r.last.toInt() + 1) to r
    }

    private suspend fun sendRange(call: ApplicationCall, part: Pair<ByteArray, LongRange?>, total: Long, type: ContentType) {
        call.response.header(HttpHeaders.AcceptRanges, "bytes")
        val r = part.second
        if (r == null) return call.respondBytes(part.first, type)
        if (part.first.isEmpty()) {
            call.response.header(HttpHeaders.ContentRange, "bytes */$total")
            return call.respondBytes(ByteArray(0), type, HttpStatusCode.RequestedRangeNotSatisfiable)
        }
        call.response.header(HttpHeaders.ContentRange, "bytes ${r.first}-${r.first + part.first.size - 1}/$total")
        call.respondBytes(part.first, type, HttpStatusCode.PartialContent)
    }

    private fun mime(suffix: String): ContentType = when (suffix) {
        "mp3" -> ContentType.parse("audio/mpeg")
        "flac" -> ContentType.parse("audio/flac")
        "ogg", "opus" -> ContentType.parse("audio/ogg")
        "m4a", "mp4" -> ContentType.parse("audio/mp4")
        "wav" -> ContentType.parse("audio/wav")
        else -> ContentType.Application.OctetStream
    }

    // ---------- JSON helpers ----------

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
        JsonObject(pairs.filter { it.second != null }.associate { (k, v) -> k to json(v) })

    private fun arr(items: List<JsonElement>) = JsonArray(items)

    private fun json(v: Any?): JsonElement = when (v) {
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        else -> JsonPrimitive(v.toString())
    }

    companion object {
        fun md5(s: String): String = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

        fun hash(s: String): String = md5(s).take(12)
    }
}
