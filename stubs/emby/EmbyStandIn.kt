// Stand-in for an Emby/Jellyfin media server (not the real product), for trying the app's Emby (type 10) and Jellyfin (type 9) drives and for tests.
package stubs.emby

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
import io.ktor.server.request.header
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.io.RandomAccessFile
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * A small Emby/Jellyfin server on 127.0.0.1 that answers from a folder of tagged audio files (tags
 * read with the project's OpenTagger). It serves only what the app's Emby/Jellyfin code calls:
 * `Users/AuthenticateByName`, the library views, `Users/{id}/Items` (songs, albums, artists,
 * playlists, genres, favourites, search, one item), `Artists`, `Genres`, playlists (create, add,
 * remove, list entries), favourites, delete, playback reports, the audio stream
 * (`Audio/{id}/universal`, `Items/{id}/Download`), cover images and `.lrc` lyrics beside a song,
 * each with Range. Every path works with and without the `/emby` prefix.
 *
 * Start: `main(port, folder[, user[, password]])`, user and password default to "demo".
 */
class EmbyStandIn(
    private val folder: File,
    private val user: String = "demo",
    private val password: String = "demo",
) {
    class Track(
        val id: String,
        val file: File,
        val title: String,
        val artists: List<String>,
        val album: String,
        val albumArtist: String,
        val genres: List<String>,
        val track: Int,
        val disc: Int,
        val year: Int?,
        val durationMs: Long,
        val bitRate: Int,
        val sampleRate: Int,
        val cover: ArtworkTagField?,
        val lrc: File?,
        val created: String,
    )

    class Playlist(val id: String, var name: String, val created: String, val entries: MutableList<Pair<String, String>>)

    private val serverId = hash("server:" + folder.absolutePath)
    private val userId = hash("user:$user")
    private val libraryId = hash("library")
    /**
     * Sessions, favourites, playlists and deletions live only in memory, so a restart forgets them
     * all, whereas the real media server keeps them in its database.
     */
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val favourites = ConcurrentHashMap.newKeySet<String>()
    private val playlists = ConcurrentHashMap<String, Playlist>()
    private val deleted = ConcurrentHashMap.newKeySet<String>()
    /**
     * The folder is scanned once, while the object is built, so files added, changed or removed
     * later are not seen, whereas the real media server rescans its library.
     */
    val tracks: List<Track> = runBlocking { scan() }

    private fun hash(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    private suspend fun scan(): List<Track> = folder.walkTopDown()
        .filter { it.isFile && it.extension.lowercase() in setOf("mp3", "flac", "ogg", "opus", "m4a", "mp4", "wav", "aif", "aiff", "ape", "dsf", "wma") }
        .sortedBy { it.path }
        .toList()
        .mapNotNull { f ->
            val info = OpenTagger.read(f.extension, FileSource(f.absolutePath), ReaderProperties(sourceLength = f.length())).getOrNull()
            fun text(field: MetadataTagField) = info?.let { fieldText(it, field) }?.takeIf { it.isNotBlank() }
            val artists = text(MetadataTagField.ARTIST)?.split("/", ";")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
            val lrc = File(f.parentFile, f.nameWithoutExtension + ".lrc").takeIf { it.isFile }
            Track(
                id = hash("track:" + f.relativeTo(folder).path),
                file = f,
                title = text(MetadataTagField.TITLE) ?: f.nameWithoutExtension,
                artists = artists,
                album = text(MetadataTagField.ALBUM) ?: "",
                albumArtist = text(MetadataTagField.ALBUM_ARTIST) ?: artists.firstOrNull() ?: "",
                genres = text(MetadataTagField.GENRE)?.split("/", ";")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList(),
                track = text(MetadataTagField.TRACK)?.substringBefore('/')?.trim()?.toIntOrNull() ?: 0,
                disc = text(MetadataTagField.DISC_NO)?.substringBefore('/')?.trim()?.toIntOrNull() ?: 1,
                year = text(MetadataTagField.YEAR)?.take(4)?.toIntOrNull(),
                durationMs = info?.streamInfo?.let { if (it.sampleCount > 0 && (it.sampleRate ?: 0) > 0) it.sampleCount * 1000 / it.sampleRate!! else it.duration } ?: 0L,
                bitRate = info?.streamInfo?.bitRate ?: 0,
                sampleRate = info?.streamInfo?.sampleRate ?: 0,
                cover = info?.getField(MetadataTagField.COVER_ART)?.filterIsInstance<ArtworkTagField>()?.firstOrNull(),
                lrc = lrc,
                created = Instant.ofEpochMilli(f.lastModified()).toString(),
            )
        }

    private fun fieldText(info: MetadataInfo, field: MetadataTagField): String? =
        info.getField(field)?.filterIsInstance<StringTagField>()?.joinToString("/") { it.value.trim('\u0000', ' ') }

    private fun live() = tracks.filter { it.id !in deleted }
    private fun albumId(t: Track) = if (t.album.isEmpty()) null else hash("album:${t.album}\u0000${t.albumArtist}")
    private fun artistId(name: String) = hash("artist:$name")
    private fun genreId(name: String) = hash("genre:$name")
    private fun coverTag(t: Track) = t.cover?.let { hash("cover:" + t.id).take(12) }

    // ---- JSON of the items --------------------------------------------------------------

    private fun artistRefs(names: List<String>): JsonArray = buildJsonArray {
        names.forEach { n -> add(buildJsonObject { put("Name", n); put("Id", artistId(n)) }) }
    }

    private fun songJson(t: Track, entryId: String? = null): JsonObject = buildJsonObject {
        put("Name", t.title)
        put("ServerId", serverId)
        put("Id", t.id)
        put("RunTimeTicks", t.durationMs * 10000)
        put("IndexNumber", t.track)
        put("ParentIndexNumber", t.disc)
        put("IsFolder", false)
        albumId(t)?.let { put("ParentId", it); put("AlbumId", it) }
        put("Type", "Audio")
        put("Artists", JsonArray(t.artists.map { JsonPrimitive(it) }))
        put("ArtistItems", artistRefs(t.artists))
        if (t.album.isNotEmpty()) put("Album", t.album)
        put("AlbumArtist", t.albumArtist)
        put("AlbumArtists", artistRefs(listOf(t.albumArtist).filter { it.isNotEmpty() }))
        put("LocationType", "FileSystem")
        put("MediaType", "Audio")
        put("Path", t.file.absolutePath)
        put("MediaSources", buildJsonArray {
            add(buildJsonObject {
                put("Path", t.file.absolutePath)
                put("Name", t.file.nameWithoutExtension)
                put("Container", t.file.extension.lowercase())
                put("MediaStreams", buildJsonArray {
                    add(buildJsonObject {
                        put("Type", "Audio"); put("Index", 0); put("Codec", t.file.extension.lowercase())
                        put("BitRate", t.bitRate); put("SampleRate", t.sampleRate)
                    })
                    t.lrc?.let { lrc ->
                        add(buildJsonObject {
                            put("Type", "Subtitle"); put("Index", 1); put("Codec", "lrc")
                            put("IsTextSubtitleStream", true); put("Path", lrc.absolutePath)
                        })
                    }
                })
            })
        })
        put("PresentationUniqueKey", t.id)
        put("Container", t.file.extension.lowercase())
        entryId?.let { put("PlaylistItemId", it) }
        coverTag(t)?.let { tag ->
            put("ImageTags", buildJsonObject { put("Primary", tag) })
            put("AlbumPrimaryImageTag", tag)
        }
        put("Size", t.file.length())
        put("Genres", JsonArray(t.genres.map { JsonPrimitive(it) }))
        t.year?.let { put("ProductionYear", it) }
        put("DateCreated", t.created)
        // PlayCount is always 0 and no other play state is sent, because playback reports are not
        // recorded, whereas the real media server counts plays.
        put("UserData", buildJsonObject { put("IsFavorite", t.id in favourites); put("PlayCount", 0) })
    }

    private fun albums(): Map<String, List<Track>> = live().filter { albumId(it) != null }.groupBy { albumId(it)!! }

    private fun albumJson(id: String, ts: List<Track>): JsonObject = buildJsonObject {
        val first = ts.first()
        put("Name", first.album)
        put("ServerId", serverId)
        put("Id", id)
        put("Type", "MusicAlbum")
        put("RunTimeTicks", ts.sumOf { it.durationMs } * 10000)
        put("AlbumArtist", first.albumArtist)
        put("AlbumArtists", artistRefs(listOf(first.albumArtist).filter { it.isNotEmpty() }))
        val artists = ts.flatMap { it.artists }.distinct()
        put("Artists", JsonArray(artists.map { JsonPrimitive(it) }))
        put("ArtistItems", artistRefs(artists))
        ts.firstOrNull { it.cover != null }?.let { put("ImageTags", buildJsonObject { put("Primary", coverTag(it)!!) }) }
        first.year?.let { put("ProductionYear", it) }
        put("DateCreated", ts.minOf { it.created })
        put("ChildCount", ts.size)
    }

    private fun artistNames(): List<String> = live().flatMap { it.artists + it.albumArtist }.filter { it.isNotEmpty() }.distinct()

    private fun artistJson(name: String): JsonObject = buildJsonObject {
        put("Name", name); put("ServerId", serverId); put("Id", artistId(name)); put("SortName", name)
        put("Type", "MusicArtist"); put("LocationType", "FileSystem")
    }

    private fun genreNames(): List<String> = live().flatMap { it.genres }.distinct()

    private fun genreJson(name: String): JsonObject = buildJsonObject {
        put("Name", name); put("ServerId", serverId); put("Id", genreId(name)); put("Type", "MusicGenre")
    }

    private fun playlistJson(p: Playlist): JsonObject = buildJsonObject {
        put("Name", p.name); put("ServerId", serverId); put("Id", p.id); put("Type", "Playlist")
        put("ChildCount", p.entries.size); put("MediaType", "Audio"); put("DateCreated", p.created)
        put("CanDelete", true)
    }

    private fun libraryJson(): JsonObject = buildJsonObject {
        put("Name", "Music"); put("ServerId", serverId); put("Id", libraryId); put("CollectionType", "music")
        put("Type", "CollectionFolder"); put("IsFolder", true)
    }

    // ---- queries ------------------------------------------------------------------------

    /** One item of any kind by its id, or null. */
    private fun item(id: String): JsonObject? {
        live().firstOrNull { it.id == id }?.let { return songJson(it) }
        albums()[id]?.let { return albumJson(id, it) }
        artistNames().firstOrNull { artistId(it) == id }?.let { return artistJson(it) }
        genreNames().firstOrNull { genreId(it) == id }?.let { return genreJson(it) }
        playlists[id]?.let { return playlistJson(it) }
        if (id == libraryId) return libraryJson()
        return null
    }

    /**
     * Keys not listed here, such as Random or PlayCount, give an empty key that compares equal and
     * so leave the order as built, whereas the real media server sorts by them.
     */
    private fun sortKey(o: JsonObject, key: String): String = when (key) {
        "SortName", "Name" -> (o["Name"]?.jsonPrimitive?.content ?: "").lowercase()
        "ProductionYear" -> (o["ProductionYear"]?.jsonPrimitive?.content ?: "0").padStart(6, '0')
        "DateCreated" -> o["DateCreated"]?.jsonPrimitive?.content ?: ""
        "Album" -> (o["Album"]?.jsonPrimitive?.content ?: "").lowercase()
        "Artist" -> ((o["Artists"] as? JsonArray)?.firstOrNull()?.jsonPrimitive?.content ?: "").lowercase()
        "IndexNumber", "ParentIndexNumber" -> (o[key]?.jsonPrimitive?.content ?: "0").padStart(6, '0')
        else -> ""
    }

    private fun page(call: ApplicationCall, all: List<JsonObject>): String {
        val q = call.request.queryParameters
        val sortBy = q["SortBy"]?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
        var sorted = if (sortBy.isEmpty() || sortBy.first() == "ListItemOrder") all else {
            all.sortedWith { a, b ->
                sortBy.asSequence().map { sortKey(a, it).compareTo(sortKey(b, it)) }.firstOrNull { it != 0 } ?: 0
            }
        }
        if (q["SortOrder"]?.startsWith("Descending") == true) sorted = sorted.reversed()
        val start = q["StartIndex"]?.toIntOrNull() ?: 0
        val limit = q["Limit"]?.toIntOrNull() ?: Int.MAX_VALUE
        val items = sorted.drop(start).take(limit)
        return buildJsonObject {
            put("Items", JsonArray(items))
            put("TotalRecordCount", all.size)
            put("StartIndex", start)
        }.toString()
    }

    private fun listItems(call: ApplicationCall): String {
        val q = call.request.queryParameters
        val types = q["IncludeItemTypes"]?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
        val parentId = q["ParentId"]
        val onlyFavourites = q["IsFavorite"] == "true" || q["Filters"]?.contains("IsFavorite") == true
        val search = q["SearchTerm"]?.lowercase()
        // No type and no filter: the user's views (libraries); no type under a playlist: its entries.
        if (types.isEmpty() && parentId == null && search == null && !onlyFavourites) {
            // With no type, parent, search or favourite filter, the answer is always the single
            // Music library, whereas the real media server can hold several libraries.
            return page(call, listOf(libraryJson()))
        }
        parentId?.let { playlists[it] }?.let { p -> return page(call, playlistSongs(p)) }
        var songs = live()
        if (parentId != null && parentId != libraryId) songs = songs.filter { albumId(it) == parentId }
        q["ArtistIds"]?.split(",")?.let { ids -> songs = songs.filter { t -> t.artists.any { artistId(it) in ids } } }
        q["GenreIds"]?.split(",")?.let { ids -> songs = songs.filter { t -> t.genres.any { genreId(it) in ids } } }
        q["AlbumArtistIds"]?.split(",")?.let { ids -> songs = songs.filter { artistId(it.albumArtist) in ids } }
        val wanted = types.ifEmpty { listOf("Audio", "MusicAlbum", "MusicArtist", "Playlist") }
        val out = ArrayList<JsonObject>()
        if ("Audio" in wanted) out += songs.map { songJson(it) }
        if ("MusicAlbum" in wanted) out += songs.filter { albumId(it) != null }.groupBy { albumId(it)!! }
            .map { (id, _) -> albumJson(id, albums()[id]!!) }
        if ("MusicArtist" in wanted || "Artist" in wanted || "AlbumArtist" in wanted) out += songs.flatMap { it.artists + it.albumArtist }
            .filter { it.isNotEmpty() }.distinct().map { artistJson(it) }
        if ("Playlist" in wanted && parentId == null) out += playlists.values.sortedBy { it.created }.map { playlistJson(it) }
        if ("MusicGenre" in wanted) out += songs.flatMap { it.genres }.distinct().map { genreJson(it) }
        var result: List<JsonObject> = out
        if (onlyFavourites) result = result.filter { it["Id"]!!.jsonPrimitive.content in favourites }
        if (search != null) result = result.filter { it["Name"]!!.jsonPrimitive.content.lowercase().contains(search) }
        return page(call, result)
    }

    private fun playlistSongs(p: Playlist): List<JsonObject> =
        p.entries.mapNotNull { (entryId, trackId) -> live().firstOrNull { it.id == trackId }?.let { songJson(it, entryId) } }

    // ---- auth ---------------------------------------------------------------------------

    /** The token from the authorization header (`Token="..."`), `X-Emby-Token` or `api_key`. */
    private fun tokenOf(call: ApplicationCall): String? {
        val header = call.request.header("X-Emby-Authorization") ?: call.request.header(HttpHeaders.Authorization)
        val fromHeader = header?.let { Regex("Token=\"([^\"]*)\"").find(it)?.groupValues?.get(1) }
            ?.let { URLDecoder.decode(it, Charsets.UTF_8) }
        return fromHeader ?: call.request.header("X-Emby-Token") ?: call.request.queryParameters["api_key"]
    }

    private suspend fun authorized(call: ApplicationCall): Boolean {
        if (tokenOf(call)?.let { it in tokens } == true) return true
        call.respondText("Access token is invalid or expired.", status = HttpStatusCode.Unauthorized)
        return false
    }

    /**
     * Only the one user given to the constructor can log in, and each login adds a token that
     * stays valid until the process ends, since no route here drops tokens.
     */
    private suspend fun login(call: ApplicationCall) {
        val body = runCatching { Json.parseToJsonElement(call.receiveText()).jsonObject }.getOrNull()
        val name = body?.get("Username")?.jsonPrimitive?.content
        val pw = body?.get("Pw")?.jsonPrimitive?.content
        if (name != user || pw != password) {
            call.respondText("Invalid username or password entered.", status = HttpStatusCode.Unauthorized)
            return
        }
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens += token
        call.respondJson(buildJsonObject {
            put("AccessToken", token)
            put("ServerId", serverId)
            put("User", buildJsonObject { put("Name", user); put("ServerId", serverId); put("Id", userId) })
        }.toString())
    }

    private suspend fun ApplicationCall.respondJson(text: String) = respondText(text, ContentType.Application.Json)

    // ---- files with Range ----------------------------------------------------------------

    private suspend fun respondRange(call: ApplicationCall, size: Long, type: ContentType, read: (Long, Int) -> ByteArray) {
        call.response.header(HttpHeaders.AcceptRanges, "bytes")
        val range = call.request.header(HttpHeaders.Range)?.let { Regex("bytes=(\\d*)-(\\d*)").find(it) }
        if (range == null) {
            call.respondBytes(read(0, size.toInt()), type)
            return
        }
        val (a, b) = range.destructured
        val start = if (a.isEmpty()) maxOf(0, size - (b.toLongOrNull() ?: 0)) else a.toLong()
        val end = if (a.isEmpty() || b.isEmpty()) size - 1 else minOf(b.toLong(), size - 1)
        if (start >= size || start > end) {
            call.response.header(HttpHeaders.ContentRange, "bytes */$size")
            call.respondText("", status = HttpStatusCode.RequestedRangeNotSatisfiable)
            return
        }
        call.response.header(HttpHeaders.ContentRange, "bytes $start-$end/$size")
        call.respondBytes(read(start, (end - start + 1).toInt()), type, HttpStatusCode.PartialContent)
    }

    private suspend fun respondFile(call: ApplicationCall, file: File, type: ContentType) =
        respondRange(call, file.length(), type) { off, len ->
            RandomAccessFile(file, "r").use { raf -> ByteArray(len).also { raf.seek(off); raf.readFully(it) } }
        }

    private fun audioType(f: File): ContentType = when (f.extension.lowercase()) {
        "mp3" -> ContentType("audio", "mpeg")
        "flac" -> ContentType("audio", "flac")
        "ogg", "opus" -> ContentType("audio", "ogg")
        "m4a", "mp4" -> ContentType("audio", "mp4")
        "wav" -> ContentType("audio", "wav")
        else -> ContentType.Application.OctetStream
    }

    /**
     * The file is sent byte for byte, whatever codec or bitrate the query asks for, whereas the
     * real media server can transcode on these endpoints.
     */
    private suspend fun stream(call: ApplicationCall) {
        if (!authorized(call)) return
        val t = live().firstOrNull { it.id == call.parameters["id"] }
            ?: return call.respondText("", status = HttpStatusCode.NotFound)
        respondFile(call, t.file, audioType(t.file))
    }

    /**
     * The image type in the path and any size query are ignored, and the embedded cover of the
     * song, or of the album's first song with a cover, is sent unscaled, whereas the real media
     * server resizes on request.
     */
    private suspend fun image(call: ApplicationCall) {
        val id = call.parameters["id"]
        val t = live().firstOrNull { it.id == id } ?: albums()[id]?.firstOrNull { it.cover != null }
        val cover = t?.cover ?: return call.respondText("", status = HttpStatusCode.NotFound)
        respondRange(call, cover.value.size.toLong(), ContentType.parse(cover.mimeType.ifEmpty { "image/jpeg" })) { off, len ->
            cover.value.copyOfRange(off.toInt(), off.toInt() + len)
        }
    }

    // ---- routes -------------------------------------------------------------------------

    private fun Route.api() {
        post("/Users/AuthenticateByName") { login(call) }
        get("/Users/{uid}/Items") { if (authorized(call)) call.respondJson(listItems(call)) }
        get("/Users/{uid}/Views") { if (authorized(call)) call.respondJson(page(call, listOf(libraryJson()))) }
        get("/Users/{uid}/Items/{id}") {
            if (!authorized(call)) return@get
            val o = item(call.parameters["id"]!!) ?: return@get call.respondText("", status = HttpStatusCode.NotFound)
            call.respondJson(o.toString())
        }
        // Rename: the new name goes into playlists; songs keep their tags.
        post("/Users/{uid}/Items/{id}") {
            if (!authorized(call)) return@post
            val name = runCatching { Json.parseToJsonElement(call.receiveText()).jsonObject["Name"]?.jsonPrimitive?.content }.getOrNull()
            val p = playlists[call.parameters["id"]!!]
            if (p != null && name != null) p.name = name
            call.respondText("", status = if (item(call.parameters["id"]!!) != null) HttpStatusCode.NoContent else HttpStatusCode.NotFound)
        }
        get("/Artists") {
            if (!authorized(call)) return@get
            val ids = call.request.queryParameters["GenreIds"]?.split(",")
            val names = if (ids == null) artistNames() else live().filter { t -> t.genres.any { genreId(it) in ids } }
                .flatMap { it.artists + it.albumArtist }.filter { it.isNotEmpty() }.distinct()
            call.respondJson(page(call, names.map { artistJson(it) }))
        }
        get("/Genres") { if (authorized(call)) call.respondJson(page(call, genreNames().map { genreJson(it) })) }
        post("/Playlists") {
            if (!authorized(call)) return@post
            val body = runCatching { Json.parseToJsonElement(call.receiveText()).jsonObject }.getOrNull()
            val name = call.request.queryParameters["Name"] ?: body?.get("Name")?.jsonPrimitive?.content
                ?: return@post call.respondText("Name is required", status = HttpStatusCode.BadRequest)
            val ids = (call.request.queryParameters["Ids"] ?: body?.get("Ids")?.let { idsOf(it) } ?: "").split(",").filter { it.isNotEmpty() }
            val p = Playlist(hash("playlist:" + UUID.randomUUID()), name, Instant.now().toString(), ids.map { UUID.randomUUID().toString().replace("-", "") to it }.toMutableList())
            playlists[p.id] = p
            call.respondJson(playlistJson(p).toString())
        }
        get("/Playlists/{id}/Items") {
            if (!authorized(call)) return@get
            val p = playlists[call.parameters["id"]!!] ?: return@get call.respondText("", status = HttpStatusCode.NotFound)
            call.respondJson(page(call, playlistSongs(p)))
        }
        post("/Playlists/{id}/Items") {
            if (!authorized(call)) return@post
            val p = playlists[call.parameters["id"]!!] ?: return@post call.respondText("", status = HttpStatusCode.NotFound)
            val body = runCatching { Json.parseToJsonElement(call.receiveText()).jsonObject }.getOrNull()
            val ids = call.request.queryParameters["Ids"] ?: body?.get("Ids")?.let { idsOf(it) }
                ?: return@post call.respondText("Ids is required", status = HttpStatusCode.BadRequest)
            ids.split(",").filter { id -> live().any { it.id == id } }.forEach { p.entries += UUID.randomUUID().toString().replace("-", "") to it }
            call.respondText("", status = HttpStatusCode.NoContent)
        }
        suspend fun removeEntries(call: ApplicationCall) {
            if (!authorized(call)) return
            val p = playlists[call.parameters["id"]!!] ?: return call.respondText("", status = HttpStatusCode.NotFound)
            val entries = call.request.queryParameters["EntryIds"]?.split(",")
                ?: return call.respondText("EntryIds is required", status = HttpStatusCode.BadRequest)
            p.entries.removeAll { it.first in entries }
            call.respondText("", status = HttpStatusCode.NoContent)
        }
        post("/Playlists/{id}/Items/Delete") { removeEntries(call) }
        delete("/Playlists/{id}/Items") { removeEntries(call) }
        suspend fun favourite(call: ApplicationCall, on: Boolean) {
            if (!authorized(call)) return
            val id = call.parameters["id"]!!
            val o = item(id) ?: return call.respondText("", status = HttpStatusCode.NotFound)
            if (on) favourites += id else favourites -= id
            // The reply carries only IsFavorite and Key, not the full user data that the real
            // media server returns.
            call.respondJson(buildJsonObject { put("IsFavorite", on); put("Key", o["Id"]!!) }.toString())
        }
        post("/Users/{uid}/FavoriteItems/{id}") { favourite(call, true) }
        post("/Users/{uid}/FavoriteItems/{id}/Delete") { favourite(call, false) }
        delete("/Users/{uid}/FavoriteItems/{id}") { favourite(call, false) }
        suspend fun deleteItems(call: ApplicationCall, ids: List<String>) {
            if (!authorized(call)) return
            // Deleting only hides a song from listings, playlists and streams, and the file stays
            // on disk; album, artist and genre ids are ignored, whereas the real media server
            // removes the media.
            ids.forEach { id -> if (playlists.remove(id) == null && tracks.any { it.id == id }) deleted += id }
            call.respondText("", status = HttpStatusCode.NoContent)
        }
        post("/Items/Delete") { deleteItems(call, call.request.queryParameters["Ids"]?.split(",") ?: emptyList()) }
        delete("/Items/{id}") { deleteItems(call, listOf(call.parameters["id"]!!)) }
        // Playback reports are accepted and dropped, so nothing they carry reaches PlayCount or
        // any later reply.
        post("/Sessions/Playing") { if (authorized(call)) call.respondText("", status = HttpStatusCode.NoContent) }
        post("/Sessions/Playing/Progress") { if (authorized(call)) call.respondText("", status = HttpStatusCode.NoContent) }
        post("/Sessions/Playing/Stopped") { if (authorized(call)) call.respondText("", status = HttpStatusCode.NoContent) }
        get("/Audio/{id}/universal") { stream(call) }
        get("/Audio/{id}/stream") { stream(call) }
        get("/Items/{id}/Download") { stream(call) }
        get("/Items/{id}/Images/{type}") { image(call) }
        get("/Items/{id}/{key}/Subtitles/{index}/Stream.lrc") {
            if (!authorized(call)) return@get
            val lrc = live().firstOrNull { it.id == call.parameters["id"] }?.lrc
                ?: return@get call.respondText("", status = HttpStatusCode.NotFound)
            respondFile(call, lrc, ContentType.Text.Plain.withParameter("charset", "utf-8"))
        }
        get("/System/Info/Public") {
            // The server name and version are fixed values, not read from anywhere.
            call.respondJson(buildJsonObject { put("Id", serverId); put("ServerName", "stand-in"); put("Version", "4.8.0.0") }.toString())
        }
    }

    private fun idsOf(e: JsonElement): String =
        if (e is JsonArray) e.joinToString(",") { it.jsonPrimitive.content } else e.jsonPrimitive.content

    /** Starts the server on 127.0.0.1:[port] (0 picks a free port) and returns it. */
    fun start(port: Int, wait: Boolean = false): EmbeddedServer<*, *> =
        embeddedServer(CIO, port = port, host = "127.0.0.1") {
            routing {
                route("/emby") { api() }
                api()
            }
        }.start(wait = wait)
}

fun main(args: Array<String>) {
    require(args.size >= 2) { "usage: EmbyStandIn <port> <folder of audio files> [user] [password]" }
    val standIn = EmbyStandIn(File(args[1]), args.getOrElse(2) { "demo" }, args.getOrElse(3) { "demo" })
    println("Emby/Jellyfin stand-in: ${standIn.tracks.size} songs from ${args[1]} on http://127.0.0.1:${args[0]}")
    standIn.start(args[0].toInt(), wait = true)
}
