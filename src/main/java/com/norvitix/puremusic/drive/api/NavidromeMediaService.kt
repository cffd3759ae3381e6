package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromeSong
import com.norvitix.puremusic.drive.codec.getExtension
import com.norvitix.puremusic.drive.codec.trimToSegment
import com.norvitix.puremusic.drive.codec.withLeadingSlash
import com.norvitix.puremusic.model.FixedEntitySource
import com.norvitix.puremusic.model.FixedGenres
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.sync.Mutex
import kotlin.math.roundToLong
import kotlin.time.Clock
import kotlin.time.Instant

class NavidromeMediaService(folderId: Long, private val httpClient: HttpClient) : MediaService {

    companion object {
        private val cache = HashMap<Any, Any>()
        private val lock = Mutex()
    }

    private val serverId = folderId
    private val account = SubsonicApi(serverId, httpClient)
    private val settings = SongSort()

    override suspend fun getRoot(): Result<List<MediaNode>> {
        return account.getRoot()
    }


    override suspend fun getFolderItems(folderId: Int, id: String?, pageSize: Int): Result<Pair<List<SongDetail>, String?>> {
        return try {
            // Without a session no request can be authorised, so the call fails with the server id
            // in the message.
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val sort = settings.getSortTypes().firstOrNull { it.type == folderId }?.type
            // Any sort type not listed, including none configured for this folder, falls back to
            // title ascending.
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
            // A missing or non-numeric token starts from offset zero, so the first page is
            // requested when id is null.
            val start = id?.toIntOrNull() ?: 0
            // The _start/_end query range is end-exclusive in span, so a page asks for exactly
            // pageSize rows; with start 40 and pageSize 20 it requests rows 40 to 60.
            val end = start + pageSize
            val url = "${session.url}/api/song?_start=$start&_end=$end&_order=$direction&_sort=$field"
            val response: HttpResponse = httpClient.get(urlString = url) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            // Non-2xx statuses become a DriveHttpException carrying the status code instead of an
            // attempt to parse the body.
            if (response.status.value !in 200..299) return Result.failure(DriveHttpException(response.status.value))
            val songs = response.body<List<NavidromeSong>>()
            var mappedSongs = songs.map { it.toSong(session.url, session.webDAVToken ,session.folder) }
            // The page token is the offset of the next page; a short page means there is none.
            val nextId = if (songs.size < pageSize) null else if (id == null) pageSize else id.toInt() + pageSize
            Result.success(mappedSongs to nextId?.toString())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun NavidromeSong.toSong(serverUrl: String, webDAVToken: String, folder: Folder): SongDetail {
        val sourceId = folder.sourceId
        val localId = MediaItemUtils.hashThreeParts(serverUrl, folder.sourceType, id)
        val streamUrl = "$serverUrl/rest/stream.view?id=$id&sourceId=$sourceId"

        // A .strm placeholder path takes the real extension from suffix first, then from
        // originalPath, so the stored path and file name carry the audio extension.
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
            !originalPath.isNullOrEmpty() -> originalPath
            !suffix.isNullOrEmpty() -> "$title.$suffix"
            else -> ""
        }
        // createdAt is parsed as an ISO-8601 instant; without it the current time is used for both
        // dateAdded and dateModified.
        val addDateTime = createdAt?.let { Instant.parse(it).toEpochMilliseconds() } ?: Clock.System.now().toEpochMilliseconds()
        // Songs without an album id all share the id derived from "unknown", which groups them
        // under one album key.
        val albumId = TrackUtils.computeIdWithIndex(serverUrl, folder.sourceType, this.albumId ?: "unknown")
        val localSong = Song(
            localId = localId,
            title = title,
            trackNumber = trackNumber,
            year = year,
            duration = (duration * 1000F).roundToLong(),
            streamUri = streamUrl,
            dateModified = addDateTime,
            albumId = albumId,
            albumArtist = "",
            dateAdded = addDateTime,
            musicSourceType = folder.sourceType,
            sourceId = sourceId,
            size = size,
            remoteCoverUri = "",
            discNumber = discNumber,
            tagId = id,
            path = songPath.withLeadingSlash(),
            scannerFileName = songPath.trimToSegment("/")
        )
        val artists = mutableListOf<ArtistEntity>()
        // An artist entry is created only when both the artist id and a non-empty name are
        // present, so the list may be empty.
        if (artist != null && artistName.isNotEmpty()) {
            val artistId = ArtistNameParser.computeIdWithIndex(serverUrl, folder.sourceType, artist)
            artists.add(
                ArtistEntity(
                    artistId = artistId,
                    name = artistName,
                    remoteUri = "",
                    tagId = artist
                )
            )
        }
        val albumEntity = if (this.albumId != null) AlbumEntity(
            albumId = albumId,
            trackCount = 0,
            duration = 0L,
            name = album,
            remoteCoverUri = "",
            tagId = this.albumId
        ) else null

        // Cover art uses the album id with an al- prefix when available and the song id with an
        // mf- prefix otherwise; without cover art the uri is null.
        val coverUri = if (this.hasCoverArt) {
            if (this.albumId != null) {
                "$serverUrl/rest/getCoverArt?id=al-${this.albumId}&sourceId=${serverId}"
            } else {
                "$serverUrl/rest/getCoverArt?id=mf-${id}&sourceId=${serverId}"
            }
        } else {
            null
        }
        val format = ServerAudioFormat(
            songId = localSong.id,
            sourceId = sourceId,
            bitrate = bitRate.toString(),
            sampleRate = samplingRate.toString(),
            fileFormat = "",
        )
        return SongDetail(
            song = localSong,
            album = albumEntity,
            artists = artists,
            uri = coverUri,
            genres = FixedGenres(genre),
            format = FixedEntitySource(format),
            lyric = null,
            cache = true,
            remote = false
        )
    }
}
