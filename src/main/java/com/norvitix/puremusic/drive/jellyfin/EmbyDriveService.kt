/*
 * Syncs one Jellyfin-type folder with its media server over HTTP. The constructor reads the stored
 * token and login fields from the folder, and prepare() logs in once, writes the fresh token back
 * through the folder store and caches it. Every request path calls prepare() first. scan() walks
 * each music or audiobooks library through numbered stages: artists (1), albums (2), songs (3) and
 * playlists plus favourites (4). Each page is turned into row lists inside a MediaInfoWrapper and
 * handed to the sink, while the shared ScanResult counters are reported after every page. The
 * remaining overrides star and unstar items and edit server playlists, and each wraps its outcome
 * in a Result.
 */
package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.ServerLyrics
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.EmbyAlbumsResponse
import com.norvitix.puremusic.drive.model.EmbyFoldersResponse
import com.norvitix.puremusic.drive.model.JellyfinArtistResponse
import com.norvitix.puremusic.drive.model.JellyfinCreatePlayListRequest
import com.norvitix.puremusic.drive.model.JellyfinPlaylistsResponse
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.PlayListItem
import com.norvitix.puremusic.drive.model.SongItem
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.resources.getString
import com.norvitix.puremusic.media.util.LocalFile
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.favorites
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
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Drive engine for one Jellyfin folder (type 9): logs in with the folder's stored credentials and
 * keeps the session token, scans the server's music libraries (artists, albums, songs, playlists,
 * favourites) into the scan sink, and edits playlists and favourites on the server.
 */
class EmbyDriveService(
    private val client: HttpClient,
    private var folder: Folder,
    private val folderStore: FolderRepository,
) : DriveLoader {

    private var baseUrl: String
    /**
     * Token decoded once at construction. Only its url is read later, for logging in and for
     * building the replacement token; the live token is kept in cachedToken.
     */
    private val token: WebDAVToken

    /**
     * Null until prepare() logs in successfully. From then on, every prepare() call returns this
     * value without another request.
     */
    private var cachedToken: WebDAVToken? = null

    /**
     * Read from the folder's extJson under the keys "username" and "pwd". prepare() dereferences
     * both with !!, so a missing key makes the first login throw.
     */
    private val username: String?
    private var password: String?
    private var libraryId: String? = null

    /**
     * Page size for the artist and album listings. Song pages use their own size of 1000.
     */
    companion object {
        private const val PAGE_SIZE = 500
    }

    /**
     * token must be decoded before baseUrl, because baseUrl is derived from token.url. Malformed
     * tokenJson or extJson makes the constructor throw.
     */
    init {
        val json = Json
        // 初始化 token
        token = json.decodeFromString(folder.tokenJson)

        // 初始化 baseUrl
        val urlObj = Url(token.url)
        baseUrl = if (urlObj.specifiedPort > 0) {
            "${urlObj.protocol.name}://${urlObj.host}:${urlObj.specifiedPort}"
        } else {
            "${urlObj.protocol.name}://${urlObj.host}"
        }

        // 解析 accountJson
        val authObj = json.parseToJsonElement(folder.extJson).jsonObject
        username = authObj["username"]?.jsonPrimitive?.content
        password = authObj["pwd"]?.jsonPrimitive?.content
    }

    /**
     * Song ids mix the server base URL, the drive type and the server item id, so the same item
     * seen through two servers gets distinct ids.
     */
    private fun songId(song: SongItem): Long {
        return MediaItemUtils.hashThreeParts(baseUrl, folder.type, song.itemId)
    }

    /**
     * Album ids use this hash in both places. fetchAlbums passes the server album id, and
     * fetchSongPages passes the song's albumId, so a song links to an album row only when the
     * server supplies that albumId.
     */
    private fun folderIdOf(folderId: String): Long {
        return TrackUtils.computeIdWithIndex(baseUrl, folder.type, folderId)
    }

    /**
     * Stages are 1 artists, 2 albums, 3 songs and 4 playlists. resumeStage and resumeOffset take
     * effect only for the library whose id equals targetFolderId. For example, stage 2 with offset
     * 1000 skips artists, fetches albums from index 1000 and songs from 0. Failures are passed to
     * the sink and rethrown rather than returned as Result.failure.
     */
    override suspend fun scan(reporter: ScanReporter, sink: ScanSink, resumeStage: Long, resumeOffset: Long, targetFolderId: String?): Result<Unit> {
        try {
            // The token's username field holds the user id that prepare() stores from the login
            // response. Calling prepare() here also updates folder before it is read for the
            // headers below.
            val embyToken = prepare()
            val response = client.get("${baseUrl}/Users/${embyToken.username}/Items") {
                for ((key, value) in DriveHeaders.getAppHeaders(folder)) {
                    header(key, value)
                }
            }
            // A non-2xx answer to the top-level listing ends the scan with success and saves
            // nothing. The finally block still flushes the sink.
            if (response.status.value !in 200..299) {
                return Result.success(Unit)
            }
            val response1 = response.body<EmbyFoldersResponse>()
            val libraryDtos = response1.items
            // One counter object is shared by every library and every stage, so the reported
            // artist, album and song counts keep growing across libraries.
            val result = ScanResult(0, 0, 0)
            if (libraryDtos == null || libraryDtos.isEmpty()) return Result.success(Unit)

            // With a target, libraries that come before it in server order are skipped, and the
            // target and every library after it are scanned. For example, with libraries [A, B, C]
            // and target B, B and C are scanned. With no target, all libraries are scanned.
            var targetFound = false
            var favoritesFetched = false
            for (libraryDto in libraryDtos) {
                val type = libraryDto.collectionType
                // Only collections typed "music" or "audiobooks" are scanned. Other libraries are
                // skipped before they can set targetFound.
                if (type != "music" && type != "audiobooks") continue

                if (targetFolderId == null) {
                    targetFound = true
                } else if (targetFolderId == libraryDto.id) {
                    targetFound = true
                } else {
                    if (!targetFound) continue
                }

                val itemId = libraryDto.id

                // The resume position only applies to the library the previous scan stopped in
                var currentStage = 0L
                var currentOffset = 0L
                // Libraries after the target start at stage 0, so every step runs from offset 0.
                if (targetFolderId == libraryDto.id) {
                    currentStage = resumeStage
                    currentOffset = resumeOffset
                }

                // A step runs when the resume stage is at or below its number, but it gets the
                // saved offset only when the stage equals its number. Stage 0 therefore runs all
                // three steps from offset 0.
                if (currentStage <= 1L) {
                    syncArtistPages(itemId, result, reporter, sink, if (currentStage == 1L) currentOffset else 0L)
                }
                if (currentStage <= 2L) {
                    fetchAlbums(itemId, result, 3L, reporter, sink, if (currentStage == 2L) currentOffset else 0L)
                }
                if (currentStage <= 3L) {
                    fetchSongPages(itemId, result, reporter, sink, if (currentStage == 3L) currentOffset else 0L)
                }
                // Records stage 4 at offset 0 for this library, using the same numbering that scan
                // reads back as resumeStage and resumeOffset.
                sink.createFolder(4L, 0L, itemId)

                val playlistEntities = mutableListOf<PlaylistEntity>()
                val songEntities = mutableListOf<SongEntity>()
                // Playlists come from a single request of at most 500 items. There is no paging.
                val playlistItems = fetchLibrary(itemId)
                playlistItems.forEach { playlistItem ->
                    val hashId = HashIdGenerator.buildHashId(
                        baseUrl,
                        9,
                        playlistItem.id
                    )
                    // Instant.parse throws on a date it cannot read, and the outer catch then ends
                    // the whole scan. A missing date falls back to the current time.
                    val createDate = playlistItem.dateCreated?.let {
                        Instant.parse(it).toEpochMilliseconds()
                    } ?: Clock.System.now().toEpochMilliseconds()
                    // The hash id keys the playlist row and each of its entries. The server
                    // playlist id is kept as the remote id.
                    val playlistEntity = PlaylistEntity(
                        hashId,
                        playlistItem.name,
                        playlistItem.id,
                        folder.id,
                        createDate,
                        SortKeys.nameLetter(playlistItem.name),
                        null
                    )
                    playlistEntities.add(playlistEntity)
                    // Playlist entries use songId(), so they are keyed like the song rows and the
                    // favourites entries built below.
                    fetchPlaylistId(playlistItem.id)?.forEach {
                        // Only entries typed "Audio" become rows. A null item list from
                        // fetchPlaylistId adds no entries.
                        if (it.type == "Audio") {
                            songEntities.add(
                                SongEntity(
                                    0L,
                                    hashId,
                                    songId(it),
                                    it.name,
                                    folder.id
                                )
                            )
                        }
                    }
                }

                // Every list starts empty; only the playlist and playlist-song lists are filled
                // below.
                var mediaInfoWrapper = MediaInfoWrapper(
                    emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
                    emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
                )

                // Only the first library that reaches this point requests favourites. Later
                // libraries get null and add no favourite entries, though they still add the
                // favourites playlist row under the same id.
                val songItems = if (favoritesFetched) null else fetchSongList()
                favoritesFetched = true

                // Favourites are kept as a playlist with a fixed id
                val playlistId = -1000L
                // Favourites are fetched with the first scanned library only, so their rows are
                // saved once under that id.
                val playlistEntity = PlaylistEntity(
                    playlistId,
                    getString(Res.string.favorites),
                    "",
                    folder.id,
                    Clock.System.now().toEpochMilliseconds(),
                    "F",
                    null
                )
                // The favourites row has an empty remote id and the sort letter "F". Its creation
                // time is the scan time.
                playlistEntities.add(playlistEntity)
                songItems?.forEach {
                    // As with playlists, only "Audio" items are kept. songId() makes each entry
                    // match the song row saved by fetchSongPages.
                    if (it.type == "Audio") {
                        val songId = songId(it)
                        songEntities.add(
                            SongEntity(
                                0L,
                                playlistId,
                                songId,
                                it.name,
                                folder.id
                            )
                        )
                    }
                }
                val mediaInfoWrapper1 = mediaInfoWrapper.copy(
                    playlistEntities = playlistEntities,
                    songEntities = songEntities
                )
                // One save per library carries all of its playlists, their entries and the
                // favourites entries.
                sink.saveSong(mediaInfoWrapper1)
            }
        } catch (e: Exception) {
            sink.onError(e)
            throw e
        } finally {
            sink.flush()
        }
        return Result.success(Unit)
    }

    // Walks the server's song listing page by page, turns each returned song into local rows
    // (songs, lyrics, formats, artists, genres, images), saves each page and reports progress.
    private suspend fun fetchSongPages(
        parentId: String?,
        scanResult: ScanResult,
        callback: ScanReporter,
        sink: ScanSink,
        startIndex: Long
    ) {
        val prepare = prepare()
        // The song page size is 1000, twice the album and artist page size.
        val pageSize = 1000
        var startIndex = startIndex
        var hasMore = true
        // Empty template. Each page copies it and fills only the song-related lists.
        val zero = MediaInfoWrapper(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList())
        while (hasMore) {
            val urlBuilder = URLBuilder("$baseUrl/Users/${prepare.username}/Items").apply {
                parameters.apply {
                    append("IncludeItemTypes", "Audio")
                    append("Fields", "AudioInfo,ParentId,MediaSources,MediaStreams,PresentationUniqueKey,Genres")
                    append("ImageTypeLimit", "1")
                    append("EnableImageTypes", "Primary")
                    append("Recursive", "true")
                    if (parentId != null) append("ParentId", parentId)
                    append("StartIndex", startIndex.toString())
                    append("Limit", pageSize.toString())
                }
            }

            // Stage 3 is recorded with the offset of the page about to be requested, before the
            // request is made.
            sink.createFolder(3L, startIndex, parentId)
            val resp = client.get(urlBuilder.build()) {
                DriveHeaders.getAppHeaders(folder).forEach { (k, v) -> header(k, v) }
            }
            // Unlike the top-level listing in scan, a failed page throws DriveHttpException, and
            // scan's catch reports it.
            if (resp.status.value !in 200..299)
                throw DriveHttpException(resp.status.value)
            val data = resp.body<JellyfinSongListResponse>()
            val items = data.items
            if (items.isNullOrEmpty()) {
                hasMore = false
            } else {
                // With a limit of 1000, a page of 995 items triggers another request and a page of
                // 989 ends the loop. startIndex advances by the actual count, so the next request
                // continues right after the last item.
                hasMore = items.size >= pageSize - 10 // a page within 10 items of the limit counts as full
                startIndex += items.size
                val songs = ArrayList<Song>(items.size)
                val lyrics = mutableListOf<ServerLyrics>()
                val serverAudioFormats = mutableListOf<ServerAudioFormat>()
                val artistImages = mutableListOf<ArtistImage>()
                val mutableList = mutableListOf<SongArtistCrossRef>()
                val crossRefs = mutableListOf<SongGenreCrossRef>()
                val genres = mutableListOf<GenreEntity>()
                for (dto in items) {
                    val songId = songId(dto)
                    // The stream URL points at the server's download endpoint for the item, with
                    // the folder id passed as sourceId.
                    val streamUrl = "$baseUrl/Items/${dto.itemId}/Download?sourceId=${folder.id}"
                    // The "jellyfin" fallback is used only when the album id is also missing. It
                    // then becomes the hash input for the album link.
                    val albumName = dto.album?.takeIf { it.isNotEmpty() } ?: "jellyfin"
                    val artists = dto.artistItems.orEmpty()
                    // Artist links keep the server's artist order in position i. Their ids go
                    // through parseRemoteId, the same hash syncArtistPages uses for artist rows.
                    val currentMutableList = if (artists.isNotEmpty()) {
                        val list = ArrayList<SongArtistCrossRef>(artists.size)
                        for (i in artists.indices) {
                            val artistItem = artists[i]
                            list.add(
                                SongArtistCrossRef(songId, parseRemoteId(artistItem.id), i)
                            )
                        }
                        list
                    } else null

                    // The path is resolved in this order: the item path, then the first media
                    // source's path, then name plus that source's container, then name plus the
                    // item container, else "". For example, no paths, a source container "flac"
                    // and the name "Intro" give "Intro.flac".
                    val filePath = dto.path?.takeIf { it.isNotEmpty() } ?: run {
                        val mediaSources = dto.mediaSources
                        if (mediaSources != null && mediaSources.isNotEmpty()) {
                            val mediaSource = mediaSources.first()
                            mediaSource.path ?: "${dto.name}.${mediaSource.container}"
                        } else {
                            dto.container?.takeIf { it.isNotEmpty() }?.let { "${dto.name}.${it}" } ?: ""
                        }
                    }

                    val song = Song(
                        songId,
                        dto.name,
                        dto.indexNumber,
                        0,
                        dto.runTimeTicks / 10000L,
                        streamUrl,
                        PathUtils.withLeadingSlash(filePath),
                        0L,
                        folderIdOf(dto.albumId ?: albumName),
                        "",
                        0L,
                        9,
                        folder.id,
                        0L,
                        SortKeys.nameLetter(dto.name),
                        MediaItemUtils.atLeastOne(dto.parentIndexNumber),
                        dto.itemId,
                        PathUtils.trimToSegment(filePath, "/")
                    )
                    songs.add(song)
                    currentMutableList?.let {
                        mutableList.addAll(it)
                    }

                    // Genre ids are hashed from the genre name alone, so the same name yields the
                    // same id on every song and every server. The list may hold the same genre
                    // more than once per page.
                    dto.genres?.forEach {
                        val genreEntity = GenreEntity(IdHasher.hashToLong(it), it, SortKeys.nameLetter(it))
                        crossRefs.add(SongGenreCrossRef(song.id, genreEntity.id))
                        genres.add(genreEntity)
                    }

                    // Only the first media source's streams are read. An lrc subtitle stream with
                    // a path becomes a lyrics URL, and each audio stream becomes a format row.
                    dto.mediaSources?.firstOrNull()?.mediaStreams?.forEach {
                        if (it.type == "Subtitle" && it.codec == "lrc" && !it.path.isNullOrEmpty()) {
                            lyrics.add(
                                ServerLyrics(
                                    song.id,
                                    folder.id,
                                    "$baseUrl/Items/${dto.itemId}/${dto.presentationUniqueKey}/Subtitles/${it.index}/Stream.lrc",
                                    0L
                                )
                            )
                        } else if (it.type == "Audio") {
                            serverAudioFormats.add(
                                ServerAudioFormat(
                                    song.id,
                                    folder.id,
                                    it.bitRate.toString(),
                                    it.sampleRate.toString(),
                                    it.codec ?: ""
                                )
                            )
                        }
                    }

                    // The song cover is stored as an ArtistImage keyed by the song id in text
                    // form. Its URL has no /emby prefix, unlike the album and artist covers.
                    if (dto.imageTags?.primary != null) {
                        artistImages.add(
                            ArtistImage(
                                song.id.toString(),
                                folder.id,
                                "${baseUrl}/Items/${dto.itemId}/Images/Primary?tag=${dto.imageTags?.primary}"
                            )
                        )
                    }
                }

                // One save per non-empty page carries songs, lyrics, formats, covers, artist
                // links, genres and genre links together.
                sink.saveSong(
                    zero.copy(
                        songs = songs,
                        serverLyricss = lyrics,
                        audioFormats = serverAudioFormats,
                        serverDriveMetadataSongCovers = artistImages,
                        songArtistCrossRefs = mutableList,
                        genres = genres,
                        songGenreCrossRefs = crossRefs
                    )
                )
            }
            // The count grows after every request, with an empty page adding 0, and progress is
            // reported on every loop, including the last one.
            scanResult.songCount += items?.size ?: 0
            callback.reportScanResult(scanResult)
        }
    }

    /**
     * scan passes the library id as displayArtistId. The two URL branches below differ only in
     * whether ParentId is added.
     */
    private suspend fun fetchAlbums(
        displayArtistId: String?,
        result: ScanResult,
        scanTime: Long,
        reporter: ScanReporter,
        sink: ScanSink,
        startIndex: Long,
    ) {
        val auth = prepare()
        /** 每页拉取的专辑数量 */
        val pageSize = PAGE_SIZE
        var shouldFetch = true

        /** 相对位置 */
        var offset = startIndex

        val wrapper = MediaInfoWrapper(
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
        )

        while (shouldFetch) {
            // Stage 2 is recorded with the offset of the page about to be requested.
            sink.createFolder(2L, offset, displayArtistId)

            val query = if (displayArtistId != null) {
                URLBuilder("$baseUrl/Users/${auth.username}/Items").also {
                    it.parameters.append("IncludeItemTypes", "MusicAlbum")
                    it.parameters.append("Fields", "BasicSyncInfo,CanDelete,Container,PrimaryImageAspectRatio,Prefix")
                    it.parameters.append("StartIndex", offset.toString())
                    it.parameters.append("Limit", pageSize.toString())
                    it.parameters.append("Recursive", "true")
                    it.parameters.append("ParentId", displayArtistId)
                }.build()
            } else {
                URLBuilder("$baseUrl/Users/${auth.username}/Items").also {
                    it.parameters.append("IncludeItemTypes", "MusicAlbum")
                    it.parameters.append("Fields", "BasicSyncInfo,CanDelete,Container,PrimaryImageAspectRatio,Prefix")
                    it.parameters.append("StartIndex", offset.toString())
                    it.parameters.append("Limit", pageSize.toString())
                    it.parameters.append("Recursive", "true")
                }.build()
            }

            // The request is built by hand and executed through HttpStatement. A non-success
            // status throws DriveHttpException.
            val request = HttpRequestBuilder()
            request.url(query)
            DriveHeaders.getAppHeaders(folder).forEach { (k, v) -> request.header(k, v) }
            request.method = HttpMethod.Get
            val response = HttpStatement(request, client).execute()
            if (!response.status.isSuccess()) {
                throw DriveHttpException(response.status.value)
            }

            val emby = response.body<EmbyAlbumsResponse>()
            val items = emby.items
            if (!items.isNullOrEmpty()) {
                val albums = mutableListOf<AlbumEntity>()
                val artists = mutableListOf<ArtistEntity>()
                val coverUrls = mutableListOf<ArtistImage>()
                val albumArtistRefs = mutableListOf<AlbumArtistCrossRef>()
                items.forEach {
                    // The same hash that songs use for their album link, so songs whose albumId
                    // equals this album's server id attach to this row.
                    val albumId = folderIdOf(it.id)
                    val name = it.name
                    val albumEntity = AlbumEntity(
                        albumId,
                        0,
                        0,
                        name,
                        SortKeys.nameLetter(name),
                        it.id,
                    )
                    albums.add(albumEntity)
                    // 1:N 把这张专辑的所有 AlbumArtists 都关联进来
                    it.albumArtists?.forEachIndexed { idx, a ->
                        val artistEntity = ArtistEntity(
                            parseRemoteId(a.id),
                            a.name,
                            SortKeys.nameLetter(a.name),
                            a.id,
                        )
                        artists.add(artistEntity)
                        albumArtistRefs.add(
                            AlbumArtistCrossRef(albumEntity.id, artistEntity.id, idx)
                        )
                    }
                    // 优先 ImageTags.Primary；回退 PrimaryImageTag + PrimaryImageItemId
                    val primaryTag = it.imageTags?.primary
                    // The album's own Primary tag is preferred. Otherwise the fallback tag is used
                    // with the item id it names. With neither tag, the album gets no cover row.
                    if (!primaryTag.isNullOrEmpty()) {
                        val url = "$baseUrl/emby/Items/${it.id}/Images/Primary?tag=${primaryTag}"
                        coverUrls.add(ArtistImage(albumId.toString(), folder.id, url))
                    } else if (!it.primaryImageTag.isNullOrEmpty()) {
                        val url = "$baseUrl/emby/Items/${it.primaryImageItemId}/Images/Primary?tag=${it.primaryImageTag}"
                        coverUrls.add(ArtistImage(albumId.toString(), folder.id, url))
                    }
                }

                val currentWrapper = wrapper.copy(
                    albums = albums,
                    artists = artists,
                    serverAlbumCovers = coverUrls,
                    albumArtistRefs = albumArtistRefs
                )
                sink.saveSong(currentWrapper)

                val pageSizeActual = items.size
                // With the page size of 500, a page of 490 or more triggers another request. For
                // example, 495 continues and 489 stops.
                shouldFetch = pageSizeActual >= pageSize - 10
                offset += pageSizeActual
            } else {
                shouldFetch = false
            }

            val albumPageCountFetch = items?.size ?: 0
            result.albumCount += albumPageCountFetch
            reporter.reportScanResult(result)
        }
    }

    /**
     * The artist id is derived from the server URL, the drive type and the remote id together,
     * so the same remote id on different servers maps to different local ids.
     */
    private fun parseRemoteId(remoteId: String): Long {
        return ArtistNameParser.computeIdWithIndex(baseUrl, folder.type, remoteId)
    }

    /**
     * Artists come from the server's top-level Artists endpoint, filtered by ParentId when a
     * library id is given, and are paged by PAGE_SIZE.
     */
    private suspend fun syncArtistPages(
        parentId: String?,
        result: ScanResult,
        reporter: ScanReporter,
        sink: ScanSink,
        startIndex: Long,
    ) {
        var index = startIndex
        var hasMore = true

        val extra = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )

        while (hasMore) {
            val url = URLBuilder("${baseUrl}/Artists").apply {
                with(parameters) {
                    append(
                        "Fields",
                        "PrimaryImageAspectRatio,SortName,BasicSyncInfo",
                    )
                    append("StartIndex", index.toString())
                    append("ImageTypeLimit", "1")
                    append(
                        "EnableImageTypes",
                        "Primary,Backdrop,Banner,Thumb",
                    )
                    append("Limit", PAGE_SIZE.toString())
                    append("Recursive", "true")
                    if (parentId != null) {
                        append("ParentId", parentId)
                    }
                }
            }.build()

            // Stage 1 is recorded with the offset of the page about to be requested.
            sink.createFolder(1, index, parentId)

            val request = HttpRequestBuilder()
            request.url(url)
            DriveHeaders.getAppHeaders(folder).forEach { (name, value) -> request.header(name, value) }
            request.method = HttpMethod.Get
            val response = HttpStatement(request, client).execute()
            if (response.status.value !in 200..299) {
                throw DriveHttpException(response.status.value)
            }
            val page: JellyfinArtistResponse = response.body()

            val items = page.items
            if (!items.isNullOrEmpty()) {
                val artists = ArrayList<ArtistEntity>(items.size)
                val covers = ArrayList<ArtistImage>()
                items.forEach { dto ->
                    val name = dto.name
                    artists.add(
                        ArtistEntity(
                            parseRemoteId(dto.id),
                            name,
                            SortKeys.nameLetter(name),
                            dto.id,
                        )
                    )
                    // Artist covers are keyed by the artist's name, not by its id, and only
                    // artists with a Primary tag get one.
                    val tag = dto.imageTags?.primary
                    if (!tag.isNullOrEmpty()) {
                        val imageUrl =
                            "${baseUrl}/emby/Items/${dto.id}/Images/Primary?tag=$tag"
                        covers.add(
                            ArtistImage(
                                name,
                                folder.id,
                                imageUrl,
                            )
                        )
                    }
                }
                sink.saveSong(extra.copy(artists = artists, serverArtistCovers = covers))
                // The same near-full rule as albums: 490 or more items on a 500 page means another
                // request.
                hasMore = items.size >= PAGE_SIZE - 10
                index += items.size
            } else {
                hasMore = false
            }

            result.artistCount += (items?.size ?: 0)
            reporter.reportScanResult(result)
        }
    }

    /**
     * Lists playlists under the given parent in one request of at most 500. A non-2xx status
     * throws DriveHttpException.
     */
    private suspend fun fetchLibrary(parentId: String?): List<PlayListItem> {
        val token = prepare()
        val streamUrl = URLBuilder("$baseUrl/Users/${token.username}/Items").apply {
            parameters.append("IncludeItemTypes", "Playlist")
            parameters.append("Fields", "PrimaryImageAspectRatio,SortName,CanDelete,DateCreated")
            parameters.append("StartIndex", "0")
            parameters.append("Limit", "500")
            parameters.append("Recursive", "true")
            if (parentId != null) {
                parameters.append("ParentId", parentId)
            }
        }.build()

        val response = client.prepareGet {
            url(streamUrl)
            for ((key, value) in DriveHeaders.getAppHeaders(folder)) {
                header(key, value)
            }
        }.execute()
        if (response.status.value !in 200 until 300) {
            throw DriveHttpException(response.status.value)
        }
        return response.body<JellyfinPlaylistsResponse>().items
    }

    /**
     * Returns a playlist's entries for the logged-in user. Each item carries the playlistItemId
     * that removeSongFromPlaylist needs, and a null list means the server sent no items.
     */
    private suspend fun fetchPlaylistId(playlistId: String): List<SongItem>? {
        val token = prepare()
        val streamUrl = URLBuilder("$baseUrl/Playlists/$playlistId/Items").apply {
            parameters.append("Fields", "PrimaryImageAspectRatio")
            parameters.append("EnableImageTypes", "Primary,Backdrop,Banner,Thumb")
            parameters.append("UserId", token.username)
        }.build()

        val response = client.prepareGet {
            url(streamUrl)
            for ((key, value) in DriveHeaders.getAppHeaders(folder)) {
                header(key, value)
            }
        }.execute()
        if (response.status.value !in 200 until 300) {
            throw DriveHttpException(response.status.value)
        }
        return response.body<JellyfinSongListResponse>().items
    }

    // Lists the songs the user has marked as favourite.
    private suspend fun fetchSongList(): List<SongItem>? {
        val t = prepare()
        val url = URLBuilder("$baseUrl/Users/${t.username}/Items").apply {
            parameters.append("IncludeItemTypes", "Audio")
            parameters.append("Fields", "PrimaryImageAspectRatio,SortName,CanDelete")
            parameters.append("StartIndex", "0")
            // The query asks for favourite songs starting at index 0, capped at 500, searched
            // recursively.
            parameters.append("Limit", "500")
            parameters.append("Recursive", "true")
            parameters.append("Filters", "IsFavorite")
        }.build()
        val response = client.get {
            url(url)
            DriveHeaders.getAppHeaders(folder).forEach { (key, value) -> header(key, value) }
            method = HttpMethod.Get
        }
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        return response.body<JellyfinSongListResponse>().items
    }

    // Logs in once and stores the new token in the folder record.
    override suspend fun prepare(): WebDAVToken {
        val t = cachedToken
        if (t != null) return t
        val loginResult = JellyfinDriveProvider.login(
            client, username!!, password!!, token.url,
            PlatformUtils.getDeviceName(),
            PlatformUtils.getDeviceId()
        )
        if (loginResult.isFailure) return cachedToken!!
        val loginResponse = loginResult.getOrNull()!!

        val newToken = WebDAVToken(
            token.url,
            loginResponse.user.id,
            loginResponse.accessToken
        )
        val json = Json
        // folder is replaced here, so code that reads folder after prepare() returns, such as the
        // header lookups, sees the new token JSON.
        folder = folder.copy(
            tokenJson = json.encodeToString(WebDAVToken.serializer(), newToken)
        )
        folderStore.setFolderPath(folder)
        cachedToken = newToken
        return newToken
    }

    /**
     * Marks the item as a favourite by POSTing to the user's FavoriteItems endpoint.
     */
    override suspend fun star(id: String): Result<String> {
        return try {
            val t = prepare()
            val url = URLBuilder("$baseUrl/Users/${t.username}/FavoriteItems/$id").build()
            val response = client.post {
                url(url)
                // The first prepare() call has cached the token, so this second call returns the
                // same token without logging in again.
                DriveHeaders.getAppHeadersFromToken(prepare()).forEach { (key, value) -> header(key, value) }
                method = HttpMethod.Post
            }
            if (response.status.value in 200..299) Result.success("")
            else Result.failure(DriveHttpException(response.status.value))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Favourite removal is sent as a POST to the item's Delete sub-path, not as an HTTP DELETE.
     */
    override suspend fun unstar(itemId: String): Result<String> {
        return try {
            val token = prepare()
            val response = client.post {
                url("$baseUrl/Users/${token.username}/FavoriteItems/$itemId/Delete")

                // The headers are taken from a freshly fetched token.
                DriveHeaders.getAppHeadersFromToken(prepare()).forEach { header(it.key, it.value) }
            }

            if (response.status.value in 200..299) {
                Result.success("")
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Creates a private playlist owned by the logged-in user. The JSON body carries IsPublic
     * false, the name and the user id.
     */
    override suspend fun createPlaylist(name: String): Result<DriveApi.PlaylistCreateResult> {
        return try {
            val token = prepare()
            val response = client.post {
                url("$baseUrl/Playlists")
                DriveHeaders.getAppHeadersFromToken(prepare()).forEach { header(it.key, it.value) }
                contentType(ContentType.Application.Json)
                setBody(
                    Json.encodeToString(
                        JellyfinCreatePlayListRequest.serializer(),
                        JellyfinCreatePlayListRequest(
                            IsPublic = false,
                            Name = name,
                            UserId = token.username
                        )
                    )
                )
            }

            if (response.status.value in 200..299) {
                // The response is read as a playlist item only for its id.
                val playlist = response.body<PlayListItem>()
                // Hashed like the playlists of a scan (server URL, type 9, playlist id), so the new
                // playlist gets the id the next scan gives it.
                val playlistHashId = HashIdGenerator.buildHashId(baseUrl, 9, playlist.id)
                Result.success(DriveApi.PlaylistCreateResult(playlist.id, playlistHashId))
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Adds the song to the playlist; any 2xx status counts as success.
    override suspend fun createPlaylist(songId: String, playlistId: String): Result<String> {
        return try {
            val prepare = prepare()
            val url = baseUrl + "/Playlists/" + playlistId + "/Items?Ids=" + songId + "&UserId=" + prepare.username
            val response = client.post(URLBuilder(url).build()) {
                DriveHeaders.getAppHeadersFromToken(prepare()).forEach { (key, value) ->
                    header(key, value)
                }
            }
            if (response.status.value in 200..299) {
                Result.success("")
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Deletes the playlist as a server item through HTTP DELETE. Here prepare() runs only inside
     * the header block.
     */
    override suspend fun deletePlaylist(itemId: String): Result<String> {
        return try {
            val url = baseUrl + "/Items/" + itemId
            val response = client.delete(URLBuilder(url).build()) {
                DriveHeaders.getAppHeadersFromToken(prepare()).forEach { (key, value) ->
                    header(key, value)
                }
            }
            if (response.status.value in 200..299) {
                Result.success("")
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Renames the playlist by posting its new name to the user's item, as the Jellyfin web client does.
    override suspend fun renamePlaylist(id: String, newName: String): Result<String> {
        return try {
            val token = prepare()
            val response = client.post("$baseUrl/Users/${token.username}/Items/$id") {
                DriveHeaders.getAppHeadersFromToken(token).forEach { (key, value) -> header(key, value) }
                contentType(ContentType.Application.Json)
                setBody(Json.encodeToString(mapOf("Name" to newName, "ForcedSortName" to newName)))
            }
            if (response.status.value in 200..299) Result.success("")
            else Result.failure(DriveHttpException(response.status.value))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private var accessToken: String? = null

    /**
     * Returns success without contacting the server.
     */
    override suspend fun checkLogin(): Result<String> {
        return Result.success("")
    }

    /**
     * The server removes entries by entry id, not by song id, so the playlist is fetched first to
     * find the entry. If the song appears twice, the last match wins. If no entry matches, the
     * exception thrown below is caught and returned as Result.failure.
     */
    override suspend fun removeSongFromPlaylist(
        playlistId: String,
        itemId: String
    ): Result<String> {
        return try {
            val items = fetchPlaylistId(playlistId)
            var playlistItemId: String? = null
            items?.forEach {
                if (it.itemId == itemId) {
                    playlistItemId = it.playlistItemId
                }
            }
            if (playlistItemId == null) {
                throw IllegalStateException("PlaylistItemId not found")
            }
            // EntryIds is passed in the URL text that URLBuilder parses, and the removal is sent
            // as an HTTP DELETE.
            val urlBuilder = URLBuilder("$baseUrl/Playlists/$playlistId/Items?EntryIds=$playlistItemId")
            val response = client.delete {
                url(urlBuilder.build())
                DriveHeaders.getAppHeadersFromToken(prepare()).forEach { (key, value) ->
                    header(key, value)
                }
            }
            if (response.status.value in 200..299) {
                Result.success("")
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns null without making any request. The upload methods below likewise do nothing.
     */
    override suspend fun addSongToPlaylist(song: Song, file: LocalFile): String? {
        return null
    }

    override suspend fun uploadFile(parentId: String, name: String, size: Float) {
    }

    override suspend fun uploadFileChunk(parentId: String, name: String, size: Float, offset: Long) {
    }

    override suspend fun resumeFileChunk(parentId: String, name: String, size: Float, offset: Long) {
    }

    override suspend fun uploadFileRange(parentId: String, name: String, size: Float, check: Boolean, offset: Long) {
    }

    override suspend fun resumeFileRange(parentId: String, name: String, size: Float, check: Boolean, offset: Long) {
    }
}
