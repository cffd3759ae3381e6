package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.codec.getExtension
import com.norvitix.puremusic.drive.codec.trimToSegment
import com.norvitix.puremusic.drive.codec.withLeadingSlash
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromePlaylistSong
import com.norvitix.puremusic.model.FixedEntitySource
import com.norvitix.puremusic.model.FixedGenres
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import kotlin.math.roundToLong
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.sync.Mutex

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: SubsonicApi,
) : MediaService {

    /** 获取歌单中的一页歌曲,并转换为歌单条目(不含监听统计) */
    private suspend fun fetchPlaylistSongs(
        id: Long,
        playlistId: String,
        start: String?,
        limit: Int,
        sortType: Int,
    ): Result<Pair<List<PlaylistEntry?>, String?>> {
        try {
            // A missing login fails the call without sending a request.
            val baseLogin  = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found ${serverId}"))
            // Sort type 0 sorts by title; every other value falls back to id, always ascending.
            val sort = when(sortType){
                0 -> "title"
                7 -> "id"
                else -> "id"
            }
            val playListStartIndex = start?.toIntOrNull() ?: 0
            // With limit == Int.MAX_VALUE, _end is sent as 0 instead of start + limit, which would
            // overflow; e.g. start 20, limit 50 gives _start=20&_end=70.
            val startIndex = if (limit == Int.MAX_VALUE) 0 else playListStartIndex + limit
            val url = "${baseLogin.url}/api/playlist/$playlistId/tracks?_start=${playListStartIndex}&_end=$startIndex&_sort=$sort&_order=ASC"

            val response = httpClient.request {
                url(url)
                header("x-nd-authorization", "Bearer ${baseLogin.token}")
                header("x-nd-client-unique-id", baseLogin.id)
                method = HttpMethod.Get
            }

            // Any non-2xx status becomes a DriveHttpException carrying the code; no body is read.
            if (response.status.value in 200..299) {
                val songlists: List<NavidromePlaylistSong> = response.body()

                // Every song in the page is mapped, so the result list has the same size and order
                // as the server response.
                val songs = songlists.map { song ->
                    val baseUrl = baseLogin.url
                    val webDAVToken = baseLogin.webDAVToken
                    val folder = baseLogin.folder

                    // The song id is hashed from server URL, folder type and server song id, so
                    // the same track on another server or folder gets a different id.
                    val songId =  MediaItemUtils.hashThreeParts(
                        baseUrl,
                        folder.type,
                        song.id
                    )
                    val downloadUrl = "$baseUrl/rest/stream.view?id=${song.id}&sourceId=${folder.id}"
                    val rawPath = song.path

                    val path =  if (!song.fileName.isNullOrEmpty()) {
                        // A .strm file name takes the real extension from suffix, else from the
                        // raw path, so the stored name carries the audio type rather than .strm.
                        if (song.fileName.endsWith(".strm")) {
                            if (!song.suffix.isNullOrEmpty()) {
                                song.fileName.replace(".strm", "." + song.suffix)
                            }  else if (!rawPath.isNullOrEmpty()) {
                                song.fileName.replace(".strm", getExtension(rawPath))
                            } else {
                                song.fileName
                            }
                        } else {
                            song.fileName
                        }
                    } else {
                        // Without a file name, the raw path is used, then title plus suffix, else
                        // an empty string.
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
                    val songEntity = Song(
                        id = songId,
                        title = song.title,
                        trackNumber = song.trackNumber,
                        year = song.year,
                        duration = (song.duration * 1000f).roundToLong(),
                        uri = downloadUrl,
                        data = path.withLeadingSlash(),
                        dateModified = dateAdded,
                        albumId = TrackUtils.computeIdWithIndex(baseUrl, folder.type, song.albumId ?: "unknown"),
                        albumArtist = "",
                        dateAdded = dateAdded,
                        folderType = folder.type,
                        folderId = folder.id,
                        albumDiscNumber = song.discNumber,
                        "",
                        song.size,
                        sourceId = song.id,
                        fileName = path.trimToSegment("/")
                    )

                    val artists = mutableListOf<ArtistEntity>()
                    // An artist is only attached when both its id and a non-empty name are
                    // present, so artists may be empty.
                    if (song.artistId != null && song.artistName.isNotEmpty()) {
                        artists.add(
                            ArtistEntity(
                                ArtistNameParser.computeIdWithIndex(baseUrl, folder.type, song.artistId),
                                song.artistName,
                                "",
                                song.artistId
                            )
                        )
                    }

                    val album = song.albumId?.let{ _ ->
                        AlbumEntity(
                            songEntity.albumId,
                            0,
                            0,
                            song.albumName,
                            "",
                            song.albumId
                        )
                    }

                    // Cover art is taken from the album when an album id exists, otherwise from
                    // the media file id; null means no cover.
                    val coverArtId = if (song.hasCoverArt) {
                        if (song.albumId != null) {
                            "${baseUrl}/rest/getCoverArt?id=al-${song.albumId}&sourceId=${serverId}"
                        } else {
                            "${baseUrl}/rest/getCoverArt?id=mf-${song.mediaId}&sourceId=${serverId}"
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
                        FixedGenres(song.genres),
                        FixedEntitySource(format),
                        statistics = null,
                        favoriteTime = true,
                        hateTime = false
                    ).let {
                        PlaylistEntry(
                            songDetail = it,
                            id = it.song.id,
                            title = it.song.title,
                            artist = it.artistNames,
                            serverId = serverId,
                            musicId = song.mediaId
                        )
                    }
                }
                // A page shorter than limit ends paging with a null cursor; otherwise the next
                // cursor is start + limit, e.g. start "40", limit 20 gives "60". A full last page
                // costs one more request that returns empty.
                val next = if (songlists.size< limit) {
                    null
                } else {
                    if (start == null) {
                        limit
                    } else {
                        // toInt throws on a non-numeric start, although the request above fell
                        // back to 0 for it; the catch below turns that into a failure result.
                        start.toInt() + limit
                    }
                }

                return Result.success(songs to next?.toString())
            } else {
                return Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            // Network, parsing and conversion errors are all returned as a failure instead of
            // being thrown.
            return Result.failure(e)
        }
    }

    companion object {

        private val cache = HashMap<String, Any>()
        private val lock = Mutex()
    }
}
