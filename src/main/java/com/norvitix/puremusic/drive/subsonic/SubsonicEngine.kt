/*
 * Mirrors a Subsonic server's library into a local store and forwards playlist, star and playback
 * calls to the server's REST endpoints. scan runs the song, album and artist steps in that order.
 * Each step pages through search3 with an empty query, turns each page into a MediaInfoWrapper and
 * hands it to the ScanSink; after that, scan fetches starred songs and playlists. Every request
 * URL is built from baseUrl, which comes from the folder's token, plus an auth query built fresh
 * for that request. Local ids for songs, albums, artists and playlists are computed from baseUrl,
 * folder.type and the server id, so records written by different steps refer to each other through
 * the same ids. The sync steps throw on failure, while the playlist and star methods wrap failures
 * in a Result.
 */
package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.CreatePlaylistResponse
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.PlayListsResponse
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.StarResponse
import com.norvitix.puremusic.drive.model.SubsonicAlbum
import com.norvitix.puremusic.drive.model.SubsonicArtist
import com.norvitix.puremusic.drive.model.SubsonicPlaylist
import com.norvitix.puremusic.drive.model.SubsonicSearchListResponse
import com.norvitix.puremusic.drive.model.SubsonicSong
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.LocalFile
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.favorites
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.ArtistSplitter
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SortKeys
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.prepareGet
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json

/**
 * Subsonic implementation of [DriveApi]. Playback is reported to the server through the
 * scrobble endpoint; requests are signed through [SubsonicSigner].
 */
open class SubsonicEngine(
    private val client: HttpClient,
    private val folder: Folder
) : DriveApi {

    companion object {
        private const val PAGE_SIZE = 500

        // Keeps scheme, host, an explicit port and the path without a trailing slash
        fun normalizeServerUrl(raw: String): String {
            // Ktor reports specifiedPort as 0 when the raw string names no port, so a port is kept
            // only when it was written out, even a scheme default such as 443. Query, fragment and
            // user info are not carried into the result.
            val parsed = Url(raw)
            val base = if (parsed.specifiedPort > 0) {
                "${parsed.protocol.name}://${parsed.host}:${parsed.specifiedPort}"
            } else {
                "${parsed.protocol.name}://${parsed.host}"
            }
            val path = parsed.encodedPath
            // A blank path, or a path of just "/", falls through to the bare scheme and host.
            if (path.isNotEmpty() && !path.isBlank()) {
                // Only one trailing slash is dropped: a path of "/sub/" gives base + "/sub", and
                // "/a//" gives base + "/a/".
                return base + if (path.endsWith("/")) path.dropLast(1) else path
            }
            return base
        }
    

        private const val TAG = "SubsonicEngine"
    }

    /**
     * Every paging loop sizes its requests and its end-of-list test from this value. With the
     * default of 500, a songs or albums page must hold more than 480 items, and an artists page
     * more than 490, before another page is fetched.
     */
    open val pageSize: Int get() = PAGE_SIZE

    /**
     * Decoded once, when the engine is constructed; decodeFromString throws on malformed JSON, so
     * a bad tokenJson makes construction fail. The server address comes from the token's url, not
     * from the folder itself.
     */
    val token = Json.decodeFromString(WebDAVToken.serializer(), folder.tokenJson)
    val baseUrl = normalizeServerUrl(token.url)

    /**
     * Read-only aliases that return the same values as baseUrl and token.
     */
    val baseUrl1: String get() = baseUrl
    val token1: WebDAVToken get() = token

    /** Search3 for songs with pagination */
    open suspend fun searchSongs(offset: Long, count: Int): List<SubsonicSong> {
        // The auth query is built anew for every request, and nothing is cached between calls.
        val auth = SubsonicSigner.buildAuthQuery(token)
        // Album and artist counts are 0, so the response carries only the requested slice of
        // songs.
        val url = "$baseUrl/rest/search3?query=&songCount=$count&songOffset=$offset" +
                "&albumCount=0&artistCount=0&$auth"
        val response = client.prepareRequest { url(url); method = HttpMethod.Get }.execute()
        // A non-2xx status throws DriveHttpException, which ends the song step and, through scan,
        // the whole scan.
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        val body = response.body<SubsonicSearchListResponse>().subsonicResponse
        val searchResult = body?.searchResult3
        val songs = searchResult?.songs
        // A reply with a status other than "ok" throws IllegalStateException through error(),
        // carrying the status, code and message. A missing body or a missing song list returns an
        // empty list, which syncSongs reads as the last page because 0 is below its threshold.
        if (body == null || body.status != "ok" || songs == null) {
            if (body != null && body.status != "ok") {
                error("${body.status} ${body.error?.code} ${body.error?.message}")
            }
            return emptyList()
        }
        return songs
    }

    /** Search3 for albums with pagination */
    open suspend fun searchAlbums(offset: Long, count: Int): List<SubsonicAlbum> {
        val auth = SubsonicSigner.buildAuthQuery(token)
        // Mirrors searchSongs with the album slice: song and artist counts are 0 and the offset
        // applies to albums.
        val url = "$baseUrl/rest/search3?query=&songCount=0&albumCount=$count" +
                "&artistCount=0&albumOffset=$offset&$auth"
        val response = client.prepareRequest { url(url); method = HttpMethod.Get }.execute()
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        val body = response.body<SubsonicSearchListResponse>().subsonicResponse
        val searchResult = body?.searchResult3
        val albums = searchResult?.albums
        // The same rules as searchSongs apply: a status other than "ok" throws, and a missing body
        // or album list yields an empty list that ends syncAlbums.
        if (body == null || body.status != "ok" || albums == null) {
            if (body != null && body.status != "ok") {
                error("${body.status} ${body.error?.code} ${body.error?.message}")
            }
            return emptyList()
        }
        return albums
    }

    override suspend fun scan(
        reporter: ScanReporter,
        sink: ScanSink,
        fromTime: Long,
        toTime: Long,
        folderId: String?
    ): Result<Unit> {
        // fromTime serves as the step number and toTime as the offset to resume from. Songs are
        // step 3, albums 2, artists 1, and starred songs and playlists 4. With fromTime 2 and
        // toTime 1000, songs are skipped, albums resume at offset 1000, artists start at 0, and
        // then starred songs and playlists follow.
        try {
            // One ScanResult is shared by all three steps, so the counts add up across them and
            // each report shows the running totals.
            val result = ScanResult(songCount = 0, albumCount = 0, artistCount = 0)
            syncSongs(fromTime, toTime, reporter, sink, result)
            syncAlbums(fromTime, toTime, reporter, sink, result)
            syncArtists(fromTime, toTime, reporter, sink, result)
            // The folder, starred and playlist steps are skipped once fromTime exceeds 4 or the scan was cancelled
            if (!(fromTime > 4L || reporter.isCancelled())) {
                // Step 4 goes to the sink the same way the paging loops pass 3, 2 and 1, just
                // before starred songs and playlists are fetched.
                sink.createFolder(4L, 0L, null)
                syncStarred(sink)
                syncPlaylists(sink)
            }
            // Reached on the success path also when cancellation cut the loops short, so whatever
            // pages were saved are still flushed.
            sink.flush()
            return Result.success(Unit)
        } catch (e: Exception) {
            // The sink learns of the error and the exception is rethrown, so scan never returns
            // Result.failure and callers must catch.
            sink.onError(e)
            throw e
        } finally {
            // finish runs on both paths; when failing, it runs after onError.
            sink.finish()
        }
    }

    private suspend fun syncSongs(
        syncType: Long,
        offset: Long,
        reporter: ScanReporter,
        sink: ScanSink,
        result: ScanResult
    ) {
        // A template of 15 empty lists; each page copies it and fills only the song-related
        // fields, leaving the others empty.
        val wrapper = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )
        // The loop runs for step values of 3 and below, so a scan resumed at albums or later skips
        // songs entirely.
        val shouldSyncSongs = syncType <= 3

        // Resume from offset if syncType is 3 (Songs)
        val startOffset = if (syncType == 3L) offset else 0L
        var currentOffset = startOffset

        val allSongs = mutableListOf<Song>()
        while (shouldSyncSongs && !reporter.isCancelled()) {
            // Before each request the sink receives step 3 and the offset about to be fetched.
            sink.createFolder(3, currentOffset, null)

            val limit = pageSize
            val songs = searchSongs(currentOffset, limit)

            val songItems = mutableListOf<Song>()
            val formatItems = mutableListOf<ServerAudioFormat>()
            val songArtistRefs = mutableListOf<SongArtistCrossRef>()
            val songGenreRefs = mutableListOf<SongGenreCrossRef>()
            val genres = mutableListOf<GenreEntity>()

            // Each server song yields one Song, plus optional artist, format and genre records
            // that all point at the same local song id.
            songs.forEach { item ->
                val songId = songId(item)

                // Construct streaming URL for audio files
                val mediaUri = "$baseUrl/rest/stream.view?id=${item.id}&sourceId=${folder.id}"

                val createdAt = item.created?.let {
                    // Instant.parse throws on a malformed timestamp and nothing here catches it,
                    // so the exception leaves syncSongs and scan. A missing created value falls
                    // back to the current time instead.
                    Instant.parse(it).toEpochMilliseconds()
                } ?: Clock.System.now().toEpochMilliseconds()
                // This value serves only as the fallback for songAlbum below.
                val artistName = "unknown"

                // The same helper and inputs build album ids in syncAlbums, so a song's albumId
                // equals the id of the AlbumEntity built from the album with that server id. Songs
                // without an albumId all use "unknown" and so share one album id.
                val albumId = TrackUtils.computeIdWithIndex(baseUrl, folder.type, item.albumId ?: "unknown")
                val songAlbum = item.album ?: artistName

                // Get discNumber from API
                val discNumber = item.discNumber

                // Derive path from the API response or construct from filename
                val songPath = when {
                    // The path is taken when present. Otherwise the title and suffix are joined,
                    // so title "Intro" with suffix "flac" gives "Intro.flac", which
                    // withLeadingSlash below turns into "/Intro.flac". Otherwise the path is
                    // empty.
                    !item.path.isNullOrEmpty() -> item.path
                    !item.suffix.isNullOrEmpty() -> "${item.title}.${item.suffix}"
                    else -> ""
                }

                // extendId keeps the server id, which the playlist and star calls send back to the
                // server.
                val songItem = Song(
                    id = songId,
                    title = item.title,
                    trackNumber = item.track,
                    year = item.year,
                    duration = item.duration * 1000L,  // Convert seconds to milliseconds
                    url = mediaUri,
                    path = PathUtils.withLeadingSlash(songPath),
                    dateAdded = createdAt,
                    dateModified = createdAt,
                    sourceType = folder.type,
                    size = item.size,
                    titleLetter = SortKeys.nameLetter(item.title),
                    albumId = albumId,
                    composer = null,
                    discNumber = discNumber,
                    sourceId = folder.id,
                    extendId = item.id,  // Store Subsonic song ID
                    parentPath = PathUtils.trimToSegment(songPath, "/")
                )

                // Link the song to its artist when the server reports an artist id
                item.artistId?.let { artistIdVal ->
                    val artistId = fileId(artistIdVal)
                    // Only the single artistId reported for the song is linked, at position 0.
                    // fileId gives the same id that syncArtists gives the ArtistEntity for that
                    // server id.
                    songArtistRefs.add(SongArtistCrossRef(songItem.id, artistId, 0))
                }

                // A format record is written only when the bit rate is positive. Bit rate and
                // sample rate are stored as strings, and the mime type as "" when absent.
                if (item.bitRate > 0) {
                    formatItems.add(
                        ServerAudioFormat(
                            id = songItem.id,
                            sourceId = songItem.sourceId,
                            bitRate = item.bitRate.toString(),
                            sampleRate = item.samplingRate.toString(),
                            mimeType = item.contentType ?: ""
                        )
                    )
                }

                // Link genres reported by the API
                item.genre?.let { genreName ->
                    if (genreName.isNotEmpty()) {
                        // The genre string, the song id and the two lists go to
                        // ArtistSplitter.addArtistNames, which appends to songGenreRefs and
                        // genres.
                        ArtistSplitter.addArtistNames(genreName, songItem.id, songGenreRefs, genres)
                    }
                }

                songItems.add(songItem)
                allSongs.add(songItem)
            }

            // One saveSong call per page, so the sink receives the library page by page rather
            // than all at once.
            sink.saveSong(
                wrapper.copy(
                    songs = songItems,
                    audioFormats = formatItems,
                    songArtistCrossRefs = songArtistRefs,
                    genres = genres,
                    songGenreCrossRefs = songGenreRefs
                )
            )

            // With a page size of 500, a page of 481 songs asks for another page, while 480 or
            // fewer, including an empty reply, ends the step.
            val hasMore = songItems.size > pageSize - 20 // Threshold for end of list
            // The page is counted and reported before the loop can break, so the last page is
            // included in the totals.
            result.songCount += songItems.size
            reporter.reportScanResult(result)

            // The offset moves by the number of songs received, so the next search3 starts right
            // after them; for example, 0 becomes 481 after a page of 481.
            currentOffset += songItems.size
            if (!hasMore) break
        }
    }

    private suspend fun syncAlbums(
        syncType: Long,
        offset: Long,
        reporter: ScanReporter,
        sink: ScanSink,
        result: ScanResult
    ) {
        val wrapper = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )

        // Resume from offset if syncType is 2 (Albums)
        val startOffset = if (syncType == 2L) {
            // The offset is resumed only when the scan restarts at the album step; otherwise
            // albums are read from the start.
            offset
        } else {
            0L
        }

        // Runs for step values of 2 and below, so a scan that included songs always fetches albums
        // from offset 0.
        val shouldSyncAlbums = syncType <= 2

        var currentOffset = startOffset

        while (shouldSyncAlbums && !reporter.isCancelled()) {
            // Before each request the sink receives step 2 and the offset about to be fetched.
            sink.createFolder(2, currentOffset, null)

            val limit = pageSize
            val response = searchAlbums(currentOffset, limit)

            val albums = mutableListOf<AlbumEntity>()
            val serverImages = mutableListOf<ArtistImage>()
            val artists = mutableListOf<ArtistEntity>()
            val ar = mutableListOf<AlbumArtistCrossRef>()
            response.forEach { item ->
                // Creation time and year; both fall back when missing or unparsable
                val createdTime = item.created?.let {
                    // Unlike in syncSongs, a malformed timestamp is caught here and yields null,
                    // so the date and the year both take their fallbacks.
                    try {
                        val instant = Instant.parse(it)
                        // The year is read from the creation timestamp in UTC, so
                        // "2020-12-31T23:30:00Z" gives 2020.
                        instant.toEpochMilliseconds() to instant.toLocalDateTime(TimeZone.UTC).year
                    } catch (_: Exception) {
                        null
                    }
                }
                // The fallbacks are the current time for the date and 0 for the year.
                val dateAdded = createdTime?.first ?: Clock.System.now().toEpochMilliseconds()
                val distinctYear = createdTime?.second ?: 0
                val unknown = "unknown"
                val artistName = ArtistNameParser.normalizeName(item.artist)
                val albumName = item.name ?: unknown
                // The same formula builds Song.albumId in syncSongs, which is what links songs to
                // this album.
                val trackId = TrackUtils.computeIdWithIndex(baseUrl, folder.type, item.id)
                val coverCreateAt = item.coverArt

                val album = AlbumEntity(
                    id = trackId,
                    year = distinctYear,
                    dateModified = dateAdded,
                    albumName = albumName,
                    nameLetter = SortKeys.nameLetter(albumName),
                    extendId = item.id
                )

                // The artist id comes from the server's artistId or, when that is missing, from
                // the normalized name, and extendId is then "". One ArtistEntity is appended per
                // album, so an artist with several albums appears several times in the list.
                val albumArtist = ArtistEntity(
                    id = fileId(item.artistId ?: artistName),
                    name = artistName,
                    nameLetter = SortKeys.nameLetter(artistName),
                    extendId = item.artistId ?: ""
                )
                artists.add(albumArtist)

                // Each album links to exactly one artist, at position 0.
                ar.add(
                    AlbumArtistCrossRef(
                        album.id,
                        albumArtist.id,
                        0
                    )
                )

                // Construct cover art URL for the album
                val coverUrl = if (!coverCreateAt.isNullOrEmpty()) {
                    "$baseUrl/rest/getCoverArt?id=$coverCreateAt&sourceId=${folder.id}"
                } else {
                    "$baseUrl/rest/getCoverArt?id=al-${item.id}&sourceId=${folder.id}"
                }

                // The album cover is stored as an ArtistImage keyed by the album id as a string.
                // The URL uses the album's coverArt id when present, else "al-" followed by the
                // album's server id.
                serverImages.add(
                    ArtistImage(
                        id = album.id.toString(),
                        sourceId = folder.id,
                        url = coverUrl,
                    )
                )

                albums.add(album)
            }
            // Albums, their artists, covers and links are saved together in one call per page.
            sink.saveSong(
                wrapper.copy(
                    albums = albums,
                    artists = artists,
                    serverAlbumCovers = serverImages,
                    albumArtistRefs = ar
                )
            )

            // Counted before the end test, so the last page is included. With a page size of 500,
            // a page of 480 or fewer stops the loop, while 481 moves the offset by 481 and fetches
            // again.
            result.albumCount += albums.size
            reporter.reportScanResult(result)
            if (albums.size <= pageSize - 20) break
            currentOffset += albums.size
        }
    }

    private suspend fun syncArtists(
        syncType: Long,
        updateInitSize: Long,
        reporter: ScanReporter,
        dao: ScanSink,
        result: ScanResult
    ) {
        // The loop starts only for step values of 1 and below; the offset is resumed only when the
        // scan restarts at the artist step.
        var loadMore = syncType <= 1
        var offset = if (syncType == 1L) updateInitSize else 0L
        val empty = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )
        while (loadMore && !reporter.isCancelled()) {
            // Cleared on every pass and set again only when the page is nearly full, so a short
            // page ends the loop.
            loadMore = false
            // Before each request the sink receives step 1 and the offset about to be fetched.
            dao.createFolder(1, offset, null)

            val artists = searchArtists(offset, pageSize)
            // a nearly full page means more artists may follow
            if (artists.size > pageSize - 10) {
                // With a page size of 500, more than 490 artists means another page is requested.
                loadMore = true
            }
            // Artists are counted as soon as the page arrives, before any are saved.
            result.artistCount += artists.size
            reporter.reportScanResult(result)

            // An empty page saves nothing and leaves the offset unchanged; loadMore is already
            // false, so the loop ends.
            if (artists.isNotEmpty()) {
                val artistImages = ArrayList<ArtistImage>()
                val artistEs = ArrayList<ArtistEntity>(artists.size)
                for (artist in artists) {
                    val name = ArtistNameParser.normalizeName(artist.name)
                    // fileId of the server id is also what syncSongs uses for song-artist links,
                    // so those links point at these entities.
                    val libraryId = fileId(artist.id)
                    val artistE = ArtistEntity(libraryId, name, SortKeys.nameLetter(name), artist.id)
                    if (artist.artistImageUrl != null) {
                        // The auth query is appended only to image URLs on the configured server,
                        // with "&" when the URL already has a query string, or with "?" when it has
                        // none; URLs on other hosts are kept as given.
                        val url = if (!artist.artistImageUrl.startsWith("$baseUrl/")) {
                            artist.artistImageUrl
                        } else if (artist.artistImageUrl.contains("?")) {
                            artist.artistImageUrl + "&" + SubsonicSigner.buildAuthQuery(token)
                        } else {
                            artist.artistImageUrl + "?" + SubsonicSigner.buildAuthQuery(token)
                        }
                        // Artist images are keyed by the normalized name, not by the local id.
                        artistImages.add(ArtistImage(name, folder.id, url))
                    } else if (artist.coverArt != null) {
                        // When the server gives no image URL but a coverArt id, the cover is
                        // fetched through getCoverArt on the configured server.
                        val url =  "${baseUrl}/rest/getCoverArt?id=${artist.coverArt}&sourceId=${folder.id}"
                        artistImages.add(ArtistImage(name, folder.id, url))
                    }

                    artistEs.add(artistE)
                }
                val wrapper = empty.copy(artists = artistEs, serverArtistCovers = artistImages)
                dao.saveSong(wrapper)
                // The offset moves by the full page size whatever the page held, so a page of 495
                // artists moves it from 0 to 500.
                offset += pageSize
            }
        }
    }

    open suspend fun searchArtists(offset: Long, count: Int): List<SubsonicArtist> {
        // Only the artist slice is requested; song and album counts are 0.
        val fullUrl = "${baseUrl}/rest/search3?" +
                "query=&songCount=0&artistOffset=$offset&albumCount=0&artistCount=$count&" + SubsonicSigner.buildAuthQuery(token)
        val response = client.get(fullUrl)
        // A non-2xx status throws DriveHttpException. Unlike searchSongs and searchAlbums, a reply
        // without a subsonic-response also throws rather than giving an empty list.
        if (response.status.value in 200..299) {
            val searchListResponse = response.body<SubsonicSearchListResponse>()
            val subsonicResponse = searchListResponse.subsonicResponse
            if (subsonicResponse != null) {
                if (subsonicResponse.status != "ok") {
                    throw IllegalStateException("${subsonicResponse.status} ${subsonicResponse.error?.code} ${subsonicResponse.error?.message}")
                } else {
                    // A missing searchResult3 or artist list gives an empty list, which ends
                    // syncArtists.
                    return subsonicResponse.searchResult3?.artists ?: emptyList()
                }
            } else {
                throw IllegalStateException("getArtist searchListResponse.subsonicResponse null")
            }
        } else {
            throw DriveHttpException(response.status.value)
        }
    }

    @OptIn(ExperimentalTime::class)
    private suspend fun syncStarred(sink: ScanSink) {
        val mediaInfo = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )

        val url = "$baseUrl/rest/getStarred2?" + SubsonicSigner.buildAuthQuery(token)
        val resp = client.prepareGet(url).execute()
        // A non-2xx status throws and ends the scan; the reply's status field is not checked, so a
        // reply without a song list simply saves nothing.
        if (resp.status.value !in 200..299) {
            throw DriveHttpException(resp.status.value)
        }
        val ss = resp.body<StarResponse>()
        // Only the song list of starred2 is read.
        val songs = ss.subsonicResponse?.starred2?.song
        // When the server reports no starred songs, nothing is saved and no favorites playlist is
        // written on this pass.
        if (!songs.isNullOrEmpty()) {
            Logger2.log(TAG, "sync star ${songs.size}")

            val playlists = mutableListOf<PlaylistEntity>()
            val songs2 = mutableListOf<SongEntity>()

            // Starred songs are kept in a fixed playlist with id -1000.
            playlists.add(
                PlaylistEntity(
                    playListId = -1000L,
                    playlistName = StringResources.resolveString(Res.string.favorites),
                    extendId = "",
                    sourceId = folder.id,
                    createAt = Clock.System.now().toEpochMilliseconds(),
                    titleLetter = "F",
                    refFolder = null
                )
            )

            // Entries use songId, the same id syncSongs gives the stored Song, and every entry has
            // key 0L.
            for (song in songs) {
                songs2.add(
                    SongEntity(
                        key = 0L,
                        playlistId = -1000L,
                        songId = songId(song),
                        title = song.title,
                        sourceId = folder.id,
                    )
                )
            }

            sink.saveSong(mediaInfo.copy(playlistEntities = playlists, songEntities = songs2))
        }
    }

    @OptIn(ExperimentalTime::class)
    private suspend fun syncPlaylists(sink: ScanSink) {
        val mediaInfo = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )
        val url = "$baseUrl/rest/getPlaylists?" + SubsonicSigner.buildAuthQuery(token)

        // A non-2xx status throws DriveHttpException and ends the scan.
        val resp = client.prepareGet(url).execute()
        if (resp.status.value !in 200..299) {
            throw DriveHttpException(resp.status.value)
        }
        val ss = resp.body<PlayListsResponse>()
        val playlists = ss.subsonicResponse?.playlists?.playlist
        if (!playlists.isNullOrEmpty()) {
            val playlists2 = mutableListOf<PlaylistEntity>()
            val songs2 = mutableListOf<SongEntity>()
            // Each playlist costs a separate getPlaylist request, made one after another, so the
            // number of requests grows with the number of playlists.
            for (playlist in playlists) {
                // createPlaylist builds its local id with the same call, so a playlist created
                // from the app keeps that id after a later scan.
                val playlistHashId = HashIdGenerator.buildHashId(baseUrl, folder.type, playlist.id)
                val created = playlist.created?.let { dateStr ->
                    try {
                        Instant.parse(dateStr).toEpochMilliseconds()
                    } catch (_: Exception) {
                        0
                    }
                } ?: 0L
                playlists2.add(
                    PlaylistEntity(
                        playListId = playlistHashId,
                        playlistName = playlist.name,
                        extendId = playlist.id,
                        sourceId = folder.id,
                        createAt = created,
                        titleLetter = SortKeys.nameLetter(playlist.name),
                        refFolder = null
                    )
                )
                // A null result (status not "ok" or no playlist) saves the playlist without
                // entries, while an HTTP error from getPlaylist throws and ends the scan.
                val remoteSongs = getPlaylist(playlist.id)
                if (remoteSongs != null) {
                    for (song in remoteSongs) {
                        songs2.add(
                            SongEntity(
                                key = 0L,
                                playlistId = playlistHashId,
                                songId = songId(song),
                                title = song.title,
                                sourceId = folder.id,
                            )
                        )
                    }
                }

            }

            // All playlists and their entries are saved in one call after every playlist has been
            // fetched.
            sink.saveSong(mediaInfo.copy(playlistEntities = playlists2, songEntities = songs2))
        }
    }

    // Local id derived from the server URL, the folder and the given path
    private fun fileId(path: String): Long {
        // syncSongs, syncAlbums and syncArtists all compute artist ids through this one function,
        // so a given server artist id yields the same local id in each step.
        return ArtistNameParser.computeIdWithIndex(baseUrl, folder.type, path)
    }

    // Local id derived from the server URL, the folder and the song's server id
    private fun songId(song: SubsonicSong): Long {
        // Used by syncSongs and by the starred and playlist steps, so playlist entries carry the
        // same id as the stored Song.
        return MediaItemUtils.hashThreeParts(baseUrl, folder.type, song.id)
    }

    private suspend fun getPlaylist(playlistId: String): List<SubsonicSong>? {
        val authQuery = SubsonicSigner.buildAuthQuery(token)
        // The playlist id is placed in the query without URL encoding.
        val url = "$baseUrl/rest/getPlaylist.view?id=$playlistId&${authQuery}"

        val response = client.get(url)
        // A non-2xx status throws, so callers inside a try turn it into a failure and callers in
        // the scan abort.
        if (!response.status.isSuccess()) {
            throw DriveHttpException(response.status.value)
        }
        val body: PlaylistResponse = response.body()

        val sr = body.subsonicResponse
        // Returns null when the status is not "ok" or the reply holds no playlist; otherwise it
        // returns the entry list in server order.
        return if (sr?.status == "ok" && sr.playlist != null) {
            sr.playlist.entry
        } else {
            null
        }
    }

    final override suspend fun star(filePath: String): Result<String?> {
        return try {
            val authQuery = SubsonicSigner.buildAuthQuery(token)
            // filePath is the song's server id and goes into the query without URL encoding.
            val url = "$baseUrl/rest/star?id=$filePath&${authQuery}"
            val response = client.get(url)
            // An HTTP error is returned as a failure rather than thrown.
            if (!response.status.isSuccess()) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val body: PlaylistResponse = response.body()
            // A reply without a subsonic-response counts as success with "", and "ok" is returned
            // as the status. Any other status becomes IllegalStateException, and exceptions,
            // including parse errors, become failures.
            val sr = body.subsonicResponse ?: return Result.success("")
            if (sr.status == "ok") Result.success(sr.status)
            else Result.failure(IllegalStateException(sr.status))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    final override suspend fun unstar(filePath: String): Result<String?> {
        // The public entry point delegates to unstarSong, which applies the same result rules as
        // star.
        return unstarSong(filePath)
    }

    // On success the server's status string is returned
    private suspend fun unstarSong(songRemoteId: String): Result<String> {
        // The song id goes into the query without URL encoding, while the name in createPlaylist
        // is encoded.
        val url = "$baseUrl/rest/unstar?id=$songRemoteId&${SubsonicSigner.buildAuthQuery(token)}"
        return try {
            val statement: HttpStatement = client.prepareRequest {
                url(url)
                method = HttpMethod.Get
            }
            val response = statement.execute()
            // Success returns "ok"; a reply without a subsonic-response counts as success with "".
            if (response.status.value in 200..299) {
                val body: PlaylistResponse = response.body()
                if (body.subsonicResponse != null) {
                    if (body.subsonicResponse.status == "ok") {
                        return Result.success(body.subsonicResponse.status)
                    } else {
                        return Result.failure(IllegalStateException(body.subsonicResponse.status))
                    }
                }
                return Result.success("")
            }
            // Reached only for a non-2xx status, which is returned as a failure.
            Result.failure(DriveHttpException(response.status.value))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun createPlaylist(fileId: String): Result<DriveApi.PlaylistCreateResult> {
        // The parameter named fileId is used as the playlist name and is URL-encoded.
        val url =
            "$baseUrl/rest/createPlaylist?name=${fileId.encodeURLParameter()}&${SubsonicSigner.buildAuthQuery(token)}"
        return try {
            val statement: HttpStatement = client.prepareRequest {
                url(url)
                method = HttpMethod.Get
            }
            val response = statement.execute()
            if (response.status.value in 200..299) {
                val body: CreatePlaylistResponse = response.body()
                if (body.subsonicResponse != null) {
                    if (body.subsonicResponse.status == "ok") {
                        // When the server returns an id, the local id is built with the same call
                        // as in syncPlaylists; the server id also goes back as the first field.
                        val playlistId = body.subsonicResponse.playlist?.id
                        // Without a playlist id from the server, the current time serves as local id
                        val id = if (playlistId != null) HashIdGenerator.buildHashId(baseUrl , folder.type, playlistId) else Clock.System.now().toEpochMilliseconds()
                        return Result.success(
                            DriveApi.PlaylistCreateResult(
                                playlistId ?: "",
                                id
                            )
                        )
                    } else {
                        return Result.failure(IllegalStateException(body.subsonicResponse.status))
                    }
                }
                // A reply without a subsonic-response still counts as created, with an empty
                // server id and the current time as local id.
                return Result.success(DriveApi.PlaylistCreateResult("", Clock.System.now().toEpochMilliseconds()))
            }
            // Reached only for a non-2xx status.
            Result.failure(DriveHttpException(response.status.value))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The playlist is created first; if adding the song then fails, the result is a failure while
     * the new playlist stays on the server, since nothing here deletes it.
     */
    override suspend fun createPlaylist(
        name: String,
        songId: String
    ): Result<DriveApi.PlaylistCreateResult> {
        // The song goes into the new playlist by its server id; a failed add fails the create.
        return createPlaylist(name).mapCatching { updatePlaylist(songId, it.serverId).getOrThrow(); it }
    }

    suspend fun addSongInPlaylist(path: String, id: String): Result<String> {
        // updatePlaylist takes the song first and the playlist second, so here id is the song's
        // server id and path is the playlist's server id.
        return updatePlaylist(id, path)
    }

    final override suspend fun deletePlaylist(id: String): Result<String> = try {
        // The playlist id is placed in the query without URL encoding.
        val url = "$baseUrl/rest/deletePlaylist?id=${id}&${SubsonicSigner.buildAuthQuery(token)}"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.method = HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        val body = response.body<CreatePlaylistResponse>()

        val subsonicResponse = body.subsonicResponse
        // Success carries "" whether the server answered "ok" or gave no subsonic-response; any
        // other status throws inside the try and becomes a failure.
        Result.success(
            if (subsonicResponse != null) {
                if (subsonicResponse.status == "ok") {
                    ""
                } else {
                    throw IllegalStateException(subsonicResponse.status)
                }
            } else {
                ""
            }
        )
    } catch (e: Exception) {
        Result.failure(e)
    }


    final override suspend fun renamePlaylist(id: String, name: String): Result<String> {
        return renamePlaylistRequest(id, name)
    }

    // Subsonic renames a playlist through updatePlaylist with the new name.
    private suspend fun renamePlaylistRequest(id: String, name: String): Result<String> = try {
        // The new name is URL-encoded; the playlist id is not.
        val url = "$baseUrl/rest/updatePlaylist?playlistId=$id&" +
                "name=${name.encodeURLParameter()}&${SubsonicSigner.buildAuthQuery(token)}"
        val response = client.get(url)
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        val subsonicResponse = response.body<PlaylistResponse>().subsonicResponse
        // Only a reply with a status other than "ok" fails; a reply without a subsonic-response
        // counts as success with "".
        if (subsonicResponse != null && subsonicResponse.status != "ok") {
            throw IllegalStateException(subsonicResponse.status)
        }
        Result.success(subsonicResponse?.status ?: "")
    } catch (e: Exception) {
        Result.failure(e)
    }

    private suspend fun updatePlaylist(
        songId: String,
        id: String
    ): Result<String> = try {
        // Adds exactly one song per call; songIdToAdd and the playlist id go into the query
        // unencoded.
        val url = "$baseUrl/rest/updatePlaylist?playlistId=$id&" +
                "songIdToAdd=${songId}&${SubsonicSigner.buildAuthQuery(token)}"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.method = HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        val body = response.body<PlaylistResponse>()

        val subsonicResponse = body.subsonicResponse
        // Success carries "ok", or "" when the reply has no subsonic-response; any other status
        // throws and becomes a failure.
        Result.success(
            if (subsonicResponse != null) {
                if (subsonicResponse.status == "ok") {
                    subsonicResponse.status
                } else {
                    throw IllegalStateException(subsonicResponse.status)
                }
            } else {
                ""
            }
        )
    } catch (e: Exception) {
        Result.failure(e)
    }

    // Subsonic removes playlist entries by position, so the song's index is looked up first.
    override suspend fun removeSongFromPlaylist(playlistId: String, songId: String): Result<String> {
        return try {
            // This costs two requests: one to read the playlist and one to remove the entry.
            val songs = getPlaylist(playlistId)
            var songIndex: String? = null
            if (songs != null) {
                // The loop does not stop at the first match, so the last match wins: a song at
                // zero-based positions 1 and 4 gives "4".
                for (i in 0 until songs.size) {
                    if (songs[i].id == songId) {
                        songIndex = i.toString()
                    }
                }
            }
            // Also reached when getPlaylist returns null, so an unreadable playlist fails before
            // any removal request is sent.
            if (songIndex == null) {
                return Result.failure(IllegalStateException("PlaylistItemId not found"))
            }
            val url = "$baseUrl/rest/updatePlaylist?playlistId=$playlistId&songIndexToRemove=$songIndex&" +
                SubsonicSigner.buildAuthQuery(token)
            // No method is set, so the request uses Ktor's default of GET.
            val response = client.get {
                url(url)
            }
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            // A reply without a subsonic-response counts as success with ""; any status other than
            // "ok" becomes a failure carrying that status.
            val subsonicResponse = response.body<PlaylistResponse>().subsonicResponse
            if (subsonicResponse != null) {
                if ("ok" == subsonicResponse.status) {
                    Result.success(subsonicResponse.status)
                } else {
                    Result.failure(IllegalStateException(subsonicResponse.status))
                }
            } else {
                Result.success("")
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Pings the server to check reachability and credentials, and returns an empty string on
     * success.
     */
    override suspend fun checkLogin(): Result<String> {
        // Subsonic ping API，ping 是建立服务器连接而使用的一个简单的确认词，是用来测试客户端是否能与服务器之间维持一个正常的 http 或 https 连接。
        val url = "$baseUrl/rest/ping.view?${SubsonicSigner.buildAuthQuery(token)}"
        return try {
            val response = client.get {
                url(url)
            }
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            // The reply is read as CreatePlaylistResponse only to get its status and error.
            val subsonicResponse = response.body<CreatePlaylistResponse>().subsonicResponse
            if (subsonicResponse != null) {
                if ("ok" == subsonicResponse.status) {
                    Result.success("")
                } else {
                    // The failure message joins the status and the server's error message with a
                    // colon.
                    Result.failure(IllegalStateException("${subsonicResponse.status}:" + subsonicResponse.error?.message))
                }
            } else {
                // A reply without a subsonic-response counts as a successful login.
                Result.success("")
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun addSongToPlaylist(
        song: Song,
        file: LocalFile
    ): Any? {
        // No request is sent, and the result is always null.
        return null
    }

    final override suspend fun uploadFile(
        path: String,
        name: String,
        progress: Float
    ): Any? {
        // Reports playback start; name and progress reach tagPlaySongStart but are not used there,
        // and the returned value is Unit.
        return tagPlaySongStart(path, name, progress)
    }

    private suspend fun tagPlaySongStart(id: String, bit: String, format: Float) {
        // submission=false is the Subsonic now-playing notification, and the id is not
        // URL-encoded. Errors are only logged and never reach the caller.
        val url = baseUrl + "/rest/scrobble?submission=false&id=" + id + "&" + SubsonicSigner.buildAuthQuery(token)
        try {
            val response = client.get(url)
            if (response.status.value in 200..299) {
                Logger2.log("SubsonicEngine", "tagPlaySong start success", true)
            } else {
                Logger2.log("SubsonicEngine", "tagPlaySong start error ${response.status.value}", true)
            }
        } catch (e: Exception) {
            Logger2.log("SubsonicEngine", "tagPlaySong start error $id", true)
        }
    }

    final override suspend fun uploadFileChunk(id: String, bit: String, format: Float, offset: Long) {
        // The play time is sent in epoch milliseconds with submission=true, which records a
        // completed play; bit, format and offset are not used.
        val time = Clock.System.now().toEpochMilliseconds()
        val url = baseUrl + "/rest/scrobble?submission=true&id=" + id + "&time=" + time + "&" + SubsonicSigner.buildAuthQuery(token)
        // Failures are logged and swallowed, so the caller never learns whether the play was
        // recorded.
        try {
            val response = client.get(url)
            if (response.status.value in 200..299) {
                Logger2.log("SubsonicEngine", "tagPlaySong finish success", true)
            } else {
                Logger2.log("SubsonicEngine", "tagPlaySong finish error ${response.status.value}", true)
            }
        } catch (e: Exception) {
            Logger2.log("SubsonicEngine", "tagPlaySong finish error $id", true)
        }
    }

    // Nothing is reported to the server here.
    final override suspend fun resumeFileChunk(id: String, bit: String, format: Float, offset: Long) {
    }

    final override suspend fun uploadFileRange(
        id: String,
        bit: String,
        format: Float,
        isResume: Boolean,
        offset: Long
    ) {
        // Only a resume sends anything. The position is offset divided by 1000 with integer
        // division, so 95500 gives 95; otherwise the call does nothing.
        if (isResume) {
            val url = baseUrl + "/rest/scrobble?submission=false&id=" + id + "&position=" + offset / 1000 + "&" + SubsonicSigner.buildAuthQuery(token)
            // As with the other scrobble calls, errors are only logged.
            try {
                val response = client.get(url)
                if (response.status.value in 200..299) {
                    Logger2.log("SubsonicEngine", "tagPlaySong finish success", true)
                } else {
                    Logger2.log("SubsonicEngine", "tagPlaySong finish error ${response.status.value}", true)
                }
            } catch (e: Exception) {
                Logger2.log("SubsonicEngine", "tagPlaySong finish error $id", true)
            }
        }
    }

    // Nothing is reported to the server here.
    final override suspend fun resumeFileRange(
        id: String,
        bit: String,
        format: Float,
        isResume: Boolean,
        offset: Long
    ) {
    }
}
