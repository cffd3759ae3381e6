/*
 * Imports a Plex music library into the local database and reports progress as it goes. scan lists
 * the server's library sections and, for each section of type "artist", runs artists, then albums,
 * then songs, then playlists. The three paged syncs pull 1000 items per request, turn each page
 * into entities and cross references, add to one shared ScanResult, report it, and hand the batch
 * to the ScanSink. Artist, album and song ids are hashed from baseUrl, folder.type and Plex guids
 * or keys, so songs and albums link to artists only when those guids match. Every request carries
 * the Plex headers built from the stored token and device fields.
 */
package com.norvitix.puremusic.drive.plex

import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.codec.toHashIdForDB
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.model.AMetadata
import com.norvitix.puremusic.drive.model.AlbumMetadata
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.Metadata
import com.norvitix.puremusic.drive.model.PlaylistMetadata
import com.norvitix.puremusic.drive.model.PlexAlbumsResponse
import com.norvitix.puremusic.drive.model.PlexArtistsResponse
import com.norvitix.puremusic.drive.model.PlexPlaylistsResponse
import com.norvitix.puremusic.drive.model.PlexSectionsResponse
import com.norvitix.puremusic.drive.model.PlexSongsResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SortKeys
import com.norvitix.puremusic.util.TrackUtils

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.Url

import kotlin.time.Clock

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class PlexEngine(
    private val client: HttpClient,
    private val folder: Folder
) : DriveEngine {

    /**
     * Decoded once at construction, so malformed tokenJson makes the constructor throw; url gives
     * the server address and pwd is sent with every request.
     */
    private val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)

    private val baseUrl: String =
        Url(token.url).let { url ->
            if (url.specifiedPort > 0) {
                "${url.protocol.name}://${url.host}:${url.specifiedPort}"
            } else {
                "${url.protocol.name}://${url.host}"
            }
        }

    /**
     * Both fields come from extJson; a missing key leaves an empty string, while invalid JSON or a
     * non-object throws in init.
     */
    private val deviceId: String
    private val deviceName: String

    init {
        val extraJson = Json.parseToJsonElement(folder.extJson).jsonObject
        deviceId = extraJson["deviceId"]?.jsonPrimitive?.content.orEmpty()
        deviceName = extraJson["deviceName"]?.jsonPrimitive?.content.orEmpty()
        Napier.d( "host $baseUrl", tag = "PlexEngine")
    }

    /**
     * Used for ArtistEntity ids, song-artist refs and album-artist refs alike, so those rows join
     * only when the guids passed in are equal.
     */
    private fun artistId(displayName: String) =
        ArtistNameParser.computeIdWithIndex(baseUrl, folder.type, displayName)

    /**
     * Sends a GET with the Plex identity headers, throws DriveHttpException on any non-2xx status,
     * and otherwise deserializes the body as T. It is inline and reified because body<T>() needs
     * the concrete type.
     */
    private suspend inline fun <reified T> getPlex(builder: URLBuilder): T {
        val request = HttpRequestBuilder().apply {
            url(builder.build())
            // 这些参数用于告诉 Plex 服务器“我是谁”，帮助服务器识别客户端身份
            PlexHeaders.addPlexHeaders(this, deviceId, deviceName, token.pwd)
            method = HttpMethod.Get
        }
        val response = HttpStatement(request, client).execute()
        val statusCode = response.status.value
        if (statusCode !in 200..299) {
            throw DriveHttpException(statusCode)
        }
        return response.body()
    }

    /**
     * Container-Start and Container-Size ask the server for one page; a missing container or list
     * returns an empty list, which ends the caller's loop. The artist and album fetchers differ
     * from this one only in the type value and the response class.
     */
    private suspend fun fetchSongsPage(sectionId: String, offset: Int, pageSize: Int): List<Metadata> {
        val builder = URLBuilder("$baseUrl/library/sections/${sectionId}/all").apply {
            parameters.append("type", "10")
            parameters.append("includeCollections", "1")
            parameters.append("includeExternalMedia", "1")
            parameters.append("includeAdvanced", "1")
            parameters.append("includeMeta", "1")
            parameters.append("X-Plex-Container-Start", offset.toString())
            parameters.append("X-Plex-Container-Size", pageSize.toString())
        }
        return getPlex<PlexSongsResponse>(builder).MediaContainer?.Metadata ?: emptyList()
    }

    private suspend fun fetchArtistsPage(sectionId: String, offset: Int, pageSize: Int): List<AMetadata> {
        val builder = URLBuilder("$baseUrl/library/sections/${sectionId}/all").apply {
            parameters.append("type", "8")
            parameters.append("includeCollections", "1")
            parameters.append("includeMeta", "1")
            parameters.append("includeExternalMedia", "1")
            parameters.append("includeAdvanced", "1")
            parameters.append("X-Plex-Container-Start", offset.toString())
            parameters.append("X-Plex-Container-Size", pageSize.toString())
        }
        return getPlex<PlexArtistsResponse>(builder).MediaContainer?.Metadata ?: emptyList()
    }

    private suspend fun fetchAlbumsPage(sectionId: String, offset: Int, pageSize: Int): List<AlbumMetadata> {
        val builder = URLBuilder("$baseUrl/library/sections/${sectionId}/all").apply {
            parameters.append("type", "9")
            parameters.append("includeCollections", "1")
            parameters.append("includeMeta", "1")
            parameters.append("includeExternalMedia", "1")
            parameters.append("includeAdvanced", "1")
            parameters.append("X-Plex-Container-Start", offset.toString())
            parameters.append("X-Plex-Container-Size", pageSize.toString())
        }
        return getPlex<PlexAlbumsResponse>(builder).MediaContainer?.Metadata ?: emptyList()
    }

    /**
     * Not paged. Returns null when the container or its list is absent, and syncPlaylists then
     * saves empty lists.
     */
    private suspend fun fetchPlaylists(sectionId: String): List<PlaylistMetadata>? {
        val builder = URLBuilder("$baseUrl/playlists").apply {
            parameters.append("type", "9")
            parameters.append("includeCollections", "1")
            parameters.append("includeMeta", "1")
            parameters.append("includeExternalMedia", "1")
            parameters.append("includeAdvanced", "1")
            parameters.append("sectionID", sectionId)
        }
        return getPlex<PlexPlaylistsResponse>(builder).MediaContainer?.Metadata
    }

    /**
     * Takes the playlist's ratingKey; items are filtered by type in syncPlaylists.
     */
    private suspend fun fetchPlaylistSongs(metadataKey: String): List<Metadata>? {
        val builder = URLBuilder("$baseUrl/playlists/$metadataKey/items").apply {
            parameters.append("includeCollections", "1")
            parameters.append("includeMeta", "1")
            parameters.append("includeExternalMedia", "1")
            parameters.append("includeAdvanced", "1")
        }
        return getPlex<PlexSongsResponse>(builder).MediaContainer?.Metadata
    }

    /**
     * Pages through the section's songs, saving each page as it arrives rather than buffering the
     * whole library.
     */
    private suspend fun syncSongs(sectionId: String, scanResult: ScanResult, serviceReporter: ScanReporter, scanSink: ScanSink) {
        var offset = 0
        var hasMore = true
        while (hasMore) {
            val songs = fetchSongsPage(sectionId, offset, 1000)
            if (songs.isEmpty()) break
            // A page of 990 or more counts as full, so a server that returns 995 per page keeps
            // the loop going, while a page of 500 is saved and then ends it.
            hasMore = songs.size >= 1000 - 10
            // Advances by the number actually returned, not by 1000, so a short page is not
            // skipped over.
            offset += songs.size
            val songEntities = ArrayList<Song>()
            val crossRefs = ArrayList<SongArtistCrossRef>()
            songs.forEach { metadata ->
                val streamUrl: String
                val filePath: String
                var fileSize: Long = 0

                // No Media gives a placeholder URL under baseUrl; Media with no Part gives an
                // empty URL and path; otherwise the first Media that has a Part supplies its first
                // Part.
                if (!metadata.Media.isNullOrEmpty()) {
                    val media = metadata.Media.firstNotNullOfOrNull {
                        it.Part?.firstOrNull()
                    }
                    if (media != null) {
                        // The folder id travels in the query so the stream URL can be matched back
                        // to its source.
                        streamUrl = "$baseUrl${media.key}?sourceId=${folder.id}"
                        filePath = media.file
                        fileSize = media.size.toLong()
                    } else {
                        streamUrl = ""
                        filePath = ""
                    }
                } else {
                    streamUrl = "$baseUrl/unknown.mp3"
                    filePath = ""
                }
                val songId = MediaItemUtils.hashThreeParts(baseUrl, folder.type, metadata.key)

                // The album id is hashed with the same function and inputs as AlbumEntity ids in
                // syncAlbums, so the link holds; all tracks lacking parentGuid share the "unknown"
                // album. Year, dates and disc number are fixed here, not read from Plex.
                val song = Song(
                    id = songId,
                    title = metadata.title,
                    trackNumber = metadata.index,
                    year = 0,
                    duration = metadata.duration.toLong(),
                    url = streamUrl,
                    path = PathUtils.withLeadingSlash(filePath),
                    dateModified = 0,
                    albumId = TrackUtils.computeIdWithIndex(baseUrl, folder.type, metadata.parentGuid ?: "unknown"),
                    composer = "",
                    dateAdded = 0,
                    sourceType = 11,
                    sourceId = folder.id,
                    size = fileSize,
                    titleLetter = SortKeys.nameLetter(metadata.title),
                    discNumber = 1,
                    extendId = "",
                    parentPath = PathUtils.trimToSegment(filePath, "/"),
                )
                songEntities.add(song)
                // A song gets an artist reference only when grandparentGuid is present.
                metadata.grandparentGuid?.let {
                    crossRefs.add(SongArtistCrossRef(song.id, artistId(it), 0))
                }
            }
            // The page is counted and reported before it is saved.
            scanResult.songCount = scanResult.songCount + songs.size
            serviceReporter.reportScanResult(scanResult)
            scanSink.saveSong(MediaInfoWrapper(songs = songEntities, songArtistCrossRefs = crossRefs))
        }
    }

    /**
     * Same paging rule as syncSongs.
     */
    private suspend fun syncArtists(sectionId: String, scanResult: ScanResult, serviceReporter: ScanReporter, scanSink: ScanSink) {
        var offset = 0
        var hasMore = true
        while (hasMore) {
            val artists = fetchArtistsPage(sectionId, offset, 1000)
            if (artists.isEmpty()) break
            hasMore = artists.size >= 1000 - 10
            offset += artists.size
            val artistEntities = ArrayList<ArtistEntity>()
            val covers = ArrayList<ArtistImage>()
            artists.forEach { metadata ->
                if (metadata.guid != null) {
                    val artist = ArtistEntity(
                        artistId(metadata.guid),
                        metadata.title,
                        SortKeys.nameLetter(metadata.title),
                        metadata.guid
                    )
                    artistEntities.add(artist)
                }
                if (!metadata.thumb.isNullOrEmpty()) {
                    val coverUrl = "$baseUrl${metadata.thumb}?sourceId=${folder.id}"
                    // Artist covers are keyed by display name, unlike album covers, which use the
                    // album id.
                    covers.add(ArtistImage(metadata.title, folder.id, coverUrl))
                }
            }
            scanResult.artistCount = scanResult.artistCount + artists.size
            serviceReporter.reportScanResult(scanResult)
            scanSink.saveSong(MediaInfoWrapper(artists = artistEntities, serverArtistCovers = covers))
        }
    }

    /**
     * Same paging rule as syncSongs, except the final empty page still reaches the report and save
     * below.
     */
    private suspend fun syncAlbums(sectionId: String, scanResult: ScanResult, serviceReporter: ScanReporter, scanSink: ScanSink) {
        var offset = 0
        var hasMore = true
        while (hasMore) {
            val albums = fetchAlbumsPage(sectionId, offset, 1000)
            // an empty page ends the loop but is still reported and saved
            if (albums.isEmpty()) {
                hasMore = false
            } else {
                hasMore = albums.size >= 1000 - 10
                offset += albums.size
            }
            val albumEntities = ArrayList<AlbumEntity>()
            val covers = ArrayList<ArtistImage>()
            val crossRefs = ArrayList<AlbumArtistCrossRef>()
            albums.forEach { metadata ->
                val guid = metadata.guid ?: return@forEach
                val albumEntity = AlbumEntity(
                    TrackUtils.computeIdWithIndex(baseUrl, folder.type, guid),
                    0,
                    metadata.addedAt * 1000L,
                    metadata.title,
                    SortKeys.nameLetter(metadata.title),
                    guid
                )
                albumEntities.add(albumEntity)
                if (!metadata.thumb.isNullOrEmpty()) {
                    val coverUrl = "$baseUrl${metadata.thumb}?sourceId=${folder.id}"
                    covers.add(ArtistImage(
                        albumEntity.id.toString(),
                        folder.id,
                        coverUrl
                    ))
                }
                // parentGuid is hashed with artistId, so it links only to artists whose guid is
                // the same string.
                metadata.parentGuid?.let {
                    crossRefs.add(AlbumArtistCrossRef(
                        albumEntity.id,
                        artistId(it),
                        0
                    ))
                }
            }
            scanResult.albumCount = scanResult.albumCount + albums.size
            serviceReporter.reportScanResult(scanResult)
            scanSink.saveSong(MediaInfoWrapper(
                albums = albumEntities, serverAlbumCovers = covers, albumArtistRefs = crossRefs
            ))
        }
    }

    /**
     * Issues one request for the playlist list plus one request per playlist for its items, and
     * saves everything in a single call.
     */
    private suspend fun syncPlaylists(sectionId: String, scanSink: ScanSink) {
        val playlists = fetchPlaylists(sectionId)
        val playlistEntities = ArrayList<PlaylistEntity>()
        val songEntities = ArrayList<SongEntity>()
        playlists?.forEach { meta ->
            val metadataKey = meta.key ?: Clock.System.now().toEpochMilliseconds().toString()
            // 11 matches the sourceType written on songs.
            val playlistId = HashIdGenerator.buildHashId(baseUrl, 11, metadataKey)
            val addedTimeMillis = (meta.addedAt ?: 0L) * 1000L
            val entity = PlaylistEntity(
                playlistId, meta.title, meta.key ?: "", folder.id,
                addedTimeMillis, SortKeys.nameLetter(meta.title), null
            )
            playlistEntities += entity
            fetchPlaylistSongs(meta.ratingKey)?.forEach {
                if (it.type == "track") {
                    // Only "track" items are kept; each is referenced by the hash of "11-" plus
                    // its key.
                    val entityId = "11-${it.key}".toHashIdForDB()
                    val songEntity = SongEntity(
                        0, playlistId, entityId, it.title, folder.id
                    )
                    songEntities += songEntity
                }
            }
        }
        // Saves even when both lists are empty.
        scanSink.saveSong(MediaInfoWrapper(
            playlistEntities = playlistEntities, songEntities = songEntities
        ))
    }

    override suspend fun scan(
        serviceReporter: ScanReporter,
        scanSink: ScanSink,
        inode: Long,
        ctime: Long,
        parent: String?
    ): Result<Unit> {
        // One ScanResult is shared across all sections and sync steps, so reported counts are
        // running totals.
        val scanResult = ScanResult(0, 0, 0)
        // Built inline rather than through getPlex, so a non-2xx status returns success here
        // instead of throwing.
        val builder = URLBuilder("$baseUrl/library/sections")
        val request = HttpRequestBuilder().apply {
            url(builder.build())
            PlexHeaders.addPlexHeaders(this, deviceId, deviceName, token.pwd)
            method = HttpMethod.Get
        }
        val response = HttpStatement(request, client).execute()
        // a failed section request ends the scan without an error
        if (response.status.value !in 200..299) return Result.success(Unit)
        val container = response.body<PlexSectionsResponse>().MediaContainer
        val sections = container?.Directory ?: emptyList()
        // Only sections of type "artist" that have a key are synced; artists and albums run before
        // songs and playlists. An exception from any sync step propagates out of scan rather than
        // becoming a failed Result.
        sections.forEach { section ->
            if (section.type == "artist" && section.key != null) {
                syncArtists(section.key, scanResult, serviceReporter, scanSink)
                syncAlbums(section.key, scanResult, serviceReporter, scanSink)
                syncSongs(section.key, scanResult, serviceReporter, scanSink)
                syncPlaylists(section.key, scanSink)
            }
        }
        return Result.success(Unit)
    }
}
