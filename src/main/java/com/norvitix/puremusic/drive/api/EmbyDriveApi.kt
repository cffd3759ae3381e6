/*
 * Adapts the Emby server linked to one drive folder to the app's MediaService contract.
 * Construction blocks until the folder record is loaded and its EmbyEngine is built. On each call
 * that engine supplies the prepared login: its username goes into the /emby/Users/... path, and
 * the Authorization header is built from it. Each query method fills a URLBuilder, sends one GET
 * or POST through the shared HttpClient, rejects non-2xx statuses as DriveHttpException, and maps
 * JSON items through toSongBundle, toAlbum, toArtistInfo or toPlaylistEntity. Paging tokens are
 * decimal start indexes, and a page shorter than its limit ends paging.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.AlbumItem
import com.norvitix.puremusic.drive.model.ArtistItem
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.EmbyAddSongToPlaylistRequest
import com.norvitix.puremusic.drive.model.EmbyAlbumsResponse
import com.norvitix.puremusic.drive.model.EmbyFoldersResponse
import com.norvitix.puremusic.drive.model.EmbyGenreItem
import com.norvitix.puremusic.drive.model.EmbyGenresResponse
import com.norvitix.puremusic.drive.model.JellyfinArtistResponse
import com.norvitix.puremusic.drive.model.JellyfinPlaylistsResponse
import com.norvitix.puremusic.drive.model.JellyfinSearchResponse
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.drive.model.PlayListItem
import com.norvitix.puremusic.drive.model.SongItem
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.compose.feature.main.folders.artists.ArtistListItem
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.media.compose.feature.search.SearchResult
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
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.prepareGet
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Emby server access for one drive folder (type 10): resolves the folder's [EmbyEngine] through
 * the drive factory and reads and edits the library (songs, albums, artists, genres, playlists,
 * favourites, search) through the Emby REST API. Every call returns its failures inside Result.
 */
class EmbyDriveApi(
    val folderId: Long,
    private val httpClient: HttpClient
) : MediaService {

    /**
     * Engine for this folder. Every request first calls its prepare() and passes the returned
     * object to buildAuthHeader, so each call uses the login prepared at that moment, not one
     * captured at construction.
     */
    private val tokenProvider: EmbyEngine
    /**
     * Copy of tokenProvider.baseUrl taken once in init. The id helpers and the cover, stream and
     * lyrics URLs use this copy, while many query methods read tokenProvider.baseUrl again on
     * every call.
     */
    private val serverUrl: String
    /**
     * Drive type mixed into every local id made by pathToKey, keyToId and songIdOf;
     * toPlaylistEntity passes the literal 10 to HashIdGenerator instead, the same value. It is set
     * before init runs, because Kotlin runs property initializers and init blocks in textual
     * order.
     */
    private val driveType: Int = 10

    private companion object {
        /**
         * Same header name as HttpHeaders.Authorization. Only getPlaylistWithSongs uses this
         * constant; the other methods use the Ktor constant or the literal string.
         */
        private const val AUTH_HEADER = "Authorization"
        /**
         * Field list used only by search. Unlike fields, it asks for ChildCount, which search
         * reads from playlist items, but it does not ask for MediaSources.
         */
        private const val LIST_FIELDS: String = "BasicSyncInfo,CanDelete,CanDownload,PrimaryImageAspectRatio,ChildCount,DateCreated"
        /**
         * Fixed page size for search. Search always starts at index 0, so it asks for at most 50
         * hits and offers no next page.
         */
        private const val DEFAULT_PAGE_SIZE: Int = 50
    }

    /**
     * runBlocking holds the constructing thread until getFolder returns. A null folder or a null
     * engine throws NullPointerException out of the constructor, and an engine that is not an
     * EmbyEngine throws ClassCastException, so no instance exists without an EmbyEngine behind it.
     */
    init {
        val folder = runBlocking {
            MediaComponents.drive.getFolder(folderId)
        }
        // Asks the factory registered for type 10, the same number as driveType, to build the
        // engine from the stored folder record.
        val engine = DriveFactoryRegistry.getFactory(10)
            .createDriveEngine(folder!!)
        tokenProvider = engine!! as EmbyEngine
        serverUrl = tokenProvider.baseUrl
    }

    /**
     * Extra item fields requested for song and album lists. MediaSources is what toSongBundle
     * reads for the container, the fallback path, the lyrics stream and the audio format; Genres
     * feeds its genre string.
     */
    private val fields =
        "AudioInfo,ParentId,MediaSources,PresentationUniqueKey,Genres,ProductionYear,DateCreated"
    /**
     * Field list used only by requestSongPage. It names neither MediaSources nor AudioInfo, so
     * songs loaded by genre rely on whatever Path, Container and stream data the server sends
     * unasked. toSongBundle may then build the path from name plus container and may leave the
     * audio format and lyrics null.
     */
    private val itemFields =
        "BasicSyncInfo,CanDelete,CanDownload,PrimaryImageAspectRatio,ParentId,PresentationUniqueKey,Genres,ProductionYear,DateCreated"

    // Requests a single audio item only to read the total song count of the library.
    override suspend fun getSongCount(): Result<Int> {
        try {
            val accessToken = tokenProvider.prepare()
            val url = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${accessToken.username}/Items").apply {
                parameters.append("IncludeItemTypes", "Audio")
                parameters.append("Fields", fields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary")
                parameters.append("Recursive", "true")
                parameters.append("StartIndex", "0")
                // With Limit 1 at most one item is asked for, and that item is ignored; only the
                // TotalRecordCount of the whole recursive audio query is returned.
                parameters.append("Limit", "1")
            }.build()
            val response = httpClient.get {
                url(url)
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(accessToken))
            }
            if (!response.status.isSuccess()) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            return Result.success(response.body<JellyfinSongListResponse>().totalRecordCount)
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Loads one page of all audio items, recursively and with no ParentId. The token is the
     * decimal start index, and sortOption picks the Emby SortBy and SortOrder pair. Items go
     * through toSongBundle, so each carries a stream URL, a cover, artists and an album built
     * against serverUrl.
     */
    override suspend fun getFolderItems(
        sortOption: Int,
        startIndex: String?,
        limit: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        return try {
            val authInfo = tokenProvider.prepare()
            
            val url = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${authInfo.username}/Items").apply {
                parameters.append("IncludeItemTypes", "Audio")

                parameters.append("Fields", fields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary,Backdrop")
                parameters.append("Recursive", "true")

                // A null or non-numeric startIndex requests offset 0. When the page is full, the
                // next token below is computed with toInt(), which throws on non-numeric text; the
                // catch turns that into a failure.
                val offset = startIndex?.toIntOrNull() ?: 0
                parameters.append("StartIndex", offset.toString())
                parameters.append("Limit", limit.toString())

                // 排序映射
                val (sortBy, sortOrder) = when (sortOption) {
                    0 -> "SortName" to "Ascending"
                    1 -> "ProductionYear,SortName" to "Ascending"
                    3 -> "DateCreated,SortName" to "Descending"
                    5 -> "DateCreated,SortName" to "Ascending"
                    9 -> "Album,ParentIndexNumber,IndexNumber" to "Ascending"
                    11 -> "Artist,Album,ParentIndexNumber,IndexNumber,SortName" to "Ascending"
                    else -> "SortName" to "Ascending"
                }
                // Codes other than 0, 1, 3, 5, 9 and 11 fall back to SortName ascending. This
                // includes 7, which fetchSongs accepts, and 12, which fetchSongs and fetchSongList
                // accept. Codes 3 and 5 both sort by DateCreated, newest first and oldest first
                // respectively.
                parameters.append("SortOrder", sortOrder)
                parameters.append("SortBy", sortBy)
            }.build()

            val response = httpClient.prepareRequest {
                this.url(url)
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(authInfo))
                method = HttpMethod.Get
            }.execute()
            
            if (response.status.isSuccess()) {
                val data = response.body<JellyfinSongListResponse>()
                val items = data.items
                if (!items.isNullOrEmpty()) {
                    val songFileList = items.map { item ->
                        toSongBundle(item)
                    }
                    
                    // Example: startIndex "100" and limit 50 returning 50 items gives token "150";
                    // returning 20 items gives null. A full last page still yields a token, and
                    // the following call then gets an empty list with a null token.
                    val nextToken = if (items.size < limit) null else {
                        val currentOffset = startIndex?.toInt() ?: 0
                         (currentOffset + limit).toString()
                    }
                    Result.success(songFileList to nextToken)
                } else {
                    Result.success(emptyList<SongDetail>() to null)
                }
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }


    /**
     * These three helpers turn Emby id strings into local Long ids, each also fed serverUrl and
     * driveType. pathToKey serves artists, keyToId albums and songIdOf songs, and each uses a
     * different utility.
     */
    private fun pathToKey(path: String): Long = ArtistNameParser.computeIdWithIndex(serverUrl, driveType, path)

    private fun keyToId(key: String): Long = TrackUtils.computeIdWithIndex(serverUrl, driveType, key)

    private fun songIdOf(item: SongItem): Long = MediaItemUtils.hashThreeParts(serverUrl, driveType, item.itemId)

    /**
     * Converts one Emby audio item into a SongDetail: a Song row, an optional album, its artists,
     * a cover URL, a genre string, an audio format and a lyrics URL. Every method here that
     * returns songs, search included, builds them through this function, so a change to ids or
     * URLs here reaches all of them.
     */
    private fun toSongBundle(track: SongItem) : SongDetail {
        val songId = songIdOf(track)
        // Stream URL on the universal audio endpoint. The sourceId query parameter is set to the
        // local folderId.
        val audioUrl = "${serverUrl}/emby/Audio/${track.itemId}/universal?sourceId=${folderId}"
        val artistEntities = mutableListOf<ArtistEntity>()
        // A null or empty artist list leaves artistEntities empty. Each artist keeps its Emby id
        // as the last field, has an empty string as the third, and gets its local id from
        // pathToKey.
        track.artistItems?.takeIf { it.isNotEmpty() }?.forEach {
            val id_ = this@EmbyDriveApi.pathToKey(it.id)
            artistEntities.add(ArtistEntity(id_, it.name, "", it.id))
        }

        // The container comes from the item itself first, otherwise from its first media source;
        // it stays null when neither has one.
        val container = if (!track.container.isNullOrEmpty()) {
           track.container
        } else {
            track.mediaSources?.firstOrNull()?.container
        }

        // Takes the first available of: the item's Path, the first media source's Path,
        // name.container from that media source, or name.container from the item. With none of
        // these the path is empty. Example: no item Path, and a media source with a null Path and
        // container "mp3" on a song named "Intro", gives "Intro.mp3". The trailing elvis is needed
        // because the branches are typed as nullable.
        val filePath = when {
            !track.path.isNullOrEmpty() -> track.path
            !track.mediaSources.isNullOrEmpty() -> track.mediaSources!!.first().path ?: "${track.name}.${track.mediaSources!!.first().container}"
            !track.container.isNullOrEmpty() -> "${track.name}.${track.container}"
            else -> ""
        } ?: ""

        // A path that starts with http is replaced by name.container so the stored path reads like
        // a file name. Example: such a path with container "flac" on a song named "Song" becomes
        // "Song.flac"; without a container the original path is kept.
        val finalFilePath = if (filePath.startsWith("http") && container != null) {
            "${track.name}.${container}"
        } else filePath

        // An album exists only when albumId is non-empty, and its local id comes from keyToId.
        // track.album!! throws when the server sends an album id without an album name, which
        // fails the whole page through the caller's catch.
        val albumBundle = if (!track.albumId.isNullOrEmpty()) {
            val id_ = keyToId(track.albumId)
            AlbumEntity(id_, 0, 0L, track.album!!, "", track.albumId)
        } else {
            null
        }

        // Built positionally. runTimeTicks counts 100-nanosecond ticks, so dividing by 10,000
        // gives milliseconds: 1,800,000,000 ticks become 180,000 ms, which is three minutes. A
        // song without an album gets album id -1, and MediaItemUtils.atLeastOne is applied to
        // parentIndexNumber.
        val songEntity = Song(
            songId,
            track.name,
            track.indexNumber,
            0,
            track.runTimeTicks / 10000,
            audioUrl,
            PathUtils.withLeadingSlash(finalFilePath),
            0,
            albumBundle?.id ?: -1,
            "",
            0,
            10,
            folderId,
            track.size,
            "",
            MediaItemUtils.atLeastOne(track.parentIndexNumber),
            track.itemId,
            PathUtils.trimToSegment(finalFilePath, "/")
        )

        // The cover falls back from the item's own primary image to the album's primary image,
        // then to the first backdrop of the parent item, and is null when none exists. These URLs
        // carry no /emby prefix, unlike the first two forms in toAlbum.
        val coverUrl = track.imageTags?.primary?.let { "$serverUrl/Items/${track.itemId}/Images/Primary?tag=${it}" }
            ?: track.albumPrimaryImageTag?.let { "$serverUrl/Items/${track.albumId}/Images/Primary?tag=${it}" }
            ?: track.parentBackdropImageTags?.firstOrNull()?.let {
                "$serverUrl/Items/${track.parentBackdropItemId}/Images/Backdrop?tag=${it}"
            }

        // Genres are joined with commas, so ["Rock", "Pop"] gives "Rock,Pop"; null genres give
        // null.
        val genres = track.genres?.joinToString(",")
        var audioFormatEntity: ServerAudioFormat? = null
        var lyricsUrl: String? = null
        // Only the first media source is inspected. Every stream in it is visited, so when several
        // lrc subtitles or several audio streams exist, the last one of each kind wins.
        if (!track.mediaSources.isNullOrEmpty()) {
            val mediaStreams = track.mediaSources!!.first().mediaStreams
            if (!mediaStreams.isNullOrEmpty()) {
                mediaStreams.forEach {
                    // A subtitle stream counts as lyrics only with codec lrc and a non-empty path.
                    // Its URL is built from the item id, presentationUniqueKey and the stream
                    // index.
                    if (it.type.equals("Subtitle") && it.codec.equals("lrc") && !it.path.isNullOrEmpty()) {
                        lyricsUrl = "${serverUrl}/Items/${track.itemId}/${track.presentationUniqueKey}/Subtitles/${it.index}/Stream.lrc"
                    } else if (it.type.equals("Audio")) {
                        // The format row is keyed by the song's derived id and this folder. Bit
                        // rate and sample rate are stored as text, and a missing codec becomes an
                        // empty string.
                        audioFormatEntity = ServerAudioFormat(
                            songEntity.id,
                            folderId,
                            it.bitRate.toString(),
                            it.sampleRate.toString(),
                            it.codec ?: ""
                        )
                    }
                }
            }
        }

        return SongDetail(
            songEntity,
            albumBundle,
            artistEntities,
            coverUrl,
            FixedGenres(genres),
            FixedEntitySource(audioFormatEntity),
            lyricsUrl,
            true,
            false
        )
    }

    /**
     * Lists the user's playlists one page at a time. sortMode 3 and 5 sort by creation date,
     * newest or oldest first; any other value sorts by name. Each item is mapped through
     * toPlaylistEntity and keeps its child count and its primary-image cover.
     */
    override suspend fun getPlaylistItems(
        startIndex: String?,
        limit: Int,
        sortMode: Int,
    ): Result<Pair<List<PlaylistWrapper>, String?>> = try {
        val token = tokenProvider.prepare()
        val url = URLBuilder("$serverUrl/emby/Users/${token.username}/Items").apply {
            parameters.append("IncludeItemTypes", "Playlist")
            parameters.append("Fields", "BasicSyncInfo,CanDelete,PrimaryImageAspectRatio,ChildCount,DateCreated")
            parameters.append("StartIndex", startIndex?.toIntOrNull()?.toString() ?: "0")
            parameters.append("Limit", limit.toString())
            parameters.append("Recursive", "true")
            val (sortBy, sortOrder) = when (sortMode) {
                3 -> "DateCreated" to "Descending"
                5 -> "DateCreated" to "Ascending"
                else -> "SortName" to "Ascending"
            }
            parameters.append("SortBy", sortBy)
            parameters.append("SortOrder", sortOrder)
        }.buildString()
        
        val response = httpClient.get(url) {
            header("Authorization", tokenProvider.buildAuthHeader(token))
        }
        // Here a bad status is thrown rather than returned; the catch below wraps it, so callers
        // get the same Result.failure.
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        Result.success(response.body<JellyfinPlaylistsResponse>().let { playlists ->
            val items = playlists.items
            // Example: startIndex null, limit 20 and 20 playlists gives "20"; startIndex "20" with
            // 20 more gives "40"; fewer than 20 gives null. A non-numeric startIndex is sent as 0,
            // but on a full page it makes toInt() throw here, ending in failure.
            val next = when {
                items.size < limit -> null
                startIndex == null -> limit
                else -> startIndex.toInt() + limit
            }
            items.map {
                val playlistEntity = it.toPlaylistEntity()
                val coverUrl = it.imageTags?.primary?.let { tag -> "$serverUrl/Items/${it.id}/Images/Primary?tag=$tag" }
                PlaylistWrapper(playlistEntity, it.childCount, coverUrl)
            } to next?.toString()
        })
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Maps an Emby playlist to a local PlaylistEntity. The entity has a hashed id built from
     * serverUrl, the literal 10 and the Emby id, keeps the Emby id as its own field, and carries
     * this folderId, a creation time and a name letter from SortKeys.
     */
    private fun PlayListItem.toPlaylistEntity(): PlaylistEntity {
        // dateCreated is parsed as an ISO-8601 instant; without it the current time is used, so an
        // undated playlist gets a new time on each load. A malformed date throws and fails the
        // calling method.
        val createdAt = dateCreated?.let { Instant.parse(it).toEpochMilliseconds() }
            ?: Clock.System.now().toEpochMilliseconds()
        return PlaylistEntity(
            HashIdGenerator.buildHashId(serverUrl,10,id),
            name,
            id,
            folderId,
            createdAt,
            SortKeys.nameLetter(name),
            null
        )
    }

    // ========================================================================
    // Songs — MediaService（歌单歌曲）
    // ========================================================================

    override suspend fun getPlaylistWithSongs(
        libraryId: Long,
        itemId: String,
        limit: Int,
        startIndex: Int,
    ): Result<Pair<PlaylistWithSongs, String?>> {
        try {
            val token = tokenProvider.prepare()

            // Loads the playlist item itself first; the IncludeItemTypes and Recursive parameters
            // still go along on this single-item request.
            val infoUrl = URLBuilder("$serverUrl/emby/Users/${token.username}/Items/$itemId").apply {
                parameters.append("IncludeItemTypes", "Playlist")
                parameters.append("Fields", "BasicSyncInfo,CanDelete,PrimaryImageAspectRatio,ChildCount,DateCreated")
                parameters.append("Recursive", "true")
            }.build()

            val response = httpClient.get {
                url(infoUrl)
                header(AUTH_HEADER, tokenProvider.buildAuthHeader(token))
            }
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val playListItem = response.body<PlayListItem>()

            val playListEntity = playListItem.toPlaylistEntity()

            val coverUrl = playListItem.imageTags?.primary?.let { tag ->
                "$serverUrl/Items/${playListItem.id}/Images/Primary?tag=$tag"
            }
            // Songs come from getSongsPage with a null token, so this batch always starts at
            // offset 0. The startIndex argument is passed on as getSongsPage's startIndex, which
            // becomes fetchSongs's sortType. A failure is rethrown by getOrThrow and caught below.
            val (batch, nextCursor) = getSongsPage(
                libraryId,
                itemId,
                null,
                limit,
                startIndex,
                null
            ).getOrThrow()

            // Only PlaylistEntry elements contribute songs; anything else is dropped by
            // mapNotNull. The count reported is the playlist's childCount, not the size of this
            // batch.
            return Result.success(
                Pair(
                    PlaylistWithSongs(
                        playListEntity,
                        playListItem.childCount,
                        batch.mapNotNull { (it as? PlaylistEntry)?.song?.song },
                        coverUrl,
                    ),
                    nextCursor,
                )
            )
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Returns playlist entries under a parent item, typed as List<Any?> for the interface.
     * startIndex is never used as an offset here; it reaches fetchSongs as its sortType, where 7
     * orders by the playlist's own item order.
     */
    override suspend fun getSongsPage(
        libraryId: Long,
        itemId: String,
        startToken: String?,
        limit: Int,
        startIndex: Int,
        extraFilter: String?,
    ): Result<Pair<List<Any?>, String?>> {
        // Up to 200 songs arrive in one request sent with exactly the requested limit.
        if (limit <= 200) {
            return fetchSongs(libraryId, itemId, startToken, limit, startIndex)
        }
        // Larger requests are fetched in pages of 200 until enough songs arrive or no cursor is left
        var cursor = startToken
        var hasMore = true
        val allBatch = ArrayList<Any?>()
        // Example: limit 450 fetches 200, 200 and 200 more, returning 600 entries with cursor
        // "600" when the server has that many. A short page ends the loop early with a null
        // cursor. Any failed page returns that failure and drops what was already gathered.
        while (hasMore && allBatch.size < limit) {
            val result = fetchSongs(libraryId, itemId, cursor, 200, startIndex)
            if (result.isFailure) {
                return result
            }
            val (batch, nextCursor) = result.getOrThrow()
            cursor = nextCursor
            hasMore = nextCursor != null
            allBatch.addAll(batch)
        }
        return Result.success(Pair(allBatch, cursor))
    }

    /**
     * Fetches one page of audio items under parentId. serverId is not read; pageToken is the start
     * offset, and sortType chooses the order, including 7 for ListItemOrder and 12 for
     * IndexNumber, which getFolderItems lacks.
     */
    private suspend fun fetchSongs(
        serverId: Long,
        parentId: String,
        pageToken: String?,
        pageSize: Int,
        sortType: Int,
    ): Result<Pair<List<PlaylistEntry>, String?>> {
        return try {
            val token = tokenProvider.prepare()
            val url = URLBuilder(tokenProvider.baseUrl + "/emby/Users/" + token.username + "/Items")
            url.parameters.append("IncludeItemTypes", "Audio")
            url.parameters.append("Fields", fields)
            url.parameters.append("ImageTypeLimit", "1")
            url.parameters.append("EnableImageTypes", "Primary,Backdrop")
            url.parameters.append("Recursive", "true")
            // The page token is the start index of the page; a missing or non-numeric token starts at 0.
            url.parameters.append("StartIndex", (pageToken?.toIntOrNull() ?: 0).toString())
            url.parameters.append("Limit", pageSize.toString())
            // ParentId limits the recursive audio query to items below parentId.
            url.parameters.append("ParentId", parentId)
            val (sortBy, sortOrder) = when (sortType) {
                0 -> "SortName" to "Ascending"
                1 -> "ProductionYear,SortName" to "Ascending"
                3 -> "DateCreated,SortName" to "Descending"
                5 -> "DateCreated,SortName" to "Ascending"
                7 -> "ListItemOrder" to "Ascending"
                9 -> "Album,ParentIndexNumber,IndexNumber" to "Ascending"
                11 -> "Artist,Album,ParentIndexNumber,IndexNumber,SortName" to "Ascending"
                12 -> "IndexNumber" to "Ascending"
                else -> "SortName" to "Ascending"
            }
            url.parameters.append("SortOrder", sortOrder)
            url.parameters.append("SortBy", sortBy)
            val response = httpClient.get(url.build()) {
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(token))
            }
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            response.body<JellyfinSongListResponse>().let {
                val items = it.items
                if (!items.isNullOrEmpty()) {
                    val entries = items.map { songItem ->
                        val detail = toSongBundle(songItem)
                        // Song id, path and artist names are copied from the detail into the
                        // entry. The last field is the item's playlistItemId, or an empty string
                        // when the server sends none.
                        PlaylistEntry(
                            detail,
                            detail.song.id,
                            detail.song.path,
                            detail.artistNames,
                            folderId,
                            songItem.playlistItemId.orEmpty()
                        )
                    }
                    // A short page means there is no further page.
                    val nextPageToken =
                        if (items.size < pageSize) null else ((pageToken?.toInt() ?: 0) + pageSize).toString()
                    Result.success(entries to nextPageToken)
                } else {
                    Result.success(emptyList<PlaylistEntry>() to null)
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Deletes through POST /emby/Items/Delete. The local id argument is not sent; ids is passed as
     * the Ids parameter exactly as given.
     */
    override suspend fun deletePlaylist(
        id: Long,
        ids: String
    ): Result<Unit> = try {
        val token = tokenProvider.prepare()
        val url = URLBuilder("$serverUrl/emby/Items/Delete")
        url.parameters.append("Ids", ids)
        val response = httpClient.post(url.build()) {
            header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(token))
        }
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    // Renames the Emby item with the given id by posting its new name and sort name.
    override suspend fun renamePlaylist(
        libraryId: Long,
        songId: String,
        songName: String
    ): Result<Unit> = try {
        val deviceInfo = tokenProvider.prepare()
        // The user id comes from the prepared device info, so the path follows whichever account
        // prepare() resolved.
        val response = httpClient.post(URLBuilder("${serverUrl}/emby/Users/${deviceInfo.username}/Items/${songId}").build()) {
            header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(deviceInfo))
            // The map is encoded to a JSON string with kotlinx.serialization, and the JSON content
            // type set below labels it. libraryId plays no part in the request.
            setBody(
                Json.encodeToString(
                    mapOf(
                        "ForcedSortName" to songName,
                        "Name" to songName
                    )
                )
            )
            contentType(ContentType.Application.Json)
        }
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    // Creates an Emby playlist with the given name and maps the returned item to a playlist record.
    override suspend fun createPlaylist(
        path: String,
        libraryId: Long?,
        displayName: String?
    ): Result<PlaylistEntity> = try {
        val deviceInfo = tokenProvider.prepare()
        // The name is URL-encoded by hand because it is spliced into the URL string. UserId
        // carries the prepared username, the same value placed in /Users/ paths elsewhere.
        // libraryId and displayName are ignored.
        val response = httpClient.post(URLBuilder("${serverUrl}/emby/Playlists?Name=${path.encodeURLParameter()}&UserId=${deviceInfo.username}").build()) {
            header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(deviceInfo))
        }
        if (response.status.value in 200..299) {
            // The response body is decoded as a PlayListItem and mapped with toPlaylistEntity, so
            // the returned entity's id is derived the same way as in getPlaylistItems.
            val item: PlayListItem = response.body()
            Result.success(item.toPlaylistEntity())
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    // ---------------------------------------------------------------------------
    //  Playlist operations
    // ---------------------------------------------------------------------------

    override suspend fun addSongsToPlaylist(
        libraryId: Long,
        playlistId: String,
        songs: List<*>,
        ids: List<*>
    ): Result<Unit> = try {
        // Only playlistId and ids reach the server; libraryId and songs are ignored.
        val token = tokenProvider.prepare()
        // Elements are joined by their toString(), so listOf("a1", "b2") gives "a1,b2".
        val idsCsv = ids.joinToString(",")
        val request = HttpRequestBuilder()
        request.url(URLBuilder(serverUrl + "/emby/Playlists/" + playlistId + "/Items").build())
        request.header("Authorization", tokenProvider.buildAuthHeader(token))
        // The body combines the joined ids, a true flag and the prepared username, serialized with
        // the request type's generated serializer.
        val body = EmbyAddSongToPlaylistRequest(idsCsv, true, token.username)
        request.setBody(Json.encodeToString(EmbyAddSongToPlaylistRequest.serializer(), body))
        request.contentType(ContentType.Application.Json)
        request.method = HttpMethod.Post
        // The hand-built request runs through a new HttpStatement on the shared client, like a
        // prepareRequest call.
        val response = HttpStatement(request, httpClient).execute()
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Only playlistId and songPath are used.
     */
    override suspend fun removeSongFromPlaylist(
        libraryId: Long,
        playlistId: String,
        songId: Long,
        songName: String,
        songPath: String,
        index: Long
    ): Result<Unit> = try {
        val token = tokenProvider.prepare()
        // songPath goes into EntryIds as given, without URL encoding; songId, songName, index and
        // libraryId do not affect the request.
        val songUrl = serverUrl + "/emby/Playlists/" + playlistId + "/Items/Delete?EntryIds=" + songPath
        val request = HttpRequestBuilder()
        request.url(URLBuilder(songUrl).build())
        request.header("Authorization", tokenProvider.buildAuthHeader(token))
        request.method = HttpMethod.Post
        val response = HttpStatement(request, httpClient).execute()
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Fetches one page of the favourite songs from the Emby server and maps them to playlist
     * entries. The second value of the pair is the start index of the next page, or null when
     * there is no further page.
     */
    override suspend fun getPlaylist(startIndex: String?, limit: Int): Result<Pair<List<PlaylistEntry>, String?>> {
        return try {
            val auth = tokenProvider.prepare()
            val url = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${auth.username}/Items").apply {
                parameters.append("IncludeItemTypes", "Audio")
                parameters.append("Fields", fields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
                parameters.append("Recursive", "true")
                parameters.append("StartIndex", startIndex?.toIntOrNull()?.toString() ?: "0")
                parameters.append("Limit", limit.toString())
                // This is the only method that sets IsFavorite; results are sorted by name.
                parameters.append("IsFavorite", "true")
                parameters.append("SortOrder", "Ascending")
                parameters.append("SortBy", "SortName")
            }.build()

            val response = httpClient.prepareGet(url) {
                header("Authorization", tokenProvider.buildAuthHeader(auth))
            }.execute()

            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }

            val responseBody: JellyfinSongListResponse = response.body()

            // A missing or empty item list returns an empty page with no token.
            val allItems = responseBody.items?.takeIf { it.isNotEmpty() }
                ?: return Result.success(Pair(emptyList(), null))
            val playlistEntries = allItems.map {
                val songBundle = toSongBundle(it)
                PlaylistEntry(
                    songBundle,
                    songBundle.song.id,
                    songBundle.song.path,
                    songBundle.artistNames,
                    folderId,
                    it.playlistItemId ?: ""
                )
            }

            // Example: startIndex null, limit 30 and 30 items gives "30"; startIndex "30" with 30
            // items gives "60"; fewer than 30 gives null.
            val nextPage = if (allItems.size < limit) null else startIndex?.let { it.toInt() + limit } ?: limit
            Result.success(Pair(playlistEntries, nextPage?.toString()))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Pages through all music albums sorted by name. The folderId parameter shadows the class
     * property but is never read; toAlbum reads the class's folderId.
     */
    override suspend fun getAlbumsPage(
        folderId: Int,
        startIndex: String?,
        limit: Int,
    ): Result<Pair<List<ShowAlbum>, String?>> {
        return try {
            val login = tokenProvider.prepare()

            val urlBuilder = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${login.username}/Items")
            urlBuilder.parameters.apply {
                append("IncludeItemTypes", "MusicAlbum")
                append("Fields", fields)
                append("ImageTypeLimit", "1")
                append("EnableImageTypes", "Primary,Backdrop,Thumb")
                append("Recursive", "true")

                val start = startIndex?.toIntOrNull() ?: 0
                append("StartIndex", start.toString())
                append("Limit", limit.toString())
                append("SortOrder", "Ascending")
                append("SortBy", "SortName")
            }

            val statement = httpClient.prepareGet(urlBuilder.build()) {
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(login))
            }

            val response = statement.execute()

            if (response.status.value in 200..299) {
                val data = response.body<EmbyAlbumsResponse>()
                val itemsList = data.items
                if (itemsList.isNullOrEmpty()) {
                    return Result.success(emptyList<ShowAlbum>() to null)
                }

                val songs = itemsList.map {
                    toAlbum(it)
                }

                val nextKey = when {
                    itemsList.size < limit -> null
                    startIndex == null -> limit.toString()
                    else -> (startIndex.toInt() + limit).toString()
                }

                Result.success(songs to nextKey)
            } else {
                // A non-2xx status is thrown and converted by the catch, giving the same failure
                // as returning it directly.
                throw DriveHttpException(response.status.value)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Maps an Emby album to a ShowAlbum whose AlbumEntity is keyed by keyToId, the same helper
     * toSongBundle uses for a song's album. Year defaults to 0, dateModified uses DateCreated or
     * else the current time, and nameLetter is left empty.
     */
    private fun toAlbum(album: AlbumItem): ShowAlbum {
        val id = keyToId(album.id)
        val albumEntity = AlbumEntity(
            id = id,
            albumName = album.name,
            year = album.productionYear?: 0,
            dateModified = album.dateCreated?.let { Instant.parse(it).toEpochMilliseconds() } ?: Clock.System.now().toEpochMilliseconds(),
            extendId = album.id,
            nameLetter = ""
        )

        val artists = mutableListOf<ArtistEntity>()
        // Artists keep their Emby ids and get local ids from pathToKey, the helper also used by
        // toSongBundle and toArtistInfo.
        if (album.artistItems != null && album.artistItems.isNotEmpty()) {
            for (index in album.artistItems.indices) {
                val artistId =  album.artistItems[index]
                artists.add(ArtistEntity(pathToKey(artistId.id), artistId.name, "", artistId.id))
            }
        }

        // Cover order: the album's own primary tag, then primaryImageTag on primaryImageItemId,
        // then the first parent backdrop; null when all are missing. The first two URLs carry an
        // /emby prefix, the backdrop one does not.
        val cover = when {
            !album.imageTags?.primary.isNullOrEmpty() -> {
                "$serverUrl/emby/Items/${album.id}/Images/Primary?tag=${album.imageTags.primary}"
            }

            !album.primaryImageTag.isNullOrEmpty() -> {
                "$serverUrl/emby/Items/${album.primaryImageItemId}/Images/Primary?tag=${album.primaryImageTag}"
            }

            else -> {
                album.parentBackdropImageTags?.firstOrNull()?.let {
                    "$serverUrl/Items/${album.parentBackdropItemId}/Images/Backdrop?tag=$it"
                }
            }
        }

        return ShowAlbum(albumEntity, artists, cover, folderId)
    }

    /**
     * Loads songs under a parent item key, with shuffleKey passed as the sort code to
     * fetchSongList. id goes along as fetchSongList's libraryId, which that method never reads.
     */
    override suspend fun getAlbums(
        id: Long,
        key: String,
        pageKey: String?,
        size: Int,
        shuffleKey: Int,
    ): Result<Pair<List<SongDetail>, String?>> {
        if (size <= 200) {
            return fetchSongList(
                id,
                key,
                pageKey,
                size,
                shuffleKey,
            )
        } else {
            // Larger requests are gathered in pages of 200 until enough items arrive or no next page remains.
            var pageKey = pageKey
            var hasNext = true
            val musics = mutableListOf<SongDetail>()
            // weight counts the songs received. The loop ends once weight reaches size or a page
            // comes back short. Example: size 300 fetches 200 and then 200 more, returning 400
            // songs along with the last cursor.
            var weight = 0
            while (hasNext && weight < size) {
                val it = fetchSongList(
                    id,
                    key,
                    pageKey,
                    200,
                    shuffleKey,
                ).getOrElse {
                    // A failed page returns its error at once, discarding earlier pages.
                    return Result.failure(it)
                }
                hasNext = it.second != null
                weight += it.first.size
                pageKey = it.second
                musics.addAll(it.first)
            }
            return Result.success(musics to pageKey)
        }
    }

    // Fetches one page of songs; the second value is the start index of the next page, or null on the last page.
    private suspend fun fetchSongList(
        libraryId: Long,
        parentId: String,
        startIndex: String?,
        limit: Int,
        sort: Int,
    ): Result<Pair<List<SongDetail>, String?>> {
        try {
            val token = tokenProvider.prepare()
            val url = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${token.username}/Items").apply {
                parameters.append("IncludeItemTypes", "Audio")
                parameters.append("Fields", fields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
                parameters.append("Recursive", "true")
                val start = startIndex?.toIntOrNull() ?: 0
                parameters.append("StartIndex", "$start")
                parameters.append("Limit", "$limit")
                parameters.append("ParentId", parentId)

                // Same codes as getFolderItems plus 12 for IndexNumber. Code 7 is not handled here
                // and sorts by name.
                val (sortBy, sortOrder) = when (sort) {
                    11 /* Artists */ -> "Artist,Album,ParentIndexNumber,IndexNumber,SortName" to "Ascending"
                    9 /* Album */ -> "Album,ParentIndexNumber,IndexNumber" to "Ascending"
                    1 /* Year */ -> "ProductionYear,SortName" to "Ascending"
                    3 /* Date Added */ -> "DateCreated,SortName" to "Descending"
                    12 /* Tracks */ -> "IndexNumber" to "Ascending"
                    5 /* Date Added Invert */ -> "DateCreated,SortName" to "Ascending"
                    else /* Titles */ -> "SortName" to "Ascending"
                }
                parameters.append("SortOrder", sortOrder)
                parameters.append("SortBy", sortBy)
            }.build()
            val response = httpClient.get {
                url(url)
                header("Authorization", tokenProvider.buildAuthHeader(token))
            }
            val code = response.status.value
            if (code !in 200..299) {
                return Result.failure(DriveHttpException(code))
            }
            val listResponse = response.body<JellyfinSongListResponse>()
            val items = listResponse.items
            if (items.isNullOrEmpty()) {
                return Result.success(emptyList<SongDetail>() to null)
            }
            val result = items.map {
                toSongBundle(it)
            }
            // Example: startIndex "200", limit 200 and 200 items gives 400 as the next start; a
            // shorter page ends with null.
            val nextPageToken = if (items.size < limit) {
                null
            } else {
                startIndex?.run {
                    this.toInt() + limit
                } ?: limit
            }
            return Result.success(result to nextPageToken?.toString())
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Returns an album with its songs. rootId serves both as ParentId for the songs and as the
     * item fetched for the album header. pageNum reaches getAlbums as its size and pageSize as its
     * sort code.
     */
    override suspend fun getArtists(
        driveId: Long,
        rootId: String,
        startChar: String?,
        pageNum: Int,
        pageSize: Int
    ): Result<Pair<MediaService.AlbumWithSongs, String?>> =
        try {
            // The song list is always fetched without a start-character filter
            val result = getAlbums(driveId, rootId, null, pageNum, pageSize).getOrThrow()
            // The album item is requested after the songs, so a song failure skips it and an album
            // failure discards the loaded songs.
            val token = tokenProvider.prepare()
            val url = "${tokenProvider.baseUrl}/emby/Users/${token.username}/Items/${rootId}"
            val url0 = URLBuilder(url).apply {
                parameters.append("Fields", fields)
            }
            val httpStatement = httpClient.prepareGet {
                url(url0.build())
                header("Authorization", tokenProvider.buildAuthHeader(token))
            }
            val response = httpStatement.execute()
            if (response.status.value in 200..299) {
                val albumItem = response.body<AlbumItem>()
                val album = toAlbum(albumItem)
                // The token returned is the one from the songs, so paging continues through the
                // album's tracks.
                val result0 = MediaService.AlbumWithSongs(album, result.first)
                Result.success(Pair(result0, result.second))
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }

    /**
     * Pages through /emby/Artists sorted by name, with no user id in the path. The middle value of
     * the triple is the totalRecordCount from the response.
     */
    override suspend fun getArtistsPage(
        startToken: String?,
        limit: Int
    ): Result<Triple<List<ArtistWrapper>, Int, String?>> {
        return try {
            val token = tokenProvider.prepare()
            val url = "${tokenProvider.baseUrl}/emby/Artists"

            val urlBuilder = URLBuilder(url)
            urlBuilder.parameters.apply {
                append("IncludeItemTypes", "Artist,AlbumArtist")
                append("Fields", "BasicSyncInfo,CanDelete,PrimaryImageAspectRatio")
                append("ImageTypeLimit", "1")
                append("EnableImageTypes", "Primary,Backdrop,Thumb")
                append("Recursive", "true")
                append("StartIndex", (startToken?.toIntOrNull() ?: 0).toString())
                append("Limit", limit.toString())
                append("SortOrder", "Ascending")
                append("SortBy", "SortName")
            }

            val response = httpClient.get(urlBuilder.build()) {
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(token))
            }
            if (response.status.value !in 200..299) return Result.failure(DriveHttpException(response.status.value))

            val body = response.body<JellyfinArtistResponse>()
            // An empty or missing list returns a count of 0 rather than reading totalRecordCount.
            if (body.items.isNullOrEmpty()) return Result.success(Triple(emptyList(), 0, null))

            val playlists = body.items!!.map { it.toArtistInfo() }
            // A short page means there is nothing more to load
            val nextToken = if (body.items!!.size < limit) {
                null
            } else if (startToken == null) {
                limit
            } else {
                startToken.toInt() + limit
            }
            Result.success(Triple(playlists, body.totalRecordCount, nextToken?.toString()))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Builds an ArtistWrapper tied to this folderId; its local id comes from pathToKey, the same
     * helper used for artists from songs and albums. An empty or missing primary tag gives no
     * image URL.
     */
    private fun ArtistItem.toArtistInfo(): ArtistWrapper {
        val artistEntity = ArtistEntity(
            pathToKey(this.id),
            this.name,
            "",
            this.id
        )
        val imgUri = imageTags?.primary?.takeIf { it.isNotEmpty() }?.let {
            "${serverUrl}/emby/Items/${this.id}/Images/Primary?tag=$it"
        }
        return ArtistWrapper(artistEntity, folderId, imgUri)
    }

    /**
     * Builds the artist page from three sequential requests: up to i songs credited to the artist,
     * the first 10 albums by album artist, then the artist item itself. s is not used, so songs
     * always start at offset 0. Any failure is rethrown by getOrThrow and returned through the
     * catch.
     */
    override suspend fun getArtistAlbums(artistId: Long, artistKey: String, s: String?, i: Int): Result<Pair<MediaService.ArtistWithSongs, Any?>> {
        return try {
            // 1) 拉歌曲
            val songPlaylist = fetchSongPage(artistKey, null, i).getOrThrow()
            val playlistCount = fetchAlbumPage(artistKey, null, 10).getOrThrow()

            // 2) 拉艺人详情
            val offlineToken = tokenProvider.prepare()
            val artistInfoUrl = "${tokenProvider.baseUrl}/emby/Users/${offlineToken.username}/Items/$artistKey"
            val response = httpClient.get(artistInfoUrl) {
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(offlineToken))
            }
            if (response.status.value !in 200..299) return Result.failure(DriveHttpException(response.status.value))
            val artistInfo = response.body<ArtistItem>().toArtistInfo()
            // ArtistWithSongs receives albums, songs, the song total, the album total and the
            // artist info, in that order. The returned token pages the songs only.
            val songAndPlaylistCount = MediaService.ArtistWithSongs(playlistCount.first, songPlaylist.first, songPlaylist.second, playlistCount.second, artistInfo)
            Result.success(Pair(songAndPlaylistCount, songPlaylist.third))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns one page of songs whose ArtistIds filter is set to name, with s as the start index
     * and i as the limit. The total count is dropped and the list is typed as Any?.
     */
    override suspend fun getGenres(
        artistId: Long,
        name: String,
        s: String?,
        i: Int
    ): Result<Pair<Any?, Any?>> {
        return try {
            // 1) 拉歌曲
            val songPlaylist = fetchSongPage(name, s, i).getOrThrow()
            Result.success(Pair(songPlaylist.first, songPlaylist.third))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * genreName is sent as the GenreIds filter of requestSongPage; the total count in the middle
     * of the triple is discarded.
     */
    override suspend fun getGenreSongs(genreId: Long, genreName: String, pageToken: String?, size: Int): Result<Pair<List<SongDetail>, String?>> = try {
        val (songs, _, nextToken) = requestSongPage(genreName, pageToken, size).getOrThrow()
        Result.success(songs to nextToken)
    } catch (e: Exception) { Result.failure(e) }

    /**
     * The triple holds the mapped songs, the count from body.totalRecordCount, and the next start index as a
     * string, or null when paging ends.
     */
    private suspend fun fetchSongPage(artistId: String, startIndex: String?, limit: Int): Result<Triple<List<SongDetail>, Int, String?>> = try {
        val auth = tokenProvider.prepare()
        val base = tokenProvider.baseUrl
        val url = "$base/emby/Users/${auth.username}/Items"
        val urlBuilder = URLBuilder(url).apply {
            parameters.append("IncludeItemTypes", "Audio")
            parameters.append("Fields", fields)
            parameters.append("ImageTypeLimit", "1")
            parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
            parameters.append("Recursive", "true")
            val start = startIndex?.toIntOrNull() ?: 0
            parameters.append("StartIndex", start.toString())
            parameters.append("Limit", limit.toString())
            // ArtistIds restricts the recursive audio query to the given artist, and results are
            // sorted by name.
            parameters.append("ArtistIds", artistId)
            val (sortBy, sortOrder) = "SortName" to "Ascending"
            parameters.append("SortOrder", sortOrder)
            parameters.append("SortBy", sortBy)
        }
        val response = httpClient.get(urlBuilder.build()) { header("Authorization", tokenProvider.buildAuthHeader(auth)) }
        if (response.status.value !in 200..299) return Result.failure(DriveHttpException(response.status.value))
        val body = response.body<JellyfinSongListResponse>()
        val items = body.items
        if (items.isNullOrEmpty()) return Result.success(Triple(emptyList(), 0, null))
        val songs = items.map { song -> toSongBundle(song) }
        // A full page means more items may follow; the next token is the next start index.
        val nextToken = if (items.size >= limit) (startIndex?.toInt()?.plus(limit) ?: limit).toString() else null
        Result.success(Triple(songs, body.totalRecordCount, nextToken))
    } catch (e: Exception) { Result.failure(e) }

    /**
     * Loads albums whose album artist is artistId, newest ProductionYear first. The triple matches
     * fetchSongPage: the albums, the response's totalRecordCount and the next start index.
     */
    private suspend fun fetchAlbumPage(
        artistId: String,
        cursor: String?,
        pageSize: Int,
    ): Result<Triple<List<ShowAlbum>, Int, String?>> {
        return try {
            val ctx = tokenProvider.prepare()
            val url = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${ctx.username}/Items").apply {
                parameters.append("IncludeItemTypes", "MusicAlbum")
                parameters.append("Fields", fields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
                parameters.append("Recursive", "true")
                val offset = cursor?.toIntOrNull() ?: 0
                parameters.append("StartIndex", "$offset")
                parameters.append("Limit", "$pageSize")
                parameters.append("AlbumArtistIds", artistId)
                parameters.append("SortOrder", "Descending")
                parameters.append("SortBy", "ProductionYear")
            }.build()

            val response = httpClient.prepareGet(url) {
                header("Authorization", tokenProvider.buildAuthHeader(ctx))
            }.execute()
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }

            val body: EmbyAlbumsResponse = response.body()
            val items = body.items
            if (items.isNullOrEmpty()) {
                return Result.success(Triple(emptyList(), 0, null))
            }
            val albums = items.map(::toAlbum)
            // A short page means there is nothing more to fetch.
            val nextOffset = when {
                items.size < pageSize -> null
                cursor == null -> pageSize
                else -> cursor.toInt() + pageSize
            }?.toString()
            Result.success(Triple(albums, body.totalRecordCount, nextOffset))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Runs one search from index 0 capped at DEFAULT_PAGE_SIZE, so results cannot be paged. The
     * filter narrows the Emby item types. Items are decoded as a polymorphic list and sorted into
     * songs, albums, artists, playlists and genres by their runtime type.
     */
    override suspend fun search(searchTerm: String, filter: SearchFilter): Result<SearchResult> {
        try {
            val auth = tokenProvider.prepare()
            val requestUrl = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${auth.username}/Items")
            // Any filter other than the four single types requests all five types, MusicGenre
            // included.
            when (filter) {
                SearchFilter.ALBUMS -> requestUrl.parameters.append("IncludeItemTypes", "MusicAlbum")
                SearchFilter.ARTISTS -> requestUrl.parameters.append("IncludeItemTypes", "MusicArtist")
                SearchFilter.SONGS -> requestUrl.parameters.append("IncludeItemTypes", "Audio")
                SearchFilter.PLAYLISTS -> requestUrl.parameters.append("IncludeItemTypes", "Playlist")
                else -> requestUrl.parameters.append("IncludeItemTypes", "Audio,MusicGenre,MusicAlbum,MusicArtist,Playlist")
            }
            requestUrl.parameters.append("Fields", LIST_FIELDS)
            requestUrl.parameters.append("ImageTypeLimit", "1")
            requestUrl.parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
            requestUrl.parameters.append("Recursive", "true")
            
            val (defaultField, defaultOrder) = "SortName" to "Ascending"
            requestUrl.parameters.append("StartIndex", 0.toString())
            requestUrl.parameters.append("Limit", DEFAULT_PAGE_SIZE.toString())
            requestUrl.parameters.append("SortOrder", defaultOrder)
            requestUrl.parameters.append("SortBy", defaultField)
            requestUrl.parameters.append("SearchTerm", searchTerm)
            val response = httpClient.prepareGet(requestUrl.build()) {
                header("Authorization", tokenProvider.buildAuthHeader(auth))
            }.execute()

            if (response.status.value !in 200..299) return Result.failure(DriveHttpException(response.status.value))

            val payload = response.body<JellyfinSearchResponse>()
            // With no items, all six lists of the result are empty.
            if (payload.items.isNullOrEmpty()) return Result.success(SearchResult(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList()))

            val outSongList = mutableListOf<SongDetail>()
            val outAlbumList = mutableListOf<ShowAlbum>()
            val outArtistList = mutableListOf<ArtistListItem>()
            val outPlaylistList = mutableListOf<PlaylistWrapper>()
            val outGenreList = mutableListOf<MediaService.GenreWrapper>()

            // Items of any decoded type other than the five handled here are skipped, and the
            // sixth list of the SearchResult stays empty in every case.
            for (rawItem in payload.items) {
                when (rawItem) {
                    is SongItem -> outSongList.add(toSongBundle(rawItem))
                    is AlbumItem -> outAlbumList.add(toAlbum(rawItem))
                    is ArtistItem -> outArtistList.add(ArtistListItem(rawItem.toArtistInfo(), null, null))
                    is PlayListItem -> {
                        val plEntity = rawItem.toPlaylistEntity()
                        val previewUrl = rawItem.imageTags?.primary?.let { tag -> "$serverUrl/Items/${rawItem.id}/Images/Primary?tag=$tag" }
                        outPlaylistList.add(PlaylistWrapper(plEntity, rawItem.childCount, previewUrl))
                    }
                    is EmbyGenreItem -> {
                        // A genre's local id comes from IdHasher applied to its name, as in
                        // fetchGenrePage, while extendId keeps the server's own value.
                        val gEntity = GenreEntity(IdHasher.hashToLong(rawItem.name), rawItem.name, "")
                        outGenreList.add(MediaService.GenreWrapper(gEntity, folderId, rawItem.extendId))
                    }
                    else -> {}
                }
            }
            return Result.success(SearchResult(outSongList, outAlbumList, outArtistList, outPlaylistList, outGenreList, emptyList()))
        } catch (err: Exception) {
            return Result.failure(err)
        }
    }

    /**
     * Fetches /Users/{user}/Items with no query parameters and no paging. It throws instead of
     * returning a Result; getGenresPage is its only caller and catches the error.
     */
    private suspend fun loadFolders(): List<DriveData> {
        val auth = tokenProvider.prepare()
        val queryUrl = URLBuilder("$serverUrl/emby/Users/${auth.username}/Items")
        val riposte = httpClient.prepareGet(queryUrl.build()) {
            header("Authorization", tokenProvider.buildAuthHeader(auth))
        }.execute()
        if (riposte.status.value !in 200..299) {
            throw DriveHttpException(riposte.status.value)
        }
        val bodyPayload = riposte.body<EmbyFoldersResponse>()
        if (bodyPayload.items.isNullOrEmpty()) {
            return emptyList()
        }
        // The library name becomes the DriveData path, its id the fileId and its collection type the driveId.
        return bodyPayload.items.map { item ->
            DriveData(
                path = item.name,
                fileId = item.id,
                driveId = item.collectionType
            )
        }
    }

    /**
     * Requests up to 100 genres from each music or audiobook library and concatenates them without
     * de-duplication, so a genre returned by two libraries is listed twice. The parentId argument
     * serves as the start index inside every library, and the returned token is always null.
     */
    override suspend fun getGenresPage(
        parentId: String?, pageSize: Int
    ): Result<Pair<List<MediaService.GenreWrapper>, String?>> = try {
        // 只取 driveId 为 "music" 或 "audiobooks" 的媒体库，合并各库的流派
        val playlistFolderIds = loadFolders()
            .filter { it.driveId == "music" || it.driveId == "audiobooks" }
        if (playlistFolderIds.isEmpty()) {
            return Result.success(Pair(emptyList(), null))
        }
        val allResults = mutableListOf<MediaService.GenreWrapper>()
        for (folder in playlistFolderIds) {
            // A library without an id throws a NullPointerException, which the catch turns into a
            // failure; one failing library fails the whole call.
            val fileId = folder.fileId!!
            val result = fetchGenrePage(fileId, startIndex = parentId, limit = 100).getOrThrow()
            allResults.addAll(result.first)
        }
        Result.success(Pair(allResults, null as String?))
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Lists genres of music albums below parentId, sorted by name. Each genre gets a local id from
     * IdHasher on its name, plus this folderId and the server's extendId. getGenresPage ignores
     * the next start index this returns.
     */
    private suspend fun fetchGenrePage(
        parentId: String,
        startIndex: String?,
        limit: Int
    ): Result<Pair<List<MediaService.GenreWrapper>, String?>> = try {
        val token = tokenProvider.prepare()
        val statement = httpClient.prepareRequest {
            url(
                URLBuilder(tokenProvider.baseUrl + "/emby/Genres").also { builder ->
                    builder.parameters.append("IncludeItemTypes", "MusicAlbum")
                    builder.parameters.append("Fields", "BasicSyncInfo,CanDelete,CanDownload,PrimaryImageAspectRatio")
                    builder.parameters.append("ImageTypeLimit", "1")
                    builder.parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
                    builder.parameters.append("Recursive", "true")
                    builder.parameters.append("ParentId", parentId)
                    builder.parameters.append("StartIndex", (startIndex?.toIntOrNull() ?: 0).toString())
                    builder.parameters.append("Limit", limit.toString())
                    builder.parameters.append("SortOrder", "Ascending")
                    builder.parameters.append("SortBy", "SortName")
                }.build()
            )
            header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(token))
            method = HttpMethod.Get
        }.execute()

        if (statement.status.value !in 200..299)
            return Result.failure(DriveHttpException(statement.status.value))

        val response: EmbyGenresResponse = statement.body()
        val items = response.items?.takeIf { it.isNotEmpty() }
            ?.map { item ->
                MediaService.GenreWrapper(
                    GenreEntity(
                        IdHasher.hashToLong(item.name),
                        item.name,
                        ""
                    ),
                    folderId,
                    item.extendId
                )
            } ?: return Result.success(Pair(emptyList(), null))

        // 返回不足一页时说明已无后续数据
        val nextStartIndex = if (items.size < limit) null else (startIndex?.toInt()?.plus(limit) ?: limit).toString()
        Result.success(Pair(items, nextStartIndex))
    } catch (e: Exception) {
        Result.failure(e)
    }

    private suspend fun fetchArtists(
        genreId: String,
        startIndex: String?,
        limit: Int,
    ): Result<Pair<List<ArtistWrapper>, String?>> {
        try {
            val auth = tokenProvider.prepare()
            val urlBuilder = URLBuilder("${tokenProvider.baseUrl}/emby/Artists")
            urlBuilder.parameters.append("IncludeItemTypes", "Artist,AlbumArtist")
            urlBuilder.parameters.append("Fields", "BasicSyncInfo,CanDelete,PrimaryImageAspectRatio")
            urlBuilder.parameters.append("ImageTypeLimit", "1")
            urlBuilder.parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
            urlBuilder.parameters.append("Recursive", "true")
            val start = startIndex?.toIntOrNull() ?: 0
            urlBuilder.parameters.append("StartIndex", start.toString())
            urlBuilder.parameters.append("Limit", limit.toString())
            val (sortBy, sortOrder) = "SortName" to "Ascending"
            urlBuilder.parameters.append("SortOrder", sortOrder)
            urlBuilder.parameters.append("SortBy", sortBy)
            // GenreIds restricts artists to the given genre, and ArtistType all is sent with it.
            // Only getStarred calls this method, asking for 10 artists from the start.
            urlBuilder.parameters.append("GenreIds", genreId)
            urlBuilder.parameters.append("ArtistType", "all")

            val response = httpClient.get {
                url(urlBuilder.build())
                header("Authorization", tokenProvider.buildAuthHeader(auth))
            }
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }

            val artists = response.body<JellyfinArtistResponse>().items
            if (artists.isNullOrEmpty()) {
                return Result.success(Pair(emptyList(), null))
            }

            // A short page means there is nothing more to load
            val nextStartIndex = when{
                artists.size < limit -> null
                startIndex == null -> limit
                else -> {
                    startIndex.toInt() + limit
                }
            }?.toString()

            return Result.success(Pair(artists.map { it.toArtistInfo() }, nextStartIndex))
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Builds a genre page from 10 albums, one page of songs and 10 artists, all filtered by
     * genreId. Only the songs are paged with startIndex and limit, and the returned token
     * continues the songs; libraryId is unused. Requests run one after another, and the first
     * failure ends the call.
     */
    override suspend fun getStarred(
        libraryId: Long,
        genreId: String,
        startIndex: String?,
        limit: Int
    ): Result<Pair<MediaService.GenreInfo, String?>> = try {
        val albums = loadAlbumPage(genreId, null, 10).getOrThrow().first
        val songPage = requestSongPage(genreId, startIndex, limit).getOrThrow()
        val artistPage = fetchArtists(genreId, null, 10).getOrThrow()

        // GenreInfo receives the songs, the albums, the artists and the song total, in that order.
        val genreInfo = MediaService.GenreInfo(
            songPage.first,
            albums,
            artistPage.first,
            songPage.second
        )
        Result.success(Pair(genreInfo, songPage.third))
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Sends the same request as getGenreSongs: one page of songs in genreId, returning the songs
     * and the next start index.
     */
    override suspend fun getRecent(
        libraryId: Long,
        genreId: String,
        startIndex: String?,
        limit: Int
    ): Result<Pair<List<SongDetail>?, String?>> = try {
        val songPage = requestSongPage(genreId, startIndex, limit).getOrThrow()
        Result.success(Pair(songPage.first, songPage.third))
    } catch (e: Exception) {
        Result.failure(e)
    }

    // Loads one page of audio items in the given genres; the third value is the
    // start index of the next page, or null when this page was the last one.
    private suspend fun requestSongPage(
        genreIds: String,
        startIndex: String?,
        limit: Int
    ): Result<Triple<List<SongDetail>, Int, String?>> {
        return try {
            val token = tokenProvider.prepare()
            val url = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${token.username}/Items").apply {
                parameters.append("IncludeItemTypes", "Audio")
                parameters.append("Fields", itemFields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
                parameters.append("Recursive", "true")
                val start = startIndex?.toIntOrNull() ?: 0
                parameters.append("StartIndex", "${start}")
                parameters.append("Limit", "$limit")
                parameters.append("GenreIds", genreIds)
                parameters.append("SortOrder", "Ascending")
                parameters.append("SortBy", "SortName")
            }.build()
            val response = httpClient.get(url) {
                header("Authorization", tokenProvider.buildAuthHeader(token))
            }
            // Here the failure is the value of the if-expression rather than an early return; the
            // try still catches decoding errors.
            if (!response.status.isSuccess()) {
                Result.failure(DriveHttpException(response.status.value))
            } else {
                val songResponse: JellyfinSongListResponse = response.body()
                val items = songResponse.items

                if (items.isNullOrEmpty()) {
                    Result.success(Triple(emptyList(), 0, null))
                } else {
                    val detailSongs = items.map { toSongBundle(it) }
                    val nextStartIndex = when {
                        items.size < limit -> null
                        startIndex == null -> limit
                        else -> startIndex.toInt() + limit
                    }
                    val totalCount = songResponse.totalRecordCount
                    Result.success(Triple(detailSongs, totalCount, nextStartIndex?.toString()))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * No random order is requested: tags become GenreIds and songs come back sorted by name.
     * parentId is unused, and a failure from requestSongPage passes through map unchanged.
     */
    override suspend fun getRandom(parentId: Long, tags: String, pageToken: String?, limit: Int): Result<Pair<List<SongDetail>, String?>> {
        return requestSongPage(tags, pageToken, limit).map { (songs, _, pageToken)->
            return@map Pair(songs, pageToken)
        }
    }

    // Fields requested when loading a single song item
    private val songFields =
        "PrimaryImageAspectRatio,SortName,DateCreated,Genres,SortName,MediaSourceCount,ParentId,UserDataLastPlayedDate,TotalBitrate,AudioInfo"

    // Fields requested when loading album pages
    private val albumFields =
        "PrimaryImageAspectRatio,SortName,DateCreated,Genres,SortName,MediaSourceCount,ParentId,UserDataLastPlayedDate,TotalBitrate,AudioInfo"

    /**
     * Loads albums in genresId, newest ProductionYear first, requesting albumFields. Parameters
     * are added with Ktor's parameter(), which converts values with toString(), so true and the
     * integers are sent as text.
     */
    private suspend fun loadAlbumPage(
        genresId: String,
        cursor: String?,
        pageSize: Int
    ): Result<Triple<List<ShowAlbum>, Int, String?>> =
        try {
            val auth = tokenProvider.prepare()
            val startIndex = cursor?.toIntOrNull() ?: 0
            val httpResponse =
                httpClient.prepareGet(tokenProvider.baseUrl + "/emby/Users/${auth.username}/Items") {
                    parameter("IncludeItemTypes", "MusicAlbum")
                    parameter("Fields", albumFields)
                    parameter("ImageTypeLimit", "1")
                    parameter("EnableImageTypes", "Primary,Backdrop,Thumb")
                    parameter("Recursive", true)
                    parameter("StartIndex", startIndex)
                    parameter("Limit", pageSize)
                    parameter("GenreIds", genresId)
                    parameter("SortOrder", "Descending")
                    parameter("SortBy", "ProductionYear")
                    header("Authorization", tokenProvider.buildAuthHeader(auth))
                }.execute()

            val status = httpResponse.status
            if (status.value !in 200..299) {
                return Result.failure(DriveHttpException(status.value))
            }

            val result = httpResponse.body<EmbyAlbumsResponse>()
            val albums = result.items
            // A null or empty album list returns an empty triple with total 0.
            if (albums != null && albums.isNotEmpty()) {
                val newList = albums.map { toAlbum(it) }
                val nextCursor = if (albums.size < pageSize) {
                    null
                } else {
                    // cursor of offset
                    val nextOffset = if (cursor == null) pageSize else cursor.toInt() + pageSize
                    nextOffset.toString()
                }
                Result.success(
                    Triple(
                        newList,
                        result.totalRecordCount,
                        nextCursor
                    )
                )
            } else {
                Result.success(Triple(emptyList(), 0, null))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }

    /**
     * Reads the item whose id is given in coverUri and reports its user-data favourite flag;
     * missing user data counts as not favourite. artistId is not used, and the list-style
     * parameters go along on a single-item request.
     */
    override suspend fun isFavorite(artistId: Long, coverUri: String): Result<Boolean> {
        return try {
            val auth = tokenProvider.prepare()
            val httpResponse =
                httpClient.prepareGet(tokenProvider.baseUrl + "/emby/Users/${auth.username}/Items/${coverUri}") {
                    parameter("IncludeItemTypes", "Audio")
                    parameter("Fields", songFields)
                    parameter("ImageTypeLimit", "1")
                    parameter("EnableImageTypes", "Primary")
                    parameter("Recursive", true)
                    header("Authorization", tokenProvider.buildAuthHeader(auth))
                }.execute()

            val status = httpResponse.status
            if (status.value !in 200..299) {
                return Result.failure(DriveHttpException(status.value))
            }

            val body = httpResponse.body<SongItem>()
            Result.success(body.userData?.isFavorite == true)

        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Marks the item as a favorite of the signed-in user.
    override suspend fun addFavorite(
        provider: Long,
        relativePath: String,
        modifiedTime: Long
    ): Result<Unit> = try {
        val token = tokenProvider.prepare()
        // relativePath is placed in the FavoriteItems path as the item id; provider and
        // modifiedTime are not sent.
        val urlBuilder = URLBuilder("$serverUrl/emby/Users/${token.username}/FavoriteItems/$relativePath")
        val requestBuilder = HttpRequestBuilder().apply {
            url(urlBuilder.build())
            header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(token))
            method = HttpMethod.Post
        }

        val response = HttpStatement(requestBuilder, httpClient).execute()
        if (response.status.value !in 200..299) {
            // The thrown status error is caught below and returned as a failure.
            throw DriveHttpException(response.status.value)
        }
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    // Removes the item from the signed-in user's favorites.
    override suspend fun removeFavorite(
        provider: Long,
        relativePath: String,
        modifiedTime: Long
    ): Result<Unit> = try {
        val token = tokenProvider.prepare()
        // Removal posts to the same path as addFavorite with /Delete appended.
        val urlBuilder = URLBuilder("$serverUrl/emby/Users/${token.username}/FavoriteItems/$relativePath/Delete")
        val requestBuilder = HttpRequestBuilder().apply {
            url(urlBuilder.build())
            header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(token))
            method = HttpMethod.Post
        }

        val response = HttpStatement(requestBuilder, httpClient).execute()
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Returns a new LocalTabSpec on every call.
     */
    override fun getTabSpec(): SortSpec = LocalTabSpec()
}
