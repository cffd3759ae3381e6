/*
 * Turns the Subsonic REST endpoints of one stored folder into MediaService calls. Most methods
 * follow the same steps: load the folder, decode its tokenJson into a WebDAVToken, normalize the
 * server URL, append the signed auth query from SubsonicSigner, and send a GET through the shared
 * HttpClient. A reply must first have a 2xx status, otherwise it becomes a DriveHttpException or
 * HttpStatusException. It must then have a non-null subsonicResponse, usually with status "ok".
 * The payload is converted by songToModel and toAlbum into the app's models, with local ids
 * computed from server URL, folder type and the server's own id. Starred song ids are cached per
 * folder in a companion map that getPlaylist and fetchStarredSongs fill, isFavorite reads, and
 * starSong and unstarSong edit once it exists.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.model.SubsonicScanResponse
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.HttpStatusException
import com.norvitix.puremusic.drive.api.MediaService.GenreInfo
import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.codec.SortUtils
import com.norvitix.puremusic.drive.model.AlbumListResponse
import com.norvitix.puremusic.drive.model.AlbumResponse
import com.norvitix.puremusic.drive.model.CreatePlaylistResponse
import com.norvitix.puremusic.drive.model.PlayListsResponse
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.StarResponse
import com.norvitix.puremusic.drive.model.SubsonicAlbum
import com.norvitix.puremusic.drive.model.SubsonicArtistResponse
import com.norvitix.puremusic.drive.model.SubsonicGenreListResponse
import com.norvitix.puremusic.drive.model.SubsonicSearchListResponse
import com.norvitix.puremusic.drive.model.SubsonicSong
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.media.compose.feature.library.comparator.AlbumComparator
import com.norvitix.puremusic.media.compose.feature.library.comparator.ArtistComparator
import com.norvitix.puremusic.media.compose.feature.library.comparator.DurationComparator
import com.norvitix.puremusic.media.compose.feature.library.comparator.SizeComparator
import com.norvitix.puremusic.media.compose.feature.main.folders.artists.ArtistListItem
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.media.compose.feature.search.SearchResult
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.model.ArtistModel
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
import io.ktor.client.request.get
import io.ktor.client.request.prepareGet
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * The library of a Subsonic server (folder type 8) as a [MediaService]: the server's scan count,
 * songs, albums, artists, genres, playlists, starred songs, search and stream URLs, each request
 * signed with the folder's token.
 */
class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {

    /**
     * Holds state and helpers that every SubsonicApi instance shares: the starred-id cache, the
     * lock that serializes filling it, and the album converter, which needs no instance fields
     * because every value it uses is passed in.
     */
    companion object {
        /**
         * Starred server song ids keyed by folder id; because it lives in the companion, every
         * instance built for the same folder sees one list. A missing key means not loaded yet,
         * and an empty list means loaded with nothing starred. getPlaylist replaces the entry,
         * fetchStarredSongs stores one only when absent, and starSong and unstarSong change the
         * list in place only when an entry already exists.
         */
        private val typeMap = mutableMapOf<Long, MutableList<String>>()
    

        /**
         * Taken by fetchStarredSongs around its check-then-fill of typeMap, so concurrent first
         * calls, even from different instances, send getStarred2 one at a time, and a caller that
         * waited finds the stored list instead of requesting again. The other readers and writers
         * of typeMap don't take this lock.
         */
        private val mutex = Mutex()
        private val cache: MutableMap<Any, Any> = LinkedHashMap()

        /**
         * Builds a ShowAlbum for the given folder from one server album. The created timestamp
         * supplies both dateModified and year; when it is missing or fails to parse, dateModified
         * becomes the current time and year becomes 0. The artist id is computed from the server
         * artist id, or from the normalized artist name when the server sends none. A cover URL is
         * built only when coverArt is non-empty, otherwise the cover is null.
         */
        private fun toAlbum(album: SubsonicAlbum, folder: Folder, baseUrl: String, token: WebDAVToken): ShowAlbum {
            // A malformed date becomes null here instead of throwing, so one bad album doesn't
            // fail the whole listing that maps over it; songToModel, by contrast, lets a bad date
            // throw.
            val createdInstant = album.created?.let { try { Instant.parse(it) } catch (e: Exception) { null } }
            val createdAt = createdInstant?.toEpochMilliseconds() ?: Clock.System.now().toEpochMilliseconds()
            // The year is read in UTC, so an instant close to midnight on New Year's Eve can give
            // a different year than the device's local calendar would.
            val year = createdInstant?.toLocalDateTime(TimeZone.UTC)?.year ?: 0

            val artistName = ArtistNameParser.normalizeName(album.artist)
            val albumName = album.name ?: "unknown"
            // The local album id comes from base URL, folder type and the server album id, and the
            // raw server id is passed on as the last AlbumEntity argument so later getAlbum calls
            // can address the server.
            val albumId = TrackUtils.computeIdWithIndex(baseUrl, folder.type, album.id)
            // Falls back to the normalized name when artistId is null, so the artist still gets an
            // id even when the server omits the artist id.
            val artistId = ArtistNameParser.computeIdWithIndex(baseUrl, folder.type, album.artistId ?: artistName)

            // The artist keeps the server artist id or an empty string when there is none, and
            // both entities get an empty name letter, unlike the artist lists below that compute
            // SortKeys.nameLetter.
            return ShowAlbum(
                AlbumEntity(albumId, year, createdAt, albumName, "", album.id),
                listOf(ArtistEntity(artistId, artistName, "", album.artistId ?: "")),
                album.coverArt?.takeIf { it.isNotEmpty() }?.let {
                    // The auth query is rebuilt for every cover from the same token that signs the
                    // requests, so the cover URL can be fetched on its own later without other
                    // headers.
                    val query = SubsonicSigner.buildAuthQuery(token)
                    "$baseUrl/rest/getCoverArt?id=$it&$query"
                },
                folder.id,
            )
        }
    
    }

    // ========== 播放列表 API ==========

    override suspend fun getPlaylistItems(
        id: String?,
        offset: Int,
        limit: Int
    ): Result<Pair<List<PlaylistWrapper>, String?>> {
        // Fetches every playlist of the server in one getPlaylists call and returns them all with
        // a null next token. Any exception, from the folder lookup through JSON decoding to the
        // HTTP call, ends in the catch at the bottom and comes back as a failed Result instead of
        // being thrown.
        return try {
            val folder = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
            // tokenJson holds the server URL and credentials; a malformed value throws a
            // serialization exception, which the surrounding catch turns into a failure.
            val subToken = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val serverUrl = SubsonicEngine.normalizeServerUrl(subToken.url)
            val requestUrl = "$serverUrl/rest/getPlaylists?${SubsonicSigner.buildAuthQuery(subToken)}"
            val response = httpClient.request(requestUrl) { method = HttpMethod.Get }
            // Non-2xx statuses fail with DriveHttpException carrying the numeric code, before any
            // attempt to parse the body.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val body = response.body<PlayListsResponse>()
            val subsonicResponse = body.subsonicResponse
            // A missing envelope or any status other than "ok" fails; the message carries the HTTP
            // code, which by this point is always in the 2xx range.
            if (subsonicResponse == null || subsonicResponse.status != "ok") {
                return Result.failure(IllegalStateException("${response.status.value} is not ok"))
            }

            val playlists = subsonicResponse.playlists?.playlist
            // A null or empty playlist list is a success with no items rather than a failure.
            if (playlists.isNullOrEmpty()) {
                return Result.success(Pair(emptyList(), null))
            }

            // Each local playlist id is computed from server URL, folder type and server playlist
            // id, while the server id itself is kept as extendId.
            val wrappers = playlists.map { playlist ->
                val hashId = HashIdGenerator.buildHashId(
                    serverUrl,
                    folder.type,
                    playlist.id
                )
                // The name letter comes from SortKeys.nameLetter of the playlist name, and
                // refFolder stays null for server playlists.
                val wrapper = PlaylistEntity(
                    playListId = hashId,
                    playlistName = playlist.name,
                    extendId = playlist.id,
                    sourceId = folder.id,
                    createAt = playlist.changed?.let { ts ->
                        try {
                            // createAt is taken from the changed timestamp here, whereas
                            // getPlaylistWithSongs reads created, so the same playlist can carry
                            // different createAt values depending on which call built it.
                            Instant.parse(ts).toEpochMilliseconds()
                        } catch (_: Exception) {
                            // An unparsable timestamp gives 0 instead of failing the list, and a
                            // missing one reaches the same 0 through the elvis below.
                            0L
                        }
                    } ?: 0L,
                    titleLetter = SortKeys.nameLetter(playlist.name),
                    refFolder = null
                )
                // The cover URL is only built when the server reports a cover art id.
                val coverArt = playlist.coverArt
                // The cover id is inserted into the URL as the server sent it, without URL
                // encoding.
                val coverUrl = if (!coverArt.isNullOrEmpty()) {
                    "$serverUrl/rest/getCoverArt?id=$coverArt&${SubsonicSigner.buildAuthQuery(subToken)}"
                } else null
                // songCount is passed through from the server reply, not counted locally.
                PlaylistWrapper(wrapper, playlist.songCount, coverUrl)
            }
            Result.success(Pair(wrappers, null))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Loads the songs of the Subsonic playlist [cursor] and sorts them by [sort].
     */
    override suspend fun getSongsPage(
        libraryId: Long,
        cursor: String,
        filter: String?,
        page: Int,
        sort: Int,
        pageToken: String?
    ): Result<Pair<List<PlaylistEntry>, String?>> {
        // cursor is the server playlist id, sent as the id parameter of getPlaylist.view. The
        // whole playlist comes back as one page with a null next token. The folder lookup happens
        // inside the try, so every error, including a bad token, returns a failed Result.
        try {
            val folder = getRootFolder()
                ?: return Result.failure(Exception("folder not found $folderId"))

            // A malformed tokenJson throws here and is returned as a failure by the catch at the
            // end.
            val authToken = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(authToken.url)

            val authQuery = SubsonicSigner.buildAuthQuery(authToken)
            val url = "$baseUrl/rest/getPlaylist.view?id=$cursor&$authQuery"

            // A non-2xx status is checked before the body is read, so an HTML error page from a
            // proxy never reaches the JSON decoder.
            val response = httpClient.prepareGet(url).execute()
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val responseBody = response.body<PlaylistResponse>()

            val subsonicResponse = responseBody.subsonicResponse
            // The envelope and the playlist are checked separately so the two cases give different
            // failure messages.
            if (subsonicResponse == null) {
                return Result.failure(IllegalStateException("subsonicResponse null"))
            }
            val playlist = subsonicResponse.playlist
            // An "ok" status without a playlist object fails too, with the status in the message.
            if (subsonicResponse.status != "ok" || playlist == null) {
                return Result.failure(IllegalStateException("subsonicResponse status ${subsonicResponse.status}"))
            }

            // A playlist without an entry list gives an empty result. Each entry takes sourceId
            // from this service's folderId and an empty playlistItemId.
            var entries = playlist.entry?.map { song ->
                val songDetail = songToModel(song, baseUrl, authToken, folder)
                PlaylistEntry(
                    song = songDetail,
                    songId = songDetail.song.id,
                    title = songDetail.song.title,
                    desc = songDetail.artistNames,
                    sourceId = folderId,
                    playlistItemId = ""
                )
            }?: emptyList()

            // 按请求的排序方式在本地排序
            entries = when (sort) {
                // Sort codes: 0 sorts by album, 1 by artist, 3 and 5 by duration, and 4 and 6 by
                // size, with the boolean flag switching between each pair. Code 0 uses sortedWith
                // directly, while the rest go through SortUtils.sortSafely. Any other code, such
                // as 2 or the -1 that removeSongFromPlaylist passes, keeps the server's order.
                0 -> entries.sortedWith(AlbumComparator())
                3 -> SortUtils.sortSafely(entries, DurationComparator(true))
                1 -> SortUtils.sortSafely(entries, ArtistComparator())
                4 -> SortUtils.sortSafely(entries, SizeComparator(true))
                5 -> SortUtils.sortSafely(entries, DurationComparator(false))
                6 -> SortUtils.sortSafely(entries, SizeComparator(false))
                else -> entries
            }
            // The next token is always null because the playlist arrived in a single reply.
            return Result.success(entries to null)
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Renames a server playlist through updatePlaylist. The folder lookup and token decoding run
     * before the try, so a malformed tokenJson throws out of this method instead of coming back as
     * a failed Result. A null envelope counts as success here, unlike addSongsToPlaylist, which
     * fails on it; only a present envelope with a non-"ok" status fails.
     */
    override suspend fun renamePlaylist(
        id: Long,
        playlistId: String,
        name: String
    ): Result<Unit> {
        val folder = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
        val auth = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
        val baseUrl = SubsonicEngine.normalizeServerUrl(auth.url)
        val authQuery = SubsonicSigner.buildAuthQuery(auth)

        // The name is URL-encoded so spaces and ampersands stay inside its parameter; for example
        // "Rock & Roll" goes out as Rock%20%26%20Roll. The playlistId is inserted as given and
        // must already be safe inside a query string.
        val u = "$baseUrl/rest/updatePlaylist?playlistId=$playlistId&name=${name.encodeURLParameter()}&$authQuery"
        return try {
            val response = httpClient.prepareGet {
                url(u)
                method = HttpMethod.Get
            }.execute()
            val code = response.status.value
            // Non-2xx statuses become DriveHttpException before the body is read.
            if (code !in 200..299) return Result.failure(DriveHttpException(code))
            val resp = response.body<PlaylistResponse>()
            val error = resp.subsonicResponse
            // The parsed reply is named error, but it holds the whole envelope; its status decides
            // between success and failure.
            if (error == null || error.status == "ok") {
                Result.success(Unit)
            } else {
                Result.failure(IllegalStateException(error.status))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Deletes a server playlist by its server id. As in renamePlaylist, the token is decoded
     * outside the try, and a missing envelope is taken as success. Only a present envelope whose
     * status isn't "ok" makes the call fail.
     */
    override suspend fun deletePlaylist(
        id: Long,
        playlistId: String
    ): Result<Unit> {
        val folder = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
        val auth = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
        val baseUrl = SubsonicEngine.normalizeServerUrl(auth.url)
        val authQuery = SubsonicSigner.buildAuthQuery(auth)

        // playlistId is inserted without encoding, so it must be a plain server id.
        val u = "$baseUrl/rest/deletePlaylist?id=$playlistId&$authQuery"
        return try {
            val response = httpClient.prepareGet {
                url(u)
                method = HttpMethod.Get
            }.execute()
            val code = response.status.value
            if (code !in 200..299) return Result.failure(DriveHttpException(code))
            // Only the envelope status is read, so the reply is decoded with
            // CreatePlaylistResponse.
            val resp = response.body<CreatePlaylistResponse>()
            val error = resp.subsonicResponse
            if (error == null || error.status == "ok") {
                Result.success(Unit)
            } else {
                Result.failure(IllegalStateException(error.status))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Creates a server playlist named by path, URL-encoded into createPlaylist. On an "ok" reply,
     * the local id is computed from base URL, folder type and the returned playlist id. If the
     * reply has no playlist id, the current time in milliseconds becomes the local id and extendId
     * is empty. Non-2xx and non-"ok" replies are thrown inside the try and come back as failures.
     */
    override suspend fun createPlaylist(path: String, id: Long?, description: String?): Result<PlaylistEntity> {
        val folder = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
        val config = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
        val baseUrl = SubsonicEngine.normalizeServerUrl(config.url)
        // As in the other write calls, the folder lookup and token decoding run outside the try,
        // so a bad tokenJson throws to the caller.
        val url = "$baseUrl/rest/createPlaylist?name=${path.encodeURLParameter()}&${SubsonicSigner.buildAuthQuery(config)}"
        return try {
            val request = httpClient.get(url)
            // Here the status failure is thrown rather than returned; the catch below still turns
            // it into a failed Result.
            if (!request.status.isSuccess()) {
                throw DriveHttpException(request.status.value)
            }
            // A null envelope raises IllegalStateException through error(), which the catch below
            // returns as a failure.
            val response = request.body<CreatePlaylistResponse>().subsonicResponse ?: error("create playlist failed subsonicResponse null")
            if (response.status == "ok") {
                // resId decides both the local id and the stored extendId in the entity built
                // next.
                val resId = response.playlist?.id
                Result.success(
                    PlaylistEntity(
                        if (resId != null) HashIdGenerator.buildHashId(baseUrl, folder.type, resId) else Clock.System.now().toEpochMilliseconds(),
                        path,
                        resId ?: "",
                        folder.id,
                        Clock.System.now().toEpochMilliseconds(), SortKeys.nameLetter(path), null,
                    )
                )
            } else {
                // The server's status string becomes the exception message.
                throw IllegalStateException(response.status)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // HTTP 状态码非 2xx 也映射为 [DriveHttpException]
    override suspend fun addSongsToPlaylist(
        libraryId: Long,
        playlistId: String,
        oldAudios: List<*>,
        newAudios: List<*>
    ): Result<Unit> {
        // Adds songs to a server playlist through updatePlaylist. A missing folder returns a
        // failure, but token decoding sits before the try and can throw to the caller.
        val folder = getRootFolder()
            ?: return Result.failure(Exception("folder not found $folderId"))

        val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
        val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)
        // Each element of newAudios becomes one songIdToAdd parameter, taken from its toString,
        // and the parameters are joined with "&"; for example ["x/11", "12"] gives
        // songIdToAdd=11&songIdToAdd=12.
        val songIds = newAudios.joinToString("&") { describeSongToAdd(it.toString()) }
        val url = "$baseUrl/rest/updatePlaylist?playlistId=${playlistId}&$songIds&${SubsonicSigner.buildAuthQuery(token)}"
        return try {
            val httpResponse = httpClient.get(url)
            if (httpResponse.status.value !in 200..299) {
                return Result.failure(DriveHttpException(httpResponse.status.value))
            }
            // Unlike renamePlaylist and deletePlaylist, a null envelope is a failure here.
            val response = httpResponse.body<PlaylistResponse>()
            when (val subsonicResponse = response.subsonicResponse) {
                null -> {
                    Result.failure(IllegalStateException("add songs to playlist failed subsonicResponse null"))
                }
                else -> {
                    if (subsonicResponse.status == "ok") {
                        Result.success(Unit)
                    } else {
                        Result.failure(IllegalStateException(subsonicResponse.status))
                    }
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Query parameter for one song, taken from the last path segment of its id.
    private fun describeSongToAdd(song: String): String {
        // With no "/" lastIndexOf gives -1, so the whole id is used; "a/b/123" gives "songIdToAdd=123",
        // and a trailing "/" gives an empty songId.
        return songIdToAddParam(song.substring(song.lastIndexOf("/") + 1)).toString()
    }

    // Loads one playlist with its songs from the Subsonic server.
    override suspend fun getPlaylistWithSongs(sourceId: Long, id: String, page: Int, pageSize: Int): Result<Pair<PlaylistWithSongs, Nothing?>> {
        // Loads one playlist and its songs in one getPlaylist.view call; the whole playlist is
        // returned with a null next token. Status, envelope and playlist are checked separately,
        // each with its own message. The song list holds plain Song models in server order, and
        // the count handed to PlaylistWithSongs is the number of entries returned.
        try {
            val root = getRootFolder()
                ?: return Result.failure(Exception("folder not found $folderId"))
            // Decoding with the explicit serializer gives the same result as the reified
            // decodeFromString used elsewhere.
            val serverToken = Json.decodeFromString(WebDAVToken.serializer(), root.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(serverToken.url)
            val url = "$baseUrl/rest/getPlaylist.view?id=$id&${SubsonicSigner.buildAuthQuery(serverToken)}"
            val response = httpClient.get(url)
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val subsonicResponse = response.body<PlaylistResponse>().subsonicResponse
                ?: return Result.failure(IllegalStateException("subsonicResponse null"))
            if (subsonicResponse.status != "ok") {
                return Result.failure(
                    IllegalStateException(
                        "subsonicResponse status ${
                            subsonicResponse.status
                        }"
                    )
                )
            }
            val playlist = subsonicResponse.playlist
                ?: return Result.failure(IllegalStateException("subsonicResponse playlist null"))

            // Each entry goes through songToModel with the full URL and token, but only the Song
            // model is kept.
            val songs = playlist.entry?.map {  song ->
                val songModel = songToModel(song, baseUrl, serverToken, root)
                songModel.song
            }.orEmpty()

            // Built from the same inputs as in getPlaylistItems: server URL, folder type and
            // server playlist id.
            val playlistId = HashIdGenerator.buildHashId(
                baseUrl,
                root.type,
                playlist.id
            )
            val playlistW = PlaylistWithSongs(
                PlaylistEntity(
                    playlistId,
                    playlist.name,
                    playlist.id,
                    root.id,
                    playlist.created?.let {
                        try {
                            // createAt comes from created; a bad or missing value becomes 0.
                            Instant.parse(it).toEpochMilliseconds()
                        } catch (e: Exception) {
                            0L
                        }
                    } ?: 0L,
                    SortKeys.nameLetter(playlist.name),
                    null,
                ),
                songs.size,
                songs,
                playlist.coverArt?.takeIf { it.isNotEmpty() }
                    ?.let { "$baseUrl/rest/getCoverArt?id=$it&${SubsonicSigner.buildAuthQuery(serverToken)}" })
            // The next token is null because the playlist comes back whole.
            return Result.success(playlistW to null)
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Removes one song from a server playlist. folderKey is the server playlist id, and the song
     * is matched by comparing songExtendId with each entry's extendId. The zero-based position of
     * the first match is sent as songIndexToRemove, so when a song appears twice only its first
     * copy is removed. The folderId parameter shadows the property, so the not-found message
     * prints the parameter.
     */
    override suspend fun removeSongFromPlaylist(
        playlistId: Long,
        folderKey: String,
        itemId: Long,
        songExtendId: String,
        songKey: String,
        folderId: Long
    ): Result<Unit> {
        return try {
            val folder = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString(WebDAVToken.serializer(), folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)

            // Sort -1 falls through to server order in getSongsPage; a sorted list would give
            // positions that don't match the playlist on the server.
            val queryResult = getSongsPage(playlistId, folderKey, null, 1000, -1, null)
            if (queryResult.isFailure) {
                return Result.failure(
                    queryResult.exceptionOrNull()
                        ?: Exception("delete playlist song failed queryPlaylistSongs failed")
                )
            }
            // A successful result always has a list, so the null path only leads to the not-found
            // failure below.
            val songs = queryResult.getOrNull()?.first

            // Subsonic removes playlist entries by their position in the playlist
            val subsonicSongId = songs?.mapIndexed { itemId, driveSong ->
                if (driveSong.song?.song?.extendId == songExtendId) {
                    itemId.toString()
                } else {
                    null
                }
            }?.firstNotNullOfOrNull { it } ?: return Result.failure(IllegalStateException("PlaylistItemId not found"))

            val url = "$baseUrl/rest/updatePlaylist?playlistId=$folderKey&songIndexToRemove=$subsonicSongId&${
                SubsonicSigner.buildAuthQuery(token)
            }"
            // request defaults to GET anyway; the explicit method only spells it out.
            val response = httpClient.request {
                url(url)
                method = HttpMethod.Get
            }
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val playlistResPonse = response.body<PlaylistResponse>()
            // A missing envelope is a failure here, and a non-"ok" status fails with that status
            // as the message.
            return playlistResPonse.subsonicResponse?.let {
                if (it.status == "ok") {
                    Result.success(Unit)
                } else {
                    Result.failure(IllegalStateException(it.status))
                }
            } ?: Result.failure(IllegalStateException("delete playlist song failed subsonicResponse null"))

        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Requests the starred songs, turns them into playlist entries and remembers their ids per folder.
    override suspend fun getPlaylist(next: String?, pageSize: Int): Result<Pair<List<PlaylistEntry>, String?>> {
        // Returns all starred songs at once with a null next token. When songs are present, their
        // server ids replace this folder's entry in typeMap, so isFavorite answers from the fresh
        // list. A missing or empty starred list returns no entries and leaves typeMap as it was,
        // while fetchStarredSongs stores an empty list in the same case.
        return try {
            val root = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString<WebDAVToken>(root.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)
            val query = SubsonicSigner.buildAuthQuery(token)

            // getStarred2 takes no paging parameters, so next and pageSize don't reach the
            // request.
            val response = httpClient.get("$baseUrl/rest/getStarred2?$query")
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val result = response.body<StarResponse>().subsonicResponse
            if (result == null) {
                // A missing envelope fails, but its status isn't checked, so a non-"ok" reply
                // without starred2 lands in the empty success branch.
                Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
            } else {
                val star = result.starred2
                val songs = star?.song
                if (star == null || songs.isNullOrEmpty()) {
                    Result.success(Pair(emptyList(), null))
                } else {
                    // The entries and the ids are collected in the same loop so both lists keep
                    // the server's order.
                    val entries = mutableListOf<PlaylistEntry>()
                    val songIds = mutableListOf<String>()
                    songs.forEach {
                        val song = songToModel(it, baseUrl, token, root)
                        entries.add(PlaylistEntry(
                            song = song,
                            songId = song.song.id,
                            title = song.song.title,
                            desc = song.artistNames,
                            sourceId = root.id,
                            playlistItemId = ""
                        ))
                        // The raw server id is cached, not the local hash id, so isFavorite has to
                        // be asked with server ids.
                        songIds.add(it.id)
                    }
                    // This write doesn't take the mutex that fetchStarredSongs holds, and it
                    // replaces the list object, so callers holding the old list won't see later
                    // edits.
                    typeMap[folderId] = songIds
                    Result.success(Pair(entries, null))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** 拉取该 folder 下所有收藏歌曲 id。串行化并缓存。 */
    private suspend fun fetchStarredSongs(): Result<List<String>> {
        // The cache check sits inside the lock, so a caller that waited behind a loading request
        // returns the list it stored without a request of its own. Returning from inside withLock
        // still releases the lock. Failures aren't cached, so the next call tries the server
        // again.
        return try {
            mutex.withLock {
                val cacheSongs = typeMap[folderId]
                if (cacheSongs != null) {
                    return Result.success(cacheSongs)
                }

                // The folder is looked up only on a cache miss, so a cached list is returned even
                // after the folder is gone.
                val folder = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
                val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
                val base = SubsonicEngine.normalizeServerUrl(token.url)
                val path = "/rest/getStarred2?${SubsonicSigner.buildAuthQuery(token)}"

                val response = httpClient.get("$base$path")
                // A non-2xx status returns a failure without touching typeMap.
                val successResponse: StarResponse = when {
                    response.status.value in 200..299 -> response.body<StarResponse>()
                    else ->
                        return Result.failure(DriveHttpException(response.status.value))
                }

                // A missing envelope fails; an envelope with a non-"ok" status falls through to
                // the empty check below.
                val subsonicResponse = successResponse.subsonicResponse
                    ?: return Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
                val starred = subsonicResponse.starred2
                val songs = starred?.song
                if (starred == null || songs.isNullOrEmpty()) {
                    // An empty reply is stored as an empty list, so later calls know the favorites
                    // are loaded and none exist.
                    typeMap[folderId] = mutableListOf()
                    return Result.success(emptyList())
                }

                val ids = songs.map { it.id }
                // Stored as a mutable copy so starSong and unstarSong can edit it in place, while
                // the caller gets the plain list.
                typeMap[folderId] = ids.toMutableList()
                return Result.success(ids)
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Pages albums alphabetically by name through fetchAlbumList. prefix is parsed there as the
     * numeric offset, where null or non-numeric gives 0, and the offset argument becomes the page
     * size. The pair of albums and next offset comes back typed as Any?.
     */
    override suspend fun getAlbumsPage(index: Int, prefix: String?, offset: Int): Result<Any?> {
        return fetchAlbumList(
            type = "alphabeticalByName",
            index = 0,
            offset = prefix,
            size = offset,
            genre = null
        )
    }

    // Requests one page of albums; the second value of the pair is the offset of the next page,
    // or null when the returned page was not full.
    private suspend fun fetchAlbumList(
        type: String,
        index: Int,
        offset: String?,
        size: Int,
        genre: String?,
    ): Result<Pair<List<ShowAlbum>, String?>> {
        return try {
            // Reads the folder through loadMediaSource, which goes to DriveHolder.drive rather
            // than the MediaComponents.drive used by getRootFolder.
            val folder = loadMediaSource() ?: return Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)

            // A null or non-numeric offset starts at 0, and the next offset is computed from this
            // number.
            val offsetInt = offset?.toIntOrNull() ?: 0

            // type and size go in as given, and genre is appended only when non-empty,
            // URL-encoded. For example type byGenre, size 10, offset 0 and genre "Hip Hop" give
            // type=byGenre&size=10&offset=0&<auth>&genre=Hip%20Hop.
            val url = buildString {
                append(baseUrl)
                append("/rest/getAlbumList2?")
                append("type=").append(type)
                append("&size=").append(size)
                append("&offset=").append(offsetInt)
                append("&").append(SubsonicSigner.buildAuthQuery(token))
                if (!genre.isNullOrEmpty()) {
                    append("&genre=").append(genre.encodeURLParameter())
                }
            }

            val response = httpClient.get(url)
            if (response.status.value !in 200..299) {
                return Result.failure(
                    DriveHttpException(response.status.value)
                )
            }

            val responseBody: AlbumListResponse = response.body()
            val body = responseBody.subsonicResponse
            if (body != null) {
                val albumList = body.albumList2?.album
                // An "ok" reply without an album list goes to the else branch and fails, instead
                // of returning an empty page.
                if (body.status == "ok" && albumList != null) {
                    val albums = albumList.map { item ->
                        // Creation time and year fall back together when the date is missing or unparsable
                        val created = item.created?.let {
                            try {
                                val instant = Instant.parse(it)
                                instant.toEpochMilliseconds() to instant.toLocalDateTime(TimeZone.UTC).year
                            } catch (e: Exception) {
                                null
                            }
                        }
                        // When the date is missing, dateModified falls back to now and the year to
                        // 0.
                        val dateModified = created?.first ?: Clock.System.now().toEpochMilliseconds()
                        val year = created?.second ?: 0

                        val artistTitle = ArtistNameParser.normalizeName(item.artist)
                        val albumTitle = item.name ?: "unknown"

                        // The album and artist ids are computed exactly as in toAlbum, so albums
                        // from listings and from getArtist get the same local ids.
                        val albumId = TrackUtils.computeIdWithIndex(baseUrl, folder.type, item.id)
                        val artistId =
                            ArtistNameParser.computeIdWithIndex(baseUrl, folder.type, item.artistId ?: artistTitle)
                        val albumArtistId =
                            item.artistId ?: ""

                        val albumEntity = AlbumEntity(
                            id = albumId,
                            year = year,
                            dateModified = dateModified,
                            albumName = albumTitle,
                            nameLetter = "",
                            extendId = item.id,
                        )

                        val artistEntity = ArtistEntity(
                            id = artistId,
                            name = artistTitle,
                            nameLetter = "",
                            extendId = albumArtistId,
                        )

                        // The cover URL needs a non-empty coverArt; otherwise the cover is null.
                        val coverUrl = if (!item.coverArt.isNullOrEmpty()) {
                            "$baseUrl/rest/getCoverArt?id=${item.coverArt}&${SubsonicSigner.buildAuthQuery(token)}"
                        } else null

                        // sourceId is this service's folderId property.
                        ShowAlbum(albumEntity, listOf(artistEntity), coverUrl, folderId)
                    }

                    // A full page suggests more may follow. For example, with offset 40 and size
                    // 20, 20 albums give the next offset "60", while 7 albums give null. A reply
                    // longer than size also counts as full.
                    val nextOffset = if (albumList.size >= size) {
                        (offsetInt + albumList.size).toString()
                    } else null

                    Result.success(albums to nextOffset)
                } else {
                    // A non-"ok" status fails with the status; an "ok" status without albums fails
                    // with the null-envelope message.
                    if (body.status != "ok") {
                        Result.failure(IllegalStateException("${body.status}"))
                    } else {
                        Result.failure(IllegalStateException("get albums failed subsonicResponse null"))
                    }
                }
            } else {
                Result.failure(IllegalStateException("get albums failed subsonicResponse null"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the songs of the server album albumId as one page with a null next token.
     * this.folderId is written out because the folderId parameter shadows the property. A reply
     * with no album or no song list gives an empty list.
     */
    override suspend fun getAlbums(
        folderId: Long,
        albumId: String,
        pageToken: String?,
        pageNumber: Int,
        pageSize: Int,
    ): Result<Pair<List<SongDetail>, String?>> {
        return try {
            val folder = getRootFolder() ?: return Result.failure(Exception("folder not found ${this.folderId}"))
            val extend = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val serverUrl = SubsonicEngine.normalizeServerUrl(extend.url)
            val auth = SubsonicSigner.buildAuthQuery(extend)
            val url = "${serverUrl}/rest/getAlbum.view?id=$albumId&$auth"
            val rsp = httpClient.get(url)
            // 200..<300 covers the same codes as the 200..299 ranges used elsewhere.
            if (rsp.status.value !in 200..<300) {
                return Result.failure(DriveHttpException(rsp.status.value))
            }
            val response = rsp.body<AlbumResponse>()
            val subsonicResponse = response.subsonicResponse
            if (subsonicResponse != null) {
                val tracks = subsonicResponse.album?.song
                // Each track is converted with songToModel, so a track with a malformed created
                // date throws and fails the whole call through the catch.
                val songs = tracks?.map { track ->
                    songToModel(track, serverUrl, extend, folder)
                }
                Result.success(Pair(songs ?: emptyList(), null))
            } else {
                Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Loads an album together with its songs.
    override suspend fun getArtists(
        folderId: Long,
        albumId: String,
        pageToken: String?,
        pageNumber: Int,
        pageSize: Int,
    ): Result<Pair<MediaService.AlbumWithSongs, String?>> {
        // Sends the same getAlbum.view request as getAlbums, but also converts the album with
        // toAlbum and returns it with its songs. A reply without an album fails with "album not
        // found", and an album without songs gives an empty song list.
        return try {
            val folder = getRootFolder() ?: return Result.failure(Exception("folder not found ${this.folderId}"))
            val extend = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val serverUrl = SubsonicEngine.normalizeServerUrl(extend.url)
            val auth = SubsonicSigner.buildAuthQuery(extend)
            val url = "${serverUrl}/rest/getAlbum.view?id=$albumId&$auth"
            val rsp = httpClient.get(url)
            if (rsp.status.value !in 200..<300) {
                return Result.failure(DriveHttpException(rsp.status.value))
            }
            val response = rsp.body<AlbumResponse>()
            val subsonicResponse = response.subsonicResponse
            if (subsonicResponse != null) {
                // The album is converted before the songs, so a missing album fails without any
                // song conversion.
                val album = subsonicResponse.album?.let { toAlbum(it, folder, serverUrl, extend) }
                if (album == null) {
                    return Result.failure(IllegalStateException("album not found"))
                }

                // The songs come from the same response object that produced the album, so no
                // second request is made.
                val tracks = subsonicResponse.album?.song
                val songs = tracks?.map { track ->
                    songToModel(track, serverUrl, extend, folder)
                }
                // Both branches differ only in the song list: null tracks give an empty list,
                // otherwise the converted songs.
                if (songs == null) {
                    Result.success(
                        Pair(
                            MediaService.AlbumWithSongs(
                                album,
                                emptyList<SongDetail>()
                            ), null
                        )
                    )
                } else {
                    Result.success(
                        Pair(
                            MediaService.AlbumWithSongs(
                                album,
                                songs
                            ), null
                        )
                    )
                }
            } else {
                Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Pages through the server's artists with search3 and turns them into artist wrappers.
    override suspend fun getArtistsPage(
        path: String?,
        pageSize: Int
    ): Result<Triple<List<ArtistWrapper>, Any?, String?>> {
        // Pages through the server's artists by sending search3 with zero songs and albums, asking
        // for pageSize artists starting at the offset. A null or non-numeric path starts at 0. The
        // middle value of the Triple is always null, and the last is the next offset.
        return try {
            // path = artist offset
            val folder = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
            // A malformed token throws here and is returned as a failure by the catch.
            val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)
            val artistOffset = path?.toIntOrNull() ?: 0
            // The query parameter is sent as the literal two characters ''. For example, offset 50
            // and pageSize 50 send artistOffset=50&artistCount=50 with songCount=0&albumCount=0.
            val searchUrl = "$baseUrl/rest/search3?query=''&songCount=0&artistOffset=$artistOffset&albumCount=0&artistCount=$pageSize&${SubsonicSigner.buildAuthQuery(token)}"
            val httpResponse = httpClient.prepareGet(searchUrl).execute()
            if (httpResponse.status.value !in 200..299) {
                return Result.failure(DriveHttpException(httpResponse.status.value))
            }
            val searchListResponse = httpResponse.body<SubsonicSearchListResponse>()
            val response = searchListResponse.subsonicResponse
                ?: return Result.failure(IllegalStateException("getArtist searchListResponse.subsonicResponse null"))
            val searchResult = response.searchResult3
            // Only an "ok" reply with an artist list is converted. "ok" without artists is an
            // empty page with a null token, and any other status fails with the server's error
            // code and message.
            if (response.status == "ok" && searchResult != null && searchResult.artists != null) {
                val detailList = searchResult.artists?.map { searchArtist ->
                    val artistName = ArtistNameParser.normalizeName(searchArtist.name)
                    val artistId = ArtistNameParser.computeIdWithIndex(
                        baseUrl,
                        folder.type,
                        searchArtist.id
                    )
                    // Artists here get a real name letter from SortKeys, unlike those built by
                    // toAlbum.
                    val artistEntity = ArtistEntity(
                        id = artistId,
                        name = artistName,
                        nameLetter = SortKeys.nameLetter(artistName),
                        extendId = searchArtist.id,
                    )
                    // A cover URL is built whenever coverArt is non-null, even if it is empty,
                    // unlike toAlbum, which also requires it to be non-empty.
                    val cover = searchArtist.coverArt?.let {
                        "$baseUrl/rest/getCoverArt?id=$it&${SubsonicSigner.buildAuthQuery(token)}"
                    }
                    ArtistWrapper(
                        artistEntity,
                        folder.id,
                        cover,
                    )
                } ?: emptyList()
                
                // The !! holds because the branch condition already checked that artists is
                // non-null. For example, with offset 0 and pageSize 50, 50 artists give next "50",
                // while 30 give null and end the paging.
                val nextToken = if (searchResult.artists!!.size >= pageSize) {
                    (artistOffset + pageSize).toString()
                } else null
                // The Triple's middle value is always null here.
                Result.success(Triple(detailList, null, nextToken))
            } else if (response.status != "ok") {
                Result.failure(
                    IllegalStateException("${response.status} ${response.error?.code} ${response.error?.message}")
                )
            } else {
                // An "ok" status without search results is an empty page, not a failure.
                Result.success(Triple(emptyList<ArtistWrapper>(), null, null))
            }
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    /**
     * Loads the server artist with getArtist and returns its albums. The songs list is always
     * empty and songCount is 0, while albumCount is the server's figure. A non-"ok" or missing
     * envelope fails with one shared message, and a missing artist fails with "album not found".
     */
    override suspend fun getArtistAlbums(
        libraryId: Long,
        artistId: String,
        folderId: String?,
        limit: Int,
    ): Result<Pair<MediaService.ArtistWithSongs?, Nothing?>> {
        return try {
            // this.folderId is used because the folderId parameter, a String here, shadows the
            // property.
            val folder = getRootFolder()?: return Result.failure(Exception("folder not found ${this.folderId}"))
            val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)
            val httpResponse = httpClient.request {
                url("$baseUrl/rest/getArtist?id=$artistId&${SubsonicSigner.buildAuthQuery(token)}")
                method = HttpMethod.Get
            }
            // Checks for 2xx first and puts the DriveHttpException in the outer else, the reverse
            // of the early returns used elsewhere.
            if (httpResponse.status.value in 200..299) {
                val response = httpResponse.body<SubsonicArtistResponse>()
                val subsonicResponse = response.subsonicResponse
                if (subsonicResponse?.status == "ok") {
                    val artist = subsonicResponse.artist
                        ?: return Result.failure(IllegalStateException("album not found"))
                    val name = ArtistNameParser.normalizeName(artist.name)
                    // The artist id uses the server artist id and the same computeIdWithIndex as
                    // the listings, so it matches the ids from getArtistsPage.
                    val artistDb = ArtistEntity(
                        ArtistNameParser.computeIdWithIndex(
                            baseUrl, folder.type,
                            artist.id
                        ),
                        name = name,
                        nameLetter = SortKeys.nameLetter(name),
                        extendId = artist.id
                    )
                    // The cover URL is built whenever coverArt is non-null, as in getArtistsPage.
                    val cover = artist.coverArt?.let { cover ->
                        "$baseUrl/rest/getCoverArt?id=$cover&${SubsonicSigner.buildAuthQuery(token)}"
                    }
                    // Each album goes through toAlbum with the same folder, URL and token, so its
                    // ids and cover match the other album listings.
                    val albums = artist.albums?.map {
                        toAlbum(it, folder, baseUrl, token)
                    }?.toList()
                    Result.success(
                        Pair(
                            MediaService.ArtistWithSongs(
                                albums = albums.orEmpty(),
                                songs = emptyList<SongDetail>(),
                                songCount = 0,
                                albumCount = artist.albumCount,
                                artist = ArtistWrapper(
                                    artistDb,
                                    folder.id,
                                    cover
                                )
                            ), null
                        )
                    )
                } else {
                    Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
                }
            } else {
                Result.failure(DriveHttpException(httpResponse.status.value))
            }

        } catch (error: Exception) {
            Result.failure(error)
        }
    }

    /**
     * Always succeeds with an empty list and makes no request. The server's genre list is fetched
     * by getGenresPage.
     */
    override suspend fun getGenres(
        libraryIndex: Long,
        sortBy: String,
        folderId: String?,
        limit: Int,
    ): Result<Pair<List<GenreEntity>, Nothing?>> {
        return Result.success(Pair<List<GenreEntity>, Nothing?>(emptyList(), null))

    }

    // The artist's albums alone (getArtist), without its songs.
    suspend fun getArtistAlbumList(
        libraryId: Long,
        artistId: String,
        cursor: String?,
        limit: Int
    ): Result<Pair<List<ShowAlbum>, String?>> {
        // Sends the same getArtist request as getArtistAlbums but returns only the converted
        // albums, with a null next token. A missing folder, a non-2xx status, a failed envelope
        // and a missing artist each fail with their own error.
        return try {
            val serverDrive = getRootFolder() ?: return Result.failure(Exception("folder not found ${folderId}"))
            // The folder keeps the server credentials as serialized JSON
            val token = Json.decodeFromString<WebDAVToken>(serverDrive.tokenJson)
            val url = SubsonicEngine.normalizeServerUrl(token.url)
            val authUrl = "$url/rest/getArtist?id=${artistId}&${SubsonicSigner.buildAuthQuery(token)}"

            // The get builder sets the URL inside the block; the method stays GET by default.
            val resp = httpClient.get{ url(authUrl) }

            if (resp.status.value !in 200..299) {
                return Result.failure(DriveHttpException(resp.status.value))
            } else {
                val sonicResp = resp.body<SubsonicArtistResponse>()
                // The !! calls rely on the null check earlier in the same condition, and the
                // artist is read the same way on the next line.
                if (sonicResp.subsonicResponse != null && sonicResp.subsonicResponse!!.status == "ok") {
                    val data = sonicResp.subsonicResponse!!.artist
                    if (data != null) {
                        Result.success(
                            data.albums?.map {
                                // An artist without albums gives an empty list through orEmpty
                                // rather than a failure.
                                toAlbum(it, serverDrive, url, token)
                            }.orEmpty() to null
                        )
                    } else {
                        Result.failure(IllegalStateException("album not found"))
                    }
                } else {
                    Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Fetches the server's genre list (getGenres.view) and maps each genre to a GenreWrapper
    // whose id is derived from the genre name.
    override suspend fun getGenresPage(
        playlistId: String?,
        size: Int
    ): Result<Pair<List<MediaService.GenreWrapper>, Long?>> = try {
        // A missing folder is thrown and then returned as a failure by the try-expression; the
        // folder is read through loadMediaSource.
        val folder: Folder = loadMediaSource() ?: throw Exception("folder not found $folderId")
        val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
        val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)
        // getGenres.view has no paging parameters, so every genre comes back in one reply and the
        // next token is always null.
        val response = httpClient.prepareGet {
            url("$baseUrl/rest/getGenres.view?${SubsonicSigner.buildAuthQuery(token)}")
        }.execute()
        if (response.status.value !in 200..299) {
            return Result.failure(DriveHttpException(response.status.value))
        }
        val resp: SubsonicGenreListResponse = response.body()
        val sr = resp.subsonicResponse
            ?: return Result.failure(IllegalStateException("getGenresOrderByName searchListResponse.subsonicResponse null"))
        // A non-"ok" status fails with the status in the message, before any genre is read.
        if (sr.status != "ok") return Result.failure(IllegalStateException("server error status:${sr.status}"))
        val names = sr.genres?.genre.orEmpty()
        // A missing or empty genre list is a success with no items.
        if (names.isEmpty()) return Result.success(emptyList<MediaService.GenreWrapper>() to null)
        // Each genre's id is IdHasher.hashToLong of its name, the name is also kept as extendId,
        // and the name letter is empty.
        Result.success(names.map { g ->
            MediaService.GenreWrapper(
                genre = GenreEntity(IdHasher.hashToLong(g.value), g.value, ""),
                folderId = folder.id,
                extendId = g.value
            )
        } to null)
    } catch (e: Exception) {
        Result.failure(e)
    }

    // The genre page (its songs and albums) is what the interface reads as getStarred.
    override suspend fun getStarred(id: Long, genre: String, pageToken: String?, pageSize: Int) =
        getGenreSongs(id, genre, pageToken, pageSize)

    /**
     * Returns one page of songs for genre, together with up to ten albums of that genre fetched
     * through fetchAlbumList. The id parameter isn't part of the request. Any exception, including
     * one from songToModel, comes back as a failed Result.
     */
    override suspend fun getGenreSongs(
        id: Long,
        genre: String,
        pageToken: String?,
        pageSize: Int
    ): Result<Pair<GenreInfo, String?>> {
        return try {
            val folder = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)
            // The page token carries the offset of the next page
            val offset = pageToken?.toIntOrNull() ?: 0

            // The genre value is URL-encoded into the query string, and every request
            // carries the auth parameters built from the stored token.
            val url = "$baseUrl/rest/getSongsByGenre.view?genre=${genre.encodeURLParameter()}&offset=$offset&count=$pageSize&${SubsonicSigner.buildAuthQuery(token)}"
            // The song request is checked fully before the album request is sent.
            val response = httpClient.get(url)
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val searchListResponse = response.body<SubsonicSearchListResponse>()
            // A missing envelope fails here, before the album request is made.
            val subsonic = searchListResponse.subsonicResponse ?: return Result.failure(
                IllegalStateException("getGenreInfo searchListResponse.subsonicResponse null")
            )
            // A non-"ok" song reply fails the whole call, before any albums are requested.
            if (subsonic.status != "ok") {
                return Result.failure(IllegalStateException("server error status:${subsonic.status}"))
            }
            val songs = subsonic.songsByGenre?.song
            // The album request starts at offset 0 (null offset) and asks for 10 albums on every
            // page. A failed album request is dropped into an empty list, so it never fails the
            // song page.
            val albumsResult = fetchAlbumList("byGenre", 1, null, 10, genre)
            val albums = albumsResult.getOrNull()?.first ?: emptyList()

            // Albums are attached only when the song page has songs; an empty page returns songs
            // alone with a null token. For example, with offset 20 and pageSize 20, 20 songs give
            // next "40", while 5 give null.
            if (songs != null && songs.isNotEmpty()) {
                // A full page means there may be more songs to load
                val nextOffset = if (songs.size >= pageSize) (offset + pageSize).toString() else null
                Result.success(
                    GenreInfo(
                        songs = songs.map { songToModel(it, baseUrl, token, folder) },
                        albums = albums
                    ) to nextOffset
                )
            } else {
                Result.success(GenreInfo(songs = emptyList<SongDetail>()) to null)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getRecent(
        id: Long,
        name: String,
        offset: String?,
        count: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        // Requests one page of getSongsByGenre songs for name, starting at offset. The next offset
        // is returned as a string, or null once a page is short.
        return try {
            val folder = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
            val config = Json.decodeFromString<WebDAVToken>(folder.tokenJson)

            val baseUrl = SubsonicEngine.normalizeServerUrl(config.url)
            // A null or non-numeric offset starts at 0.
            val offsetIndex = offset?.toIntOrNull() ?: 0
            // The name is URL-encoded, so the genre stays inside its query parameter.
            val url = "${baseUrl}/rest/getSongsByGenre.view?genre=${name.encodeURLParameter()}&offset=${offsetIndex}&count=${count}&${SubsonicSigner.buildAuthQuery(config)}"

            // prepareRequest with an explicit GET, run through execute; the checks below read the
            // status before the body.
            val response = httpClient.prepareRequest(url) {
                method = HttpMethod.Get
            }.execute()
            // isSuccess accepts the same 2xx range that the other methods check by number.
            if (response.status.isSuccess()) {
                val searchListResponse: SubsonicSearchListResponse = response.body()
                val subsonicResponse = searchListResponse.subsonicResponse
                if (subsonicResponse == null) {
                    Result.failure(IllegalStateException("getGenreInfo searchListResponse.subsonicResponse null"))
                } else {
                    if (subsonicResponse.status == "ok") {
                        val songs = subsonicResponse.songsByGenre?.song
                        // A missing or empty song list is an empty page with a null token.
                        if (songs == null || songs.isEmpty()) {
                            Result.success(Pair(listOf(), null))
                        } else {
                            val songModels = songs
                                .map { subsonicNode -> songToModel(subsonicNode, baseUrl, config, folder) }
                            // For example, offset 0 and count 25: 25 songs give next "25", while
                            // 10 give null.
                            Result.success(Pair(songModels, if (songs.size < count) null else (offsetIndex + count).toString()))
                        }
                    } else {
                        Result.failure(IllegalStateException("server error status:${subsonicResponse.status}"))
                    }
                }
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Pages the albums of genre name through fetchAlbumList with type byGenre. offset is parsed
     * there, where null or non-numeric gives 0, and count is the page size.
     */
    override suspend fun getRandom(
        id: Long,
        name: String,
        offset: String?,
        count: Int
    ): Result<Pair<List<ShowAlbum>, String?>> {
        return fetchAlbumList("byGenre",  1, offset, count, name)
    }

    /**
     * Answers from the shared cache when the folder's list is loaded, reading it without the
     * mutex. Only on a miss does fetchStarredSongs load and store it. The cache holds server ids,
     * so songId matches only when it is the server id, not a local hash.
     */
    override suspend fun isFavorite(
        id: Long,
        songId: String
    ): Result<Boolean> {
        var songIds: List<String>? = typeMap[folderId]
        if (songIds != null) {
            return Result.success(songIds.contains(songId))
        }
        // fetchStarredSongs checks the cache again under the lock, so a load started by another
        // caller in the meantime is reused.
        val favoriteResult = fetchStarredSongs()
        if (favoriteResult.isSuccess) {
            // getOrThrow can't throw here because isSuccess was checked.
            songIds = favoriteResult.getOrThrow()
            return Result.success(songIds.contains(songId))
        } else {
            val reason = favoriteResult.exceptionOrNull() ?: Exception("fetchFavoriteSongsToCache failed")
            return Result.failure(reason)
        }
    }

    /**
     * Stars the server song songId through starSong, which also adds it to the cached list once
     * that list is loaded.
     */
    override suspend fun addFavorite(
        id: Long,
        songId: String,
        position: Long
    ): Result<Unit> {
        return starSong(songId)
    }

    /**
     * Unstars through unstarSong, which removes the id from the cached list once that list is
     * loaded.
     */
    override suspend fun removeFavorite(
        id: Long,
        songId: String,
        position: Long
    ): Result<Unit> {
        return unstarSong(songId)
    }

    /**
     * Pages through every song of the server by sending search3 with the literal query '' and no
     * albums or artists. folderId carries the song offset as a string, and null means 0. The
     * folder lookup and token decoding run before the try, so a malformed tokenJson throws to the
     * caller.
     */
    override suspend fun getFolderItems(
        page: Int,
        folderId: String?,
        pageSize: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        val folder = getRootFolder()
        if (folder == null) {
            return Result.failure(Exception("folder not found $folderId"))
        }
        // The default Json instance, the same one the other methods call directly.
        val json = Json
        val token = json.decodeFromString(WebDAVToken.serializer(), folder.tokenJson)
        val serverUrl = SubsonicEngine.normalizeServerUrl(token.url)
        return try {
            // For example, folderId "100" and pageSize 50 send songCount=50&songOffset=100; a null
            // folderId sends songOffset=0.
            val url = "$serverUrl/rest/search3?query=''&songCount=$pageSize&songOffset=${folderId ?: 0}" +
                    "&albumCount=0&artistCount=0&" + SubsonicSigner.buildAuthQuery(token)
            val response = httpClient.get(url)

            if (response.status.value in 200..299) {
                val subsonicResponse = response.body<SubsonicSearchListResponse>().subsonicResponse
                val searchResult = subsonicResponse?.searchResult3
                val songs = searchResult?.songs
                // Only an "ok" reply with songs is converted. Any other status fails with the
                // server's error code and message, while an "ok" reply without songs fails with
                // "subsonicResponse is null".
                if (subsonicResponse != null && subsonicResponse.status == "ok"
                    && searchResult != null && songs != null
                ) {
                    val models = songs.map {
                        songToModel(it, serverUrl, token, folder)
                    }
                    // The cursor is the offset of the next page of songs; a short page ends the listing.
                    val nextCursor = if (songs.size < pageSize) {
                        null
                    } else {
                        ((folderId?.toInt() ?: 0) + pageSize).toString()
                    }
                    Result.success(Pair(models, nextCursor))
                } else if (subsonicResponse != null && subsonicResponse.status != "ok") {
                    val error = subsonicResponse.error
                    Result.failure(IllegalStateException("${subsonicResponse.status} ${error?.code} ${error?.message}"))
                } else {
                    Result.failure(IllegalStateException("subsonicResponse is null"))
                }
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // The folder this service reads its server and credentials from.
    suspend fun getRootFolder(): Folder? {
        // Goes through MediaComponents.drive, while loadMediaSource uses DriveHolder.drive. The
        // folder is looked up again on every call rather than kept in a field.
        return MediaComponents.drive.getFolder(folderId)
    }

    /**
     * Returns the count field that getScanStatus reports, so the value is whatever the server's
     * scan counted. An "ok" envelope without scanStatus fails with the same message as a null
     * envelope.
     */
    override suspend fun getSongCount(): Result<Int> {
        return try {
            val folder: Folder = getRootFolder() ?: return Result.failure(Exception("folder not found $folderId"))
            val webDAVToken = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(webDAVToken.url)
            // Scan status takes only the auth parameters.
            val endpoint = "/rest/getScanStatus.view?" + SubsonicSigner.buildAuthQuery(webDAVToken)
            val fullUrl = baseUrl + endpoint

            val response = httpClient.get(fullUrl)
            val statusCode = response.status.value
            if (statusCode !in 200..299) {
                // A non-2xx reply reads the body as text into HttpStatusException. It is thrown
                // and then returned as a failure by the catch, so the server's error text reaches
                // the caller.
                val errorBody = response.body<String>()
                throw HttpStatusException(statusCode, errorBody)
            }

            val scanResponse = response.body<SubsonicScanResponse>()
            val resEntity = scanResponse.subsonicResponse ?: return Result.failure(Exception("scanResponse.subsonicResponse is null"))
            val scanStatus = resEntity.scanStatus
            
            if (resEntity.status == "ok" && scanStatus != null) {
                Result.success(scanStatus.count)
            } else {
                if (resEntity.status != "ok") {
                    Result.failure(Exception("subsonicResponse.status != ok ${resEntity.status}"))
                } else {
                    Result.failure(Exception("scanResponse.subsonicResponse is null"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Builds a new ArtistSort on every call; nothing about it depends on the folder or server.
     */
    override fun getTabSpec(): SortSpec {
        return ArtistSort()
    }

    /**
     * Stars one server id. Only the envelope status is read, so the reply is decoded as
     * PlaylistResponse. A missing folder, a non-2xx status, a missing envelope or a non-"ok"
     * status each fail without touching the cache.
     */
    private suspend fun starSong(songId: String): Result<Unit> {
        return try {
            val drive = getRootFolder()
            if (drive == null) {
                return Result.failure(Exception("folder not found $folderId"))
            }
            val token = Json.decodeFromString<WebDAVToken>(drive.tokenJson)
            val base = SubsonicEngine.normalizeServerUrl(token.url)
            val query = SubsonicSigner.buildAuthQuery(token)
            // songId is inserted without encoding, so it must be a plain server id.
            val call = "$base/rest/star?id=$songId&$query"
            val response = httpClient.get(call)
            if (response.status.value in 200..299) {
                val playListsResponse = response.body<PlaylistResponse>()

                val subsonicResponse = playListsResponse.subsonicResponse
                if (subsonicResponse != null) {
                    if (subsonicResponse.status == "ok") {
                        // Appends to the cached list only when typeMap has an entry for the
                        // folder. Without one, ?. does nothing and the next isFavorite loads the
                        // list from the server.
                        typeMap[folderId]?.add(songId)
                        Result.success(Unit)
                    } else {
                        Result.failure(IllegalStateException(subsonicResponse.status))
                    }
                } else {
                    Result.failure(IllegalStateException("starSong playListsResponse.subsonicResponse null"))
                }
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Unstars one server id and mirrors starSong: the same reply type and checks, and the cache is
     * edited only after an "ok".
     */
    private suspend fun unstarSong(songId: String): Result<Unit> {
        return try {
            val drive = getRootFolder()
            if (drive == null) {
                return Result.failure(Exception("folder not found $folderId"))
            }
            val token = Json.decodeFromString<WebDAVToken>(drive.tokenJson)
            val base = SubsonicEngine.normalizeServerUrl(token.url)
            val query = SubsonicSigner.buildAuthQuery(token)
            val call = "$base/rest/unstar?id=$songId&$query"
            val response = httpClient.get(call)
            if (response.status.value in 200..299) {
                val playListsResponse = response.body<PlaylistResponse>()

                val subsonicResponse = playListsResponse.subsonicResponse
                if (subsonicResponse != null) {
                    if (subsonicResponse.status == "ok") {
                        // remove takes out the first matching id; without a cache entry nothing
                        // changes.
                        typeMap[folderId]?.remove(songId)
                        Result.success(Unit)
                    } else {
                        Result.failure(IllegalStateException(subsonicResponse.status))
                    }
                } else {
                    Result.failure(IllegalStateException("starSong playListsResponse.subsonicResponse null"))
                }
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Converts a Subsonic song into a song detail for the given server folder.
    internal fun songToModel(song: SubsonicSong, s: String, token: WebDAVToken, folder: Folder): SongDetail {
        // s is the normalized server base URL. The local song id is hashThreeParts of base URL,
        // folder type and server song id, while the raw id is kept as extendId.
        val songId = MediaItemUtils.hashThreeParts(
            s,
            folder.type,
            song.id
        )
        // The stream URL carries the auth query itself, so the player can open it as a plain URL.
        val streamUrl = "$s/rest/stream.view?id=${song.id}&${SubsonicSigner.buildAuthQuery(token)}"

        // Unlike toAlbum, a malformed created value throws from Instant.parse and leaves this
        // method, so each caller's catch turns the whole request into a failure. Only a missing
        // value falls back to the current time, which then serves as both dateModified and
        // dateAdded.
        val createdTime = song.created?.let { Instant.parse(it).toEpochMilliseconds() }
            ?: Clock.System.now().toEpochMilliseconds()
        // Songs without an albumId still get an album id computed from "unknown", but no
        // AlbumEntity is built for them below.
        val albumId = TrackUtils.computeIdWithIndex(
            s,
            folder.type,
            song.albumId ?: "unknown",
        )
        // A missing album name becomes "unknown".
        val albumName = song.album ?: "unknown"

        // The server sends duration in seconds and the model stores milliseconds, so 215 becomes
        // 215000. When path is empty, title.suffix is used, so title Intro with suffix flac gives
        // "Intro.flac" before the leading slash is added; with no suffix either, an empty string
        // goes in. parentPath is computed from the same fallback value.
        val model = Song(
            id = songId,
            title = song.title,
            trackNumber = song.track,
            year = song.year,
            duration = song.duration * 1000L,
            url = streamUrl,
            path = PathUtils.withLeadingSlash(
                if (song.path.isNullOrEmpty()) {
                    if (song.suffix.isNullOrEmpty()) "" else "${song.title}.${song.suffix}"
                } else {
                    song.path
                }
            ),
            dateModified = createdTime,
            albumId = albumId,
            composer = "",
            dateAdded = createdTime,
            sourceType = folder.type,
            sourceId = folder.id,
            size = song.size,
            titleLetter = "",
            discNumber = song.discNumber,
            extendId = song.id,
            parentPath = PathUtils.trimToSegment(
                if (song.path.isNullOrEmpty()) {
                    if (song.suffix.isNullOrEmpty()) "" else "${song.title}.${song.suffix}"
                } else {
                    song.path
                },
                "/",
            ),
        )

        val artists = mutableListOf<ArtistEntity>()
        // An artist entity is added only when the artistId and a non-empty artist name are both
        // present; otherwise the song has no artists.
        if (song.artistId != null && !song.artist.isNullOrEmpty()) {
            val artistEntityId = ArtistNameParser.computeIdWithIndex(
                s,
                folder.type,
                song.artistId,
            )
            artists.add(
                ArtistEntity(
                    id = artistEntityId,
                    name = song.artist,
                    nameLetter = "",
                    extendId = song.artistId,
                )
            )
        }

        // The album entity exists only when the server gave an albumId, with year and dateModified
        // left at 0.
        val album = song.albumId?.let {
            AlbumEntity(
                id = albumId,
                year = 0,
                dateModified = 0L,
                albumName = albumName,
                nameLetter = "",
                extendId = it,
            )
        }

        // The cover prefers an id built from "al-" and the albumId. Without an albumId it uses the
        // song's own non-empty coverArt, and with neither the cover is null.
        val albumArt = when {
            song.albumId != null -> "$s/rest/getCoverArt?id=al-${song.albumId}&${SubsonicSigner.buildAuthQuery(token)}"
            !song.coverArt.isNullOrEmpty() -> "$s/rest/getCoverArt?id=${song.coverArt}&${SubsonicSigner.buildAuthQuery(token)}"
            else -> null
        }

        // The audio format entry shares the song's local id and folder, and bit rate and sampling
        // rate are stored as their string forms.
        return SongDetail(
            model,
            album,
            artists,
            albumArt,
            FixedGenres(song.genre),
            FixedEntitySource(ServerAudioFormat(
                id = model.id,
                sourceId = folder.id,
                bitRate = song.bitRate.toString(),
                sampleRate = song.samplingRate.toString(),
                mimeType = song.contentType ?: "",
            )),
            null,
            true,
            false,
        )
    }

    /**
     * Used by fetchAlbumList and getGenresPage; the other methods read the folder through
     * getRootFolder.
     */
    private suspend fun loadMediaSource(): Folder? {
        return DriveHolder.drive.getFolder(folderId)
    }

    // Query parameter for one song id.
    private fun songIdToAddParam(songId: String): CharSequence {
        // For example songId "12" gives songIdToAdd=12, one of which is joined per song in
        // addSongsToPlaylist.
        return "songIdToAdd=$songId"
    }

    /**
     * Runs one search3 request and turns its artists, albums and songs into a SearchResult whose
     * last three lists are always empty. A non-2xx status fails with HttpStatusException, where
     * most other methods use DriveHttpException. An "ok" reply without searchResult3 fails with
     * the null-envelope message.
     */
    override suspend fun search(query: String, filter: SearchFilter): kotlin.Result<SearchResult> {
        return try {
            val folder = getRootFolder() ?: return kotlin.Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)

            // How many results of each kind to ask for, depending on the filter.
            val songCount = when (filter) {
                // NO_FILTER asks for 20 of each kind and SONGS for 50 songs; any other filter asks
                // for no songs.
                SearchFilter.NO_FILTER -> 20
                SearchFilter.ALBUMS -> 0
                SearchFilter.ARTISTS -> 0
                SearchFilter.SONGS -> 50
                else -> 0
            }
            val albumCount = when (filter) {
                // ALBUMS asks for 50 albums, NO_FILTER for 20, and every other filter for none.
                SearchFilter.NO_FILTER -> 20
                SearchFilter.ALBUMS -> 50
                SearchFilter.ARTISTS -> 0
                SearchFilter.SONGS -> 0
                else -> 0
            }
            val artistCount = when (filter) {
                // ARTISTS asks for 50 artists, NO_FILTER for 20, and every other filter for none.
                SearchFilter.NO_FILTER -> 20
                SearchFilter.ALBUMS -> 0
                SearchFilter.ARTISTS -> 50
                SearchFilter.SONGS -> 0
                else -> 0
            }

            // The query text is URL-encoded into the URL. Counts of zero ask
            // the server for none of that kind. For example, ARTISTS sends
            // songCount=0&albumCount=0&artistCount=50.
            val u = "$baseUrl/rest/search3?query=${query.encodeURLParameter()}&songCount=$songCount&albumCount=$albumCount&artistCount=$artistCount&${SubsonicSigner.buildAuthQuery(token)}"
            val statement: HttpStatement = httpClient.prepareGet {
                url(u)
                method = HttpMethod.Get
            }
            val response = statement.execute()
            val statusCode = response.status.value
            if (statusCode !in 200..299) {
                // A non-2xx status fails before the body is parsed.
                return kotlin.Result.failure(HttpStatusException(response.status.value))
            }

            val searchListResponse = response.body<SubsonicSearchListResponse>()
            val searchResponse = searchListResponse.subsonicResponse
            if (searchResponse == null) {
                return kotlin.Result.failure(IllegalStateException("getArtist searchListResponse.subsonicResponse null"))
            }

            // Only an "ok" reply with a search result is converted.
            if (searchResponse.status == "ok" && searchResponse.searchResult3 != null) {
                val result = searchResponse.searchResult3
                val artists = mutableListOf<ArtistListItem>()
                val allAlbums = mutableListOf<ShowAlbum>()
                val allSongs = mutableListOf<SongDetail>()

                // Each artist gets a real name letter and a cover URL whenever coverArt is
                // non-null, and its list item carries the server albumCount with 0 as the second
                // count.
                result.artists?.takeIf { it.isNotEmpty() }?.forEach { artist ->
                    val artistName = ArtistNameParser.normalizeName(artist.name)
                    val compositeId = ArtistNameParser.computeIdWithIndex(baseUrl, folder.type, artist.id)
                    val artistMedia = ArtistEntity(
                        compositeId,
                        artistName,
                        SortKeys.nameLetter(artistName),
                        artist.id
                    )
                    artists.add(
                        ArtistListItem(
                            ArtistWrapper(
                                artistMedia,
                                folder.id,
                                artist.coverArt?.let {
                                    "$baseUrl/rest/getCoverArt?id=$it&${SubsonicSigner.buildAuthQuery(token)}"
                                }
                            ),
                            artist.albumCount,
                            0
                        )
                    )
                }

                // Albums go through toAlbum, so they get the same ids and covers as in the album
                // listings.
                result.albums?.takeIf { it.isNotEmpty() }?.forEach { album ->
                    allAlbums.add(toAlbum(album, folder, baseUrl, token))
                }

                // Songs go through songToModel, so a single malformed created date fails the whole
                // search through the catch.
                result.songs?.takeIf { it.isNotEmpty() }?.forEach { song ->
                    allSongs.add(songToModel(song, baseUrl, token, folder))
                }

                kotlin.Result.success(
                    SearchResult(
                        allSongs,
                        allAlbums,
                        artists,
                        emptyList(),
                        emptyList(),
                        emptyList()
                    )
                )
            } else if (searchResponse.status != "ok") {
                // The failure message joins the status with the server's error code and message,
                // either of which may print as null.
                val error = searchResponse.error
                kotlin.Result.failure(IllegalStateException("${searchResponse.status} ${error?.code} ${error?.message}"))
            } else {
                kotlin.Result.failure(IllegalStateException("getArtist searchListResponse.subsonicResponse null"))
            }
        } catch (e: Exception) {
            kotlin.Result.failure(e)
        }
    }
}
