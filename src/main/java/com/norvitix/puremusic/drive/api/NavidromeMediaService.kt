/*
 * Exposes a Navidrome server's library through the MediaService contract, reading mostly from the
 * server's native /api endpoints. The companion keeps one logged-in ServerSession per server id,
 * shared by every instance behind a single mutex. Each request method first obtains that session,
 * then sends offset-based _start/_end queries with the x-nd authorization headers, and maps the
 * JSON into local entities whose ids are hashed from the server url, folder type and remote id.
 * Paged results return the next offset as a string token, and a 401 evicts the cached session.
 * Song count, search and favourites go through SubsonicApi, while scrobbling goes through
 * NavidromeApi.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.drive.codec.getExtension
import com.norvitix.puremusic.drive.codec.trimToSegment
import com.norvitix.puremusic.drive.codec.withLeadingSlash
import com.norvitix.puremusic.drive.model.NavidromeAlbum
import com.norvitix.puremusic.drive.model.NavidromeArtist
import com.norvitix.puremusic.drive.model.NavidromeGenre
import com.norvitix.puremusic.drive.model.NavidromeLoginResponse
import com.norvitix.puremusic.drive.model.NavidromePlaylist
import com.norvitix.puremusic.drive.model.NavidromePlaylistCreate
import com.norvitix.puremusic.drive.model.NavidromePlaylistSong
import com.norvitix.puremusic.drive.model.NavidromeSong
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.FixedEntitySource
import com.norvitix.puremusic.model.FixedGenres
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.model.PlaylistWithSongs
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SortKeys
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.prepareGet
import io.ktor.client.request.put
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlin.math.roundToLong
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The library of a Navidrome server (folder type 15) as a [MediaService]. Talks to the server's
 * native /api endpoints, authenticating through the session returned by login for this serverId;
 * what the native API lacks goes through the Subsonic API of the same folder ([SubsonicApi]).
 */
class NavidromeMediaService(folderId: Long, private val httpClient: HttpClient) : MediaService {

    /**
     * State shared by every instance of the service: the cache maps a server id to its logged-in
     * session, and every read or write of it happens under lock.
     */
    companion object {
        /**
         * One mutex serves all server ids, so logins to different servers also wait on each other,
         * and httpError's eviction queues behind any login in progress.
         */
        private val lock = Mutex()
        /**
         * A plain HashMap, which is only consistent because login and httpError touch it solely
         * inside lock.withLock.
         */
        private val cache = hashMapOf<Long, ServerSession>()

        /** Drops the cached session of [serverId] when the server answers 401, so the next call logs in again. */
        private suspend fun httpError(serverId: Long, status: Int): DriveHttpException {
            // Only 401 evicts the session. Any other status, such as 403 or 500, leaves the cached
            // token in place and is only wrapped in the returned exception.
            if (status == 401) lock.withLock { cache.remove(serverId) }
            return DriveHttpException(status)
        }

        /** Logs in to the Navidrome server once per [serverId] and caches the resulting session. */
        suspend fun login(serverId: Long, httpClient: HttpClient): ServerSession? {
            // The whole login, network call included, runs under the lock. If two coroutines ask
            // for the same server at once, the second waits, then takes the cache hit instead of
            // logging in again.
            lock.withLock {
                // The folder is looked up before the cache is consulted. If getFolder returns
                // null, login returns null even when a session for that id is still cached.
                val drSource = MediaComponents.drive.getFolder(serverId)
                if (drSource == null) {
                    return null
                }
                // Cache hit: the stored session is returned with no network request.
                cache[serverId]?.let { return it }

                // Credentials come from the folder's tokenJson. A decode failure throws out of
                // login, and the callers' try blocks turn it into a failed Result.
                val account =
                    Json.decodeFromString<WebDAVToken>(drSource.tokenJson)
                val url = SubsonicEngine.normalizeServerUrl(account.url)
                // POSTs a JSON object with username and password to <normalized url>/auth/login.
                // The normalized url is also what ServerSession keeps as its base for every later
                // request.
                val response = httpClient.post(URLBuilder("$url/auth/login").build()) {
                    contentType(ContentType.Application.Json)
                    val credentials = hashMapOf<String, String>()
                    credentials["username"] = account.username
                    credentials["password"] = account.pwd
                    setBody(Json.encodeToString(credentials))
                }
                // A non-2xx answer yields null rather than an exception. Every caller maps null to
                // the same "webDAVToken not found" failure.
                if (!response.status.isSuccess()) {
                    return null
                }

                val loginResponse = response.body<NavidromeLoginResponse>()
                // A 2xx body that still carries an error field is treated like a failed login.
                if (loginResponse.error != null) {
                    return null
                }

                // Both fields are asserted non-null. A success body missing either throws
                // NullPointerException, which the calling method's catch turns into
                // Result.failure.
                val clientId = loginResponse.id!!
                val token = loginResponse.token!!
                // The session is cached only after a fully successful login, so a failed attempt
                // is retried on the next call.
                return ServerSession(
                    url = SubsonicEngine.normalizeServerUrl(account.url),
                    token = token,
                    id = clientId,
                    webDAVToken = account,
                    folder = drSource,
                ).also {
                    cache[serverId] = it
                }
            }
        }
    
    }

    /**
     * Server id for this instance. It keys the login cache, goes into httpError, and appears as
     * sourceId in the cover-art URLs built here.
     */
    private val serverId = folderId
    /**
     * Subsonic client for the same folder. It serves song count, search and favourites, which this
     * class does not fetch from the native API.
     */
    private val account = SubsonicApi(serverId, httpClient)
    /**
     * Sort settings for this service. getTabSpec hands them out, and getFolderItems reads their
     * sort types to choose the song order.
     */
    private val settings = SongSort()
    /**
     * Native-API helper used only for scrobble and now-playing reports.
     */
    private val api = NavidromeApi(httpClient)

    /**
     * Delegates to SubsonicApi, so this count is whatever that API reports, not a native /api/song
     * total.
     */
    override suspend fun getSongCount(): Result<Int> {
        return account.getSongCount()
    }


    /**
     * Lists one page of every song on the server. id is the offset token from the previous page,
     * and null or non-numeric means offset 0.
     */
    override suspend fun getFolderItems(folderId: Int, id: String?, pageSize: Int): Result<Pair<List<SongDetail>, String?>> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            // The sort resolves only when some entry of getSortTypes has a type equal to folderId;
            // otherwise sort is null and title ASC applies. For example, folderId 3 present in the
            // list gives createdAt DESC, while an unmapped value such as 7 falls to the else
            // branch.
            val sort = settings.getSortTypes().firstOrNull { it.type == folderId }?.type
            val (field, direction) = when (sort) {
                null, 0 -> "title" to "ASC"
                9 -> "album" to "ASC"
                11 -> "artist" to "ASC"
                1 -> "year" to "ASC"
                5 -> "createdAt" to "ASC"
                3 -> "createdAt" to "DESC"
                6 -> "updatedAt" to "ASC"
                4 -> "updatedAt" to "DESC"
                else -> "title" to "ASC"
            }
            val start = id?.toIntOrNull() ?: 0
            val end = start + pageSize
            // Example: id "40" with pageSize 20 requests _start=40&_end=60, sorted by the chosen
            // field and direction.
            val url = "${session.url}/api/song?_start=$start&_end=$end&_order=$direction&_sort=$field"
            val response: HttpResponse = httpClient.get(urlString = url) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            if (response.status.value !in 200..299) return Result.failure(httpError(serverId, response.status.value))
            val songs = response.body<List<NavidromeSong>>()
            var mappedSongs = songs.map { it.toSong(session.url, session.webDAVToken ,session.folder) }
            // The page token is the offset of the next page; a short page means there is none.
            val nextId = if (songs.size < pageSize) null else if (id == null) pageSize else id.toInt() + pageSize
            // A page exactly pageSize long always yields a token. If the server has nothing
            // further, the following call returns an empty list and a null token.
            Result.success(mappedSongs to nextId?.toString())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Converts one native song into a SongDetail. getFolderItems, getPlaylist, requestSongPage,
     * getGenres and getRecent all use it. Local song, album and artist ids are derived from server
     * url, folder type and remote id, so the same remote item maps to the same local ids on every
     * fetch.
     */
    private fun NavidromeSong.toSong(serverUrl: String, webDAVToken: WebDAVToken, folder: Folder): SongDetail {
        val sourceId = folder.id
        val localId = MediaItemUtils.hashThreeParts(serverUrl, folder.type, id)
        // Playback uses the Subsonic stream endpoint with the remote id and the folder's id as
        // sourceId, not the native API.
        val streamUrl = "$serverUrl/rest/stream.view?id=$id&sourceId=$sourceId"

        // A .strm path gets the real extension: "Rock/a.strm" with suffix "flac" becomes
        // "Rock/a.flac". Without a suffix, the extension comes from originalPath via getExtension.
        // String.replace swaps every ".strm" occurrence in the path, not only the last one.
        val songPath = path?.takeIf { it.isNotEmpty() }?.let { raw ->
            when {
                raw.endsWith(".strm") -> when {
                    !suffix.isNullOrEmpty() -> raw.replace(".strm", ".$suffix")
                    !originalPath.isNullOrEmpty() -> raw.replace(".strm", getExtension(originalPath))
                    else -> raw
                }
                else -> raw
            }
        } ?: when {
            // With no path, originalPath is used, then "<title>.<suffix>", and finally an empty
            // string.
            !originalPath.isNullOrEmpty() -> originalPath
            !suffix.isNullOrEmpty() -> "$title.$suffix"
            else -> ""
        }
        // A null createdAt falls back to the current time. An unparsable one throws, so the
        // caller's catch fails the whole page. The value fills both dateModified and dateAdded.
        val addDateTime = createdAt?.let { Instant.parse(it).toEpochMilliseconds() } ?: Clock.System.now().toEpochMilliseconds()
        // A song without a remote album id hashes the literal "unknown". All such songs from the
        // same server url and folder type therefore share one local albumId.
        val albumId = TrackUtils.computeIdWithIndex(serverUrl, folder.type, this.albumId ?: "unknown")
        // duration is scaled by 1000 and rounded, so 215.43 becomes 215430. composer and
        // titleLetter are left empty.
        val localSong = Song(
            id = localId,
            title = title,
            trackNumber = trackNumber,
            year = year,
            duration = (duration * 1000F).roundToLong(),
            url = streamUrl,
            dateModified = addDateTime,
            albumId = albumId,
            composer = "",
            dateAdded = addDateTime,
            sourceType = folder.type,
            sourceId = sourceId,
            size = size,
            titleLetter = "",
            discNumber = discNumber,
            extendId = id,
            path = withLeadingSlash(songPath),
            parentPath = trimToSegment(songPath, "/")
        )
        // There is at most one artist, added only when both artistId and a non-empty artist name
        // are present.
        val artists = mutableListOf<ArtistEntity>()
        if (artistId != null && artist.isNotEmpty()) {
            val localArtistId = ArtistNameParser.computeIdWithIndex(serverUrl, folder.type, artistId)
            artists.add(
                ArtistEntity(
                    id = localArtistId,
                    name = artist,
                    nameLetter = "",
                    extendId = artistId
                )
            )
        }
        // An album entity exists only with a remote album id. It reuses the hashed albumId
        // computed above, with year and dateModified set to 0.
        val albumEntity = if (this.albumId != null) AlbumEntity(
            id = albumId,
            year = 0,
            dateModified = 0L,
            albumName = album,
            nameLetter = "",
            extendId = this.albumId
        ) else null

        // Cover art is requested by album ("al-" prefix) when an album id exists, else by the
        // song's own id ("mf-" prefix). It is null whenever hasCoverArt is false.
        val coverUri = if (this.hasCoverArt) {
            if (this.albumId != null) {
                "$serverUrl/rest/getCoverArt?id=al-${this.albumId}&sourceId=${serverId}"
            } else {
                "$serverUrl/rest/getCoverArt?id=mf-${id}&sourceId=${serverId}"
            }
        } else {
            null
        }
        // Bit rate and sample rate are stored as their toString text, and mimeType stays empty.
        val format = ServerAudioFormat(
            id = localSong.id,
            sourceId = sourceId,
            bitRate = bitRate.toString(),
            sampleRate = sampleRate.toString(),
            mimeType = "",
        )
        // Positional arguments: location is null, isEmbedded is true and isFavorite is false, the
        // same values fetchPlaylistSongs passes by name.
        return SongDetail(
            localSong,
            albumEntity,
            artists,
            coverUri,
            FixedGenres(genre),
            FixedEntitySource(format),
            null,
            true,
            false
        )
    }

    /**
     * Lists one page of the server's playlists. offset is the numeric token from the previous
     * page, and null or non-numeric starts at 0.
     */
    override suspend fun getPlaylistItems(
        offset: String?,
        limit: Int,
        sortMode: Int
    ): Result<Pair<List<PlaylistWrapper>, String?>> {
        return try {
            val session = login(serverId, httpClient)?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val start = offset?.toIntOrNull() ?: 0
            val end = start + limit
            var sort = "name"
            var order = "ASC"
            // sortMode 3 gives createdAt DESC and 5 gives createdAt ASC. Every other value keeps
            // name ASC.
            when(sortMode) {
                3 -> {
                    sort = "createdAt"
                    order = "DESC"
                }
                5 -> {
                    sort = "createdAt"
                    order = "ASC"
                }
            }
            // Example: offset "20", limit 20 and sortMode 3 request
            // _start=20&_end=40&_sort=createdAt&_order=DESC.
            val url = "${session.url}/api/playlist?_start=$start&_end=$end&_sort=$sort&_order=$order"
            val response = httpClient.get(url) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }

            if (!response.status.isSuccess()) {
                return Result.failure(httpError(serverId, response.status.value))
            }
            val navidromePlaylists: List<NavidromePlaylist> = response.body()
            val playlistWrappers = navidromePlaylists.map { navPlaylist ->
                val id = HashIdGenerator.buildHashId(session.url, session.folder.type, navPlaylist.id)
                // The entity's createAt takes the parsed updatedAt. An empty or unparsable value
                // becomes 0 instead of failing the page.
                val updatedAtMillis = if (navPlaylist.updatedAt.isNotEmpty()) {
                    try {
                        Instant.parse(navPlaylist.updatedAt).toEpochMilliseconds()
                    } catch (e: Exception) {
                        0L
                    }
                } else 0L
                val entity = PlaylistEntity(
                    playListId = id,
                    playlistName = navPlaylist.name,
                    extendId = navPlaylist.id,
                    sourceId = session.folder.id,
                    createAt = updatedAtMillis,
                    titleLetter = SortKeys.nameLetter(navPlaylist.name),
                    refFolder = null
                )
                // Playlist covers go through the Subsonic getCoverArt endpoint with a "pl-"
                // prefixed id.
                val coverUrl = "${session.url}/rest/getCoverArt?id=pl-${navPlaylist.id}&sourceId=$serverId"

                PlaylistWrapper(entity, navPlaylist.songCount, coverUrl)
            }

            // Offset token: a page shorter than limit ends the listing. Otherwise offset + limit,
            // e.g. "20" plus 20 gives "40".
            val nextOffset = when {
                navidromePlaylists.size < limit -> null
                offset == null -> limit.toString()
                else -> (offset.toInt() + limit).toString()
            }

            Result.success(Pair(playlistWrappers, nextOffset))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Requests above 200 songs are gathered in pages of 200 until enough songs arrive
    // or the server reports no further page.
    override suspend fun getSongsPage(
        playlistId: Long,
        sortKey: String,
        startToken: String?,
        count: Int,
        sortMode: Int,
        extra: String?
    ): Result<Pair<List<PlaylistEntry?>, String?>> {
        // sortKey is passed on as fetchPlaylistSongs' playlistId, which becomes the remote
        // playlist id in the tracks path. The Long playlistId only fills its id parameter.
        if (count <= 200) {
            return fetchPlaylistSongs(playlistId, sortKey, startToken, count, sortMode)
        } else {
            val allSongs = mutableListOf<PlaylistEntry?>()
            var currentToken: String? = startToken
            var hasMore = true
            // Example: count 450 fetches pages of 200 until at least 450 entries are collected.
            // After three full pages the list holds 600 entries, so the result can exceed count.
            while (hasMore && allSongs.size < count) {
                val pageResult = fetchPlaylistSongs(playlistId, sortKey, currentToken, 200, sortMode)
                // A failing page returns that failure at once, and entries gathered from earlier
                // pages are dropped.
                if (pageResult.isFailure) return pageResult
                val (pageSongs, nextToken) = pageResult.getOrThrow()
                allSongs.addAll(pageSongs)
                currentToken = nextToken
                hasMore = currentToken != null
            }
            // The token after the last page fetched is returned, so the caller can continue from
            // there.
            return Result.success(Pair(allSongs, currentToken))
        }
    }

    /** 获取歌单中的一页歌曲,并转换为歌单条目(不含监听统计) */
    private suspend fun fetchPlaylistSongs(
        id: Long,
        playlistId: String,
        start: String?,
        limit: Int,
        sortType: Int,
    ): Result<Pair<List<PlaylistEntry?>, String?>> {
        // Any exception in this method, including from login or body decoding, becomes
        // Result.failure in the catch at the end.
        try {
            val baseLogin  = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found ${serverId}"))
            // sortType 0 sorts by title. Every other value sorts by id, always ascending.
            val sort = when(sortType){
                0 -> "title"
                7 -> "id"
                else -> "id"
            }
            val playListStartIndex = start?.toIntOrNull() ?: 0
            // startIndex holds the _end value. Int.MAX_VALUE is special-cased to 0 because start +
            // Int.MAX_VALUE would overflow Int.
            val startIndex = if (limit == Int.MAX_VALUE) 0 else playListStartIndex + limit
            // Example: start "200" and limit 200 request
            // /api/playlist/<playlistId>/tracks?_start=200&_end=400&_sort=id&_order=ASC.
            val url = "${baseLogin.url}/api/playlist/$playlistId/tracks?_start=${playListStartIndex}&_end=$startIndex&_sort=$sort&_order=ASC"

            val response = httpClient.request {
                url(url)
                header("x-nd-authorization", "Bearer ${baseLogin.token}")
                header("x-nd-client-unique-id", baseLogin.id)
                method = HttpMethod.Get
            }

            if (response.status.value in 200..299) {
                val songlists: List<NavidromePlaylistSong> = response.body()

                val songs = songlists.map { song ->
                    val baseUrl = baseLogin.url
                    val webDAVToken = baseLogin.webDAVToken
                    val folder = baseLogin.folder

                    // Song ids use the same hashThreeParts scheme as toSong, so a playlist track
                    // gets the same local id as in library listings.
                    val songId =  MediaItemUtils.hashThreeParts(
                        baseUrl,
                        folder.type,
                        song.id
                    )
                    // The stream URL has the same form as in toSong: Subsonic stream.view with the
                    // remote id and folder id.
                    val downloadUrl = "$baseUrl/rest/stream.view?id=${song.id}&sourceId=${folder.id}"
                    val rawPath = song.originalPath

                    // Same path rules as toSong. A .strm path takes the suffix or originalPath's
                    // extension, an empty path falls back to originalPath, then title.suffix, then
                    // "".
                    val path =  if (!song.path.isNullOrEmpty()) {
                        if (song.path.endsWith(".strm")) {
                            if (!song.suffix.isNullOrEmpty()) {
                                song.path.replace(".strm", "." + song.suffix)
                            }  else if (!rawPath.isNullOrEmpty()) {
                                song.path.replace(".strm", getExtension(rawPath))
                            } else {
                                song.path
                            }
                        } else {
                            song.path
                        }
                    } else {
                        if (!rawPath.isNullOrEmpty()) {
                            rawPath
                        } else {
                            if (!song.suffix.isNullOrEmpty()) {
                                "${song.title}.${song.suffix}"
                            } else {
                                ""
                            }
                        }
                    }

                    // 没有 createdAt 时使用当前时间
                    val dateAdded = song.createdAt?.let { Instant.parse(it).toEpochMilliseconds() } ?: Clock.System.now().toEpochMilliseconds()
                    // An unparsable createdAt throws and fails the page. As in toSong, songs
                    // without an album id hash "unknown" into the albumId.
                    val songEntity = Song(
                        id = songId,
                        title = song.title,
                        trackNumber = song.trackNumber,
                        year = song.year,
                        duration = (song.duration * 1000f).roundToLong(),
                        url = downloadUrl,
                        path = withLeadingSlash(path),
                        dateModified = dateAdded,
                        albumId = TrackUtils.computeIdWithIndex(baseUrl, folder.type, song.albumId ?: "unknown"),
                        composer = "",
                        dateAdded = dateAdded,
                        sourceType = folder.type,
                        sourceId = folder.id,
                        discNumber = song.discNumber,
                        titleLetter = "",
                        size = song.size,
                        extendId = song.id,
                        parentPath = trimToSegment(path, "/")
                    )

                    // One artist at most, only when artistId is set and the name is non-empty.
                    val artists = mutableListOf<ArtistEntity>()
                    if (song.artistId != null && song.artist.isNotEmpty()) {
                        artists.add(
                            ArtistEntity(
                                ArtistNameParser.computeIdWithIndex(baseUrl, folder.type, song.artistId),
                                song.artist,
                                "",
                                song.artistId
                            )
                        )
                    }

                    // The album entity reuses songEntity.albumId so it links to the song, and
                    // exists only when the remote albumId does.
                    val album = song.albumId?.let{ _ ->
                        AlbumEntity(
                            songEntity.albumId,
                            0,
                            0,
                            song.album,
                            "",
                            song.albumId
                        )
                    }

                    // Unlike toSong, the song-level cover fallback uses mediaFileId rather than
                    // the track's id.
                    val coverArtId = if (song.hasCoverArt) {
                        if (song.albumId != null) {
                            "${baseUrl}/rest/getCoverArt?id=al-${song.albumId}&sourceId=${serverId}"
                        } else {
                            "${baseUrl}/rest/getCoverArt?id=mf-${song.mediaFileId}&sourceId=${serverId}"
                        }
                    } else {
                        null
                    }
                    val format = ServerAudioFormat(
                        songEntity.id,
                        folder.id,
                        song.bitRate.toString(),
                        song.sampleRate.toString(),
                        ""
                    )

                    SongDetail(
                        songEntity,
                        album,
                        artists,
                        coverArtId,
                        FixedGenres(song.genre),
                        FixedEntitySource(format),
                        location = null,
                        isEmbedded = true,
                        isFavorite = false
                    ).let {
                        // Wraps the song as a playlist entry. desc is the joined artist names,
                        // sourceId is this service's serverId, and playlistItemId is the track's
                        // mediaFileId.
                        PlaylistEntry(
                            song = it,
                            songId = it.song.id,
                            title = it.song.title,
                            desc = it.artistNames,
                            sourceId = serverId,
                            playlistItemId = song.mediaFileId
                        )
                    }
                }
                // Same token rule as the other pages: short page gives null, otherwise start +
                // limit, or limit when start is null.
                val next = if (songlists.size< limit) {
                    null
                } else {
                    if (start == null) {
                        limit
                    } else {
                        start.toInt() + limit
                    }
                }

                return Result.success(songs to next?.toString())
            } else {
                // Non-2xx ends here. A 401 also drops the cached session through httpError.
                return Result.failure(httpError(serverId, response.status.value))
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    // Deletes the playlist with the given id on the server.
    override suspend fun deletePlaylist(folderId: Long, id: String): Result<Unit> = try {
        // Issues DELETE /api/playlist/<id> with the session headers. Only the status is checked,
        // and no body is read.
        val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
        val url = "${session.url}/api/playlist/$id"
        val response: HttpResponse = httpClient.delete(url) {
            header("x-nd-authorization", "Bearer ${session.token}")
            header("x-nd-client-unique-id", session.id)
        }
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(httpError(serverId, response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    // Renames the playlist with the given id on the server.
    override suspend fun renamePlaylist(
        id: Long,
        folderId: String,
        name: String,
    ): Result<Unit> = try {
        val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
        // folderId carries the remote playlist id here: it is the path segment of the PUT.
        val url = "${session.url}/api/playlist/$folderId"
        val response: HttpResponse = httpClient.put(url) {
            header("x-nd-authorization", "Bearer ${session.token}")
            header("x-nd-client-unique-id", session.id)
            // The body is the JSON object {"name": <name>}, so only the name is sent.
            val data = mapOf("name" to name)
            setBody(Json.encodeToString(data))
            contentType(ContentType.Application.Json)
        }
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(httpError(serverId, response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Creates a private playlist on the server (public is false) and returns a local entity for
     * it. The entity's id is hashed with the same scheme getPlaylistItems uses.
     */
    @OptIn(ExperimentalTime::class)
    override suspend fun createPlaylist(
        name: String,
        folderId: Long?,
        comment: String?
    ): Result<PlaylistEntity> = try {
        val session = login(serverId, httpClient) ?: return Result.failure(
            Exception("webDAVToken not found $serverId")
        )
        val response = httpClient.post {
            url("${session.url}/api/playlist")
            header("x-nd-authorization", "Bearer ${session.token}")
            header("x-nd-client-unique-id", session.id)
            contentType(ContentType.Application.Json)
            setBody(Json.encodeToString(JsonObject(mapOf("name" to JsonPrimitive(name), "public" to JsonPrimitive(false)))))
        }
        if (response.status.value in 200..299) {
            val platlistCreate = response.body<NavidromePlaylistCreate>()
            // platlistCreate.id is the server's id for the new playlist. It becomes the entity's
            // extendId and feeds the local hash.
            val id = HashIdGenerator.buildHashId(session.url, session.folder.type, platlistCreate.id)
            val now = Clock.System.now().toEpochMilliseconds()
            // createAt is the device's current time, not a server timestamp. sourceId is serverId
            // and refFolder is null.
            Result.success(PlaylistEntity(id, name, platlistCreate.id, serverId, now, SortKeys.nameLetter(name), null))
        } else {
            return Result.failure(httpError(serverId, response.status.value));
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Appends tracks to a remote playlist by POSTing their ids to
     * /api/playlist/<playlistId>/tracks.
     */
    override suspend fun addSongsToPlaylist(
        id: Long,
        playlistId: String,
        songs: List<*>,
        trackIds: List<*>
    ): Result<Unit> = try {
        val session = login(serverId, httpClient) ?: return Result.failure(
            Exception("webDAVToken not found $serverId")
        )
        val response = httpClient.post {
            url("${session.url}/api/playlist/${playlistId}/tracks")
            header("x-nd-authorization", "Bearer ${session.token}")
            header("x-nd-client-unique-id", session.id)
            contentType(ContentType.Application.Json)
            // The body is {"ids": [...]}, built from trackIds with each element turned into text
            // by toString.
            setBody(Json.encodeToString(mapOf("ids" to trackIds.map { it.toString() })))
        }
        if (response.status.value in 200..299) {
            return Result.success(Unit);
        } else {
            return Result.failure(httpError(serverId, response.status.value));
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Holds what each request needs: the base url, the bearer token, the client id sent as
     * x-nd-client-unique-id, the stored credentials and the folder that scopes the session.
     */
    data class ServerSession(
        val url: String,
        val token: String,
        val id: String,
        val webDAVToken: WebDAVToken,
        val folder: Folder
    )

    /**
     * Loads playlist metadata from /api/playlist/<remoteId>, then a page of its songs through
     * getSongsPage, and pairs them.
     */
    override suspend fun getPlaylistWithSongs(
        id: Long, remoteId: String, start: Int, count: Int
    ): Result<Pair<PlaylistWithSongs, String?>> {
        return try {
            val session = login(serverId, httpClient)
                ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val url = session.url + "/api/playlist/" + remoteId
            val response = httpClient.request(url) {
                header("x-nd-authorization", "Bearer " + session.token)
                header("x-nd-client-unique-id", session.id)
            }
            if (!response.status.isSuccess()) {
                return Result.failure(httpError(serverId, response.status.value))
            }
            val playlist = response.body<NavidromePlaylist>()

            // getOrThrow rethrows a failed songs page, which the outer catch returns as the
            // failure. Metadata is fetched first, so a failing metadata request stops before any
            // songs are requested.
            val songsPage = getSongsPage(id, remoteId, null, start, count, null).getOrThrow()
            val cover = session.url + "/rest/getCoverArt?id=pl-" + playlist.id + "&sourceId=$serverId"
            // mapNotNull drops null entries and keeps each entry's Song. The second element of the
            // pair is the songs page's continuation token.
            Result.success(
                Pair(
                    PlaylistWithSongs(
                        PlaylistEntity(
                            playListId = HashIdGenerator.buildHashId(
                                session.url, session.folder.type, playlist.id
                            ),
                            playlistName = playlist.name,
                            extendId = remoteId,
                            sourceId = serverId,
                            createAt = if (playlist.createdAt.isNotEmpty()) {
                                // Here createAt comes from createdAt, while getPlaylistItems uses
                                // updatedAt. An empty or unparsable value becomes 0.
                                try {
                                    Instant.parse(playlist.createdAt).toEpochMilliseconds()
                                } catch (e: Exception) {
                                    0L
                                }
                            } else 0L,
                            titleLetter = SortKeys.nameLetter(playlist.name),
                            refFolder = null
                        ), playlist.songCount, songsPage.first.mapNotNull { it?.song?.song }, cover
                    ), songsPage.second
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The serverId parameter shadows the field, so login and httpError here use the caller's value
     * rather than this instance's.
     */
    override suspend fun removeSongFromPlaylist(
        id: Long, playlistId: String, offset: Long, songId: String, dataLocal: String, serverId: Long
    ): Result<Unit> {
        return try {
            val session = login(serverId, httpClient)
                ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            // The track to remove goes in the id query parameter of a DELETE on the playlist's
            // tracks path.
            val response = httpClient.delete(session.url + "/api/playlist/" + playlistId + "/tracks?id=" + songId) {
                header("x-nd-authorization", "Bearer " + session.token)
                header("x-nd-client-unique-id", session.id)
            }
            if (!response.status.isSuccess()) {
                return Result.failure(httpError(serverId, response.status.value))
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Pages the starred songs, sorted by title ascending, and presents them as playlist entries.
     */
    override suspend fun getPlaylist(cursor: String?, count: Int): Result<Pair<List<PlaylistEntry>, String?>> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val sort = "title"
            var order = "ASC"
            val c = cursor?.toIntOrNull() ?: 0
            // Int.MAX_VALUE is special-cased so c + count cannot overflow. _end is then sent as 0.
            val end = if (count == Int.MAX_VALUE) 0 else c + count
            val response = httpClient.get("${session.url}/api/song?_start=$c&_end=$end&_sort=$sort&_order=$order&starred=true") {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            val success = response.status.value in 200..299
            if (!success) return Result.failure(httpError(serverId, response.status.value))
            val ndSongs: List<NavidromeSong> = response.body()
            val list = ndSongs.map {
                // Each entry's playlistItemId is the song's remote id, and desc is its artist
                // names.
                session.run { it.toSong(session.url, session.webDAVToken, session.folder) }.let { song ->
                    PlaylistEntry(song,
                        song.song.id,
                        song.song.title, song.artistNames, serverId, it.id)
                }
            }
            // Example: cursor "50" with count 50 and a full page yields "100". A short page yields
            // null.
            val nextMarker = if (ndSongs.size < count) null else (if (cursor == null) count else cursor.toInt() + count)
            Result.success(list to nextMarker?.toString())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Pages every album on the server sorted by name ascending, mapped through toAlbum into
     * ShowAlbum values.
     */
    override suspend fun getAlbumsPage(
        folderId: Int,
        cursor: String?,
        count: Int
    ): Result<Pair<List<Any>, String?>> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))

            val sort = "name"
            val order = "ASC"
            var c = cursor?.toIntOrNull() ?: 0
            val end = c + count
            val response = httpClient.get("${session.url}/api/album?_start=$c&_end=$end&_order=$order&_sort=$sort") {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            val success = response.status.value in 200..299
            if (!success) return Result.failure(httpError(serverId, response.status.value))
            val ndAlbums: List<NavidromeAlbum> = response.body()
            val list = ndAlbums.map {
                session.run { it.toAlbum(session.url, session.folder) }
            }
            // Token rule: a short page gives null, otherwise cursor + count, or count when cursor
            // is null.
            val nextMarker = if (ndAlbums.size < count) null else (if (cursor == null) count else cursor.toInt() + count)
            Result.success(list to nextMarker?.toString())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the songs of one album. A limit of 200 or less is a single request, and larger
     * limits are looped in pages of 200.
     */
    override suspend fun getAlbums(
        id: Long,
        albumId: String,
        cursor: String?,
        limit: Int,
        sort: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        if (limit <= 200) {
            return requestSongPage(id, albumId, cursor, limit, sort)
        }
        // Larger requests are fetched in pages of 200 until the limit is reached or no page is left.
        var nextCursor: String? = cursor
        val result = mutableListOf<SongDetail>()
        var hasNextPage = true
        while (hasNextPage && result.size < limit) {
            // getOrElse returns the first page failure straight away, and songs from earlier pages
            // are discarded.
            val response = requestSongPage(
                id = id,
                albumId = albumId,
                cursor = nextCursor,
                limit = 200,
                sort = sort,
            ).getOrElse { error ->
                return Result.failure(error)
            }
            nextCursor = response.second
            result += response.first
            hasNextPage = nextCursor != null
        }
        // Example: limit 450 stops after three full pages, holding 600 songs. nextCursor is the
        // token after the last page read.
        return Result.success(result to nextCursor)
    }


    /**
     * Fetches one page of an album's songs through /api/song filtered by album_id. The token is
     * the offset after this page.
     */
    private suspend fun requestSongPage(
        id: Long, albumId: String,
        cursor: String?,
        limit: Int, sort: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(
                Exception("webDAVToken not found $serverId")
            )
            // sort 0 orders by title, and any other value orders by album, always ascending.
            val sortField = when (sort) {
                0 -> "title"
                12 -> "album"
                else -> "album"
            }
            val offset = cursor?.toIntOrNull() ?: 0
            val from = offset
            val to = offset + limit
            // Example: cursor "200" and limit 200 give _start=200&_end=400 with
            // album_id=<albumId>.
            val url = "${session.url}/api/song?_start=$from&_end=$to&_sort=$sortField&_order=ASC&album_id=$albumId"
            val response = httpClient.prepareGet(url) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }.execute()
            if (response.status.value < 200 || response.status.value >= 300) {
                return Result.failure(httpError(serverId, response.status.value))
            }
            val list = response.body<List<NavidromeSong>>().map { song ->
                song.toSong(session.url, session.webDAVToken, session.folder)
            }
            // A full page yields cursor + limit, so "200" plus 200 gives "400". A page shorter
            // than limit yields null.
            val offsetStr = if (list.size < limit) {
                null
            } else {
                ((cursor?.toInt() ?: 0) + limit).toString()
            }
            Result.success(list to offsetStr)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }


    override suspend fun getArtists(
        id: Long,
        albumId: String,
        sortKey: String?,
        offset: Int,
        count: Int
    ): Result<Pair<MediaService.AlbumWithSongs, String?>> {
        return try {
            // Songs are fetched first through getAlbums. If that fails, getOrThrow ends the call
            // before the album detail is requested.
            val (songs, nextId) = getAlbums(id, albumId, null, offset, count).getOrThrow()
            val session = login(serverId, httpClient)
                ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            // Builds the GET by hand with the same two session headers and executes it through the
            // shared client.
            val response = HttpStatement(HttpRequestBuilder().apply {
                url(session.url + "/api/album/" + albumId)
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
                method = HttpMethod.Get
            }, httpClient).execute()
            // Anything outside 2xx is reported as an HTTP failure
            if (response.status.value < 200 || response.status.value >= 300) {
                return Result.failure(httpError(serverId, response.status.value))
            }
            val albumResult = response.body<NavidromeAlbum>()

            // The album detail is mapped with toAlbum. The token returned is the songs page's, not
            // one for albums.
            Result.success(MediaService.AlbumWithSongs(albumResult.toAlbum(session.url, session.folder), songs) to nextId)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Pages all artists sorted by name ascending. The offset token works like the album and song
     * pages.
     */
    override suspend fun getArtistsPage(nextPageToken: String?, pageSize: Int): Result<Triple<List<ArtistWrapper>?, String?, String?>> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(
                Exception("webDAVToken not found $serverId")
            )

            val start = nextPageToken?.toIntOrNull() ?: 0
            val end = start + pageSize
            val url = "${session.url}/api/artist?_start=$start&_end=$end&_sort=name&_order=ASC"

            val response = httpClient.get {
                url(url)
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }

            if (response.status.value in 200..299) {
                val artists: List<NavidromeArtist> = response.body()

                val res = artists.map {
                    val id = ArtistNameParser.computeIdWithIndex(session.url, session.folder.type, it.id)
                    // Each artist gets a local id hashed from url, folder type and remote id. The
                    // wrapper carries the folder id and the server's preferredImageUrl.
                    ArtistWrapper(ArtistEntity(id, it.name, "", it.id), session.folder.id, it.preferredImageUrl)
                }
                // The middle element of the triple is always null here, and the third is the next
                // offset token.
                Result.success(
                    Triple(
                        res,
                        null,
                        // a short page means there is no next page; otherwise the token is the next offset
                        if (artists.size < pageSize) null else (nextPageToken?.toInt()?.plus(pageSize) ?: pageSize).toString()
                    )
                )
            } else {
                Result.failure(httpError(serverId, response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Loads an artist's details from the server together with its song and album pages.
     */
    override suspend fun getArtistAlbums(
        serverId: Long,
        artistId: String,
        after: String?,
        limit: Int
    ): Result<Pair<MediaService.ArtistWithSongs, String?>> {
        try {
            // getGenres returns the artist's songs (artist_id filter, title order) from offset 0
            // up to limit. getGenreSongs returns up to 10 of the artist's albums ordered by
            // max_year. Both run before the artist request, and either failure throws through
            // getOrThrow.
            val genreResult = getGenres(serverId, artistId, null, limit)
            val songResult = getGenreSongs(serverId, artistId, null, 10)
            val genrePage = genreResult.getOrThrow()
            val songPage = songResult.getOrThrow()
            // this.serverId is needed because the parameter named serverId shadows the field.
            // Login and eviction use this instance's id.
            val wda = login(this.serverId, httpClient)
                ?: return Result.failure(Exception("webDAVToken not found ${this.serverId}"))

            val urlString = "${wda.url}/api/artist/${artistId}"
            val request = HttpRequestBuilder().apply {
                url(urlString)
                header("x-nd-authorization", "Bearer ${wda.token}")
                header("x-nd-client-unique-id", wda.id)
                method = HttpMethod.Get
            }
            val response = HttpStatement(request, httpClient).execute()

            val statusCode = response.status.value
            val ok = statusCode in 200..299
            if (!ok) {
                return Result.failure(httpError(this.serverId, statusCode))
            }
            val artist = response.body<NavidromeArtist>()
            // The artist's local id uses the same computeIdWithIndex scheme as toSong, so it
            // matches the ids attached to songs.
            val key = ArtistNameParser.computeIdWithIndex(wda.url, wda.folder.type, artist.id)
            val artistEntity = ArtistEntity(
                key,
                artist.name,
                "",
                artist.id,
            )
            val wrapper =
                ArtistWrapper(artistEntity, wda.folder.id, artist.preferredImageUrl)

            // Song and album counts come from the artist record, not from the pages fetched above.
            val songs = MediaService.ArtistWithSongs(
                songs = songPage.first,
                albums = genrePage.first,
                songCount = artist.songCount,
                albumCount = artist.albumCount,
                artist = wrapper
            )
            // The continuation token comes from the artist's song page (genrePage), so paging
            // continues through songs.
            return Result.success(Pair(songs, genrePage.second))

        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Despite the name, this pages songs filtered by artist_id, sorted by title ascending.
     */
    override suspend fun getGenres(
        id: Long,
        artistId: String,
        start: String?,
        count: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        return try {
            val accountInfo = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val offset = start?.toIntOrNull() ?: 0
            // Example: start "100" and count 50 build
            // /api/song?_start=100&_end=150&_order=ASC&_sort=title&artist_id=<artistId>.
            val url = buildString {
                append(accountInfo.url)
                append("/api/song?_start=")
                append(offset)
                append("&_end=")
                append(offset + count)
                append("&_order=")
                append("ASC")
                append("&_sort=")
                append("title")
                append("&")
                append("artist_id=")
                append(artistId)
            }
            val response = httpClient.prepareGet(url) {
                header("x-nd-authorization", "Bearer ${accountInfo.token}")
                header("x-nd-client-unique-id", accountInfo.id)
            }.execute()
            if (response.status.value in 200..299) {
                val results: List<NavidromeSong> = response.body()

                // Songs are converted one by one through toSong. An unparsable createdAt in any of
                // them fails the whole page.
                val list = ArrayList<SongDetail>()
                results.forEach { item ->
                    val baseUrl = accountInfo.url
                    list.add(item.toSong(baseUrl, accountInfo.webDAVToken, accountInfo.folder))
                }

                // Offset of the next page, or null when this page was not full
                val nextStart = if (results.size < count) null else if (start == null) {
                    count
                } else {
                    start.toInt() + count
                }
                Result.success(Pair(list, nextStart?.toString()))
            } else {
                Result.failure(httpError(serverId, response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Despite the name, this pages an artist's albums via artist_id, ordered by max_year
     * ascending.
     */
    override suspend fun getGenreSongs(parentId: Long, artistId: String, start: String?, count: Int): Result<Pair<List<ShowAlbum>, String?>> {
        return try {
            val session = login(serverId, httpClient)?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val offsetStart = start?.toIntOrNull() ?: 0
            val offsetEnd = offsetStart + count
            val url =
                "${session.url}/api/album?_start=${offsetStart}&_end=${offsetEnd}&_order=ASC&_sort=max_year&artist_id=${artistId}"
            val response = httpClient.get(url) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            if (response.status.value in 200..299) {
                val songsResp = response.body<List<NavidromeAlbum>>()
                // Each album is converted with toAlbum, which never fails on a bad date.
                val albums = songsResp.map { it.toAlbum(session.url, session.folder) }
                // A page shorter than requested is the last one
                val nextStart = when {
                    songsResp.size < count -> null
                    start == null -> count
                    else -> start.toInt() + count
                }
                Result.success(Pair(albums, nextStart?.toString()))
            } else {
                Result.failure(httpError(serverId, response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Converts a native album into a ShowAlbum with one artist built from albumArtist. The album
     * id uses the same TrackUtils scheme as Song.albumId in toSong, so songs and their album link
     * up locally.
     */
    private fun NavidromeAlbum.toAlbum(
        url: String,
        folder: Folder,
    ): ShowAlbum {
        // Falls back to the current time and year 0 when the date is missing or unparsable
        val (timestamp, year) = try {
            // A null createdAt throws inside the try via !! and takes the same fallback as a
            // malformed one. The year is read in UTC.
            val instant = Instant.parse(createdAt!!)
            instant.toEpochMilliseconds() to instant.toLocalDateTime(TimeZone.UTC).year
        } catch (e: Exception) {
            Clock.System.now().toEpochMilliseconds() to 0
        }

        val albumId = TrackUtils.computeIdWithIndex(url, folder.type, id)
        // The normalized album-artist name serves as both the entity's name and its id key.
        // extendId keeps the raw value, or "" when it is null.
        val albumArtist = ArtistNameParser.normalizeName(this.albumArtist)
        // A missing album name becomes "unknown".
        val newTitle = name ?: "unknown"
        val artistId = ArtistNameParser.computeIdWithIndex(url, folder.type, albumArtist ?: albumArtist)

        val albumEntity = AlbumEntity(
            id = albumId,
            year = year,
            dateModified = timestamp,
            albumName = newTitle,
            nameLetter = "",
            extendId = id,
        )
        val artistEntity = ArtistEntity(
            id = artistId,
            name = albumArtist,
            nameLetter = "",
            extendId = this.albumArtist ?: "",
        )

        // The cover is the Subsonic getCoverArt URL for "al-<id>", and serverId fills both the
        // sourceId query and the last argument.
        return ShowAlbum(
            albumEntity,
            listOf(artistEntity),
            "$url/rest/getCoverArt?id=al-${id}&sourceId=$serverId",
            serverId
        )
    }

    /**
     * Search goes through the Subsonic API of the same folder.
     */
    override suspend fun search(query: String, filter: SearchFilter) = account.search(query, filter)

    /**
     * Pages the server's genres sorted by name ascending, using the same offset token scheme as
     * the other pages.
     */
    override suspend fun getGenresPage(
        cId: String?,
        dataSize: Int
    ): Result<Pair<List<MediaService.GenreWrapper>, String?>> {
        try {
            val session = login(
                serverId,
                httpClient
            ) ?: return Result.failure(Exception("webDAVToken not found $serverId"))


            val sort = "name"
            val order = "ASC"
            val start = cId?.toIntOrNull() ?: 0
            val end = start + dataSize
            // An empty name= parameter is always appended to the query.
            val url = "${session.url}/api/genre?_start=$start&_end=$end&_order=$order&_sort=$sort&name="
            // The Navidrome native API authenticates through these custom headers
            val response = httpClient.get(url) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            if (response.status.value in 200 until 300) {
                val genres = response.body<List<NavidromeGenre>>()
                // The local genre id is a hash of the genre's name, so equal names share one id.
                // The server's genre id is kept in extendId.
                val songs = genres.map { genre ->
                    MediaService.GenreWrapper(
                        genre = GenreEntity(IdHasher.hashToLong(genre.name), genre.name, ""),
                        folderId = serverId,
                        extendId = genre.id
                    )
                }
                // Example: cId "30" with dataSize 30 and a full page gives "60". A page shorter
                // than dataSize gives null.
                val nextCId = when {
                    genres.size < dataSize -> {
                        null
                    }
                    cId == null -> dataSize
                    else -> cId.toInt() + dataSize
                }
                return Result.success(Pair(songs, nextCId?.toString()))
            } else {
                return Result.failure(httpError(serverId, response.status.value))
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Builds a genre view: up to 10 albums from getRandom and one page of songs from getRecent.
     * The artist list is always empty, and the token is the song page's.
     */
    override suspend fun getStarred(
        cId: Long,
        type: String,
        id: String?,
        dataSize: Int
    ): Result<Pair<MediaService.GenreInfo, String?>> {
        try {
            // Both calls run before either result is checked. getOrThrow then turns the first
            // failure into the returned failure.
            val radomResult = getRandom(cId, type, null, 10)
            val recentResult = getRecent(cId, type, id, dataSize)
            val radomGenres = radomResult.getOrThrow()
            val recentInfo = recentResult.getOrThrow()
            val genreInfo = MediaService.GenreInfo(
                songs = recentInfo.first,
                albums = radomGenres.first,
                artists = emptyList<ArtistWrapper>()
            )
            return Result.success(genreInfo to recentInfo.second)
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }


    // Requests one page of a genre's songs sorted by title; the next start is null once a page comes back short.
    override suspend fun getRecent(
        folderId: Long,
        genreId: String,
        start: String?,
        count: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found " + serverId))
            val sort = "title"
            val startPosition = start?.toIntOrNull() ?: 0
            val endPosition = startPosition + count
            // Example: start "40" and count 20 request
            // _start=40&_end=60&_sort=title&_order=ASC&genre_id=<genreId>.
            val url = session.url  + "/api/song?_start=${startPosition}&_end=${endPosition}&_sort=${sort}&_order=ASC&genre_id=${genreId}"
            val response = httpClient.get(
                url
            ) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            if (response.status.isSuccess()) {
                val songs = response.body<List<NavidromeSong>>()
                val result = songs.map {
                    it.toSong(session.url, session.webDAVToken, session.folder)
                }
                // The next start is start + count, or count when start is null, whenever the page
                // came back full.
                val nextStart = if (songs.size < count) {
                    null
                } else {
                    start?.let {
                        it.toInt() + count
                    } ?: count
                }
                Result.success(result to nextStart?.toString())
            } else {
                Result.failure(
                    httpError(serverId, response.status.value)
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Despite the name, the order is fixed: a genre's albums sorted by name ascending, paged by
     * offset.
     */
    override suspend fun getRandom(
        id: Long,
        genreId: String,
        start: String?,
        count: Int
    ): Result<Pair<List<ShowAlbum>, String?>> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val sortName = "name"
            val sortOrder = "ASC"
            val _start = start?.toIntOrNull() ?: 0
            val _end = _start + count
            val url = "${session.url}/api/album?_start=${_start}&_end=${_end}&_order=${sortOrder}&_sort=${sortName}&genre_id=${genreId}"
            val response = httpClient.request {
                url(url)
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
                method = HttpMethod.Get
            }

            if(response.status.value !in 200..299) {
                return Result.failure(httpError(serverId, response.status.value))
            }

            // Albums are mapped with toAlbum, using the session's folder for the id scheme.
            val result = response.body<List<NavidromeAlbum>>()
            val songDetails = result.map {
                val folder = session.folder
                it.toAlbum(session.url, folder)
            }
            // Offset of the next page, or null once a short page has been returned
            val nextCursor: Int? = if (result.size < count) {
                null
            } else {
                start?.toInt()?.plus(count) ?: count
            }
            Result.success(Pair(songDetails, nextCursor?.toString()))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }


    /**
     * Reads favourite state from the native song record's starred flag, so each call costs one GET
     * of /api/song/<songId>.
     */
    override suspend fun isFavorite(
        id: Long,
        songId: String,
    ): Result<Boolean> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val url = "${session.url}/api/song/$songId"
            val response = httpClient.request {
                url(url)
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
                method = HttpMethod.Get
            }

            if(response.status.value !in 200..299) {
                return Result.failure(httpError(serverId, response.status.value))
            }
            val song= response.body<NavidromeSong>()
            Result.success(song.starred)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Star and unstar go through the Subsonic API of the same folder, as the native API lacks them.
    override suspend fun addFavorite(folderId: Long, songId: String, position: Long) =
        account.addFavorite(folderId, songId, position)

    /**
     * Unstarring also goes through SubsonicApi, like addFavorite.
     */
    override suspend fun removeFavorite(folderId: Long, songId: String, position: Long) =
        account.removeFavorite(folderId, songId, position)

    /**
     * Scrobbles are delegated to NavidromeApi with the caller's serverId, not this instance's
     * field.
     */
    suspend fun scrobble(serverId: Long, songId: String, time: Long): Result<Unit> =
        api.scrobble(serverId, songId, time)

    /**
     * Now-playing reports are delegated to NavidromeApi with the caller's serverId.
     */
    suspend fun reportNowPlaying(serverId: Long, songId: String, time: Long): Result<Unit> =
        api.reportNowPlaying(serverId, songId, time)

    /**
     * Returns the same SongSort instance whose sort types getFolderItems reads.
     */
    override fun getTabSpec(): SortSpec = settings
}
