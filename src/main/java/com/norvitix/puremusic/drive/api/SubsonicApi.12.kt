package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.AlbumListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {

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
            val folder = loadMediaSource() ?: return Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString<WebDAVToken>(folder.token)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)

            // A missing or non-numeric offset starts from the first page rather than failing.
            val offsetInt = offset?.toIntOrNull() ?: 0

            val url = buildString {
                append(baseUrl)
                append("/rest/getAlbumList2?")
                append("type=").append(type)
                append("&size=").append(size)
                append("&offset=").append(offsetInt)
                append("&").append(SubsonicSigner.buildAuthQuery(token))
                // Genre is only sent when non-empty; an empty string would otherwise filter to no
                // albums.
                if (!genre.isNullOrEmpty()) {
                    append("&genre=").append(genre)
                }
            }

            val response = httpClient.get(url)
            // Any non-2xx status fails with its code before the body is parsed.
            if (response.status.value !in 200..299) {
                return Result.failure(
                    DriveHttpException(response.status.value)
                )
            }

            val responseBody: AlbumListResponse = response.body()
            val body = responseBody.subsonicResponse
            if (body != null) {
                val albumList = body.albumList?.album
                // Only an "ok" status with an album list counts as success; an error status is
                // reported by its value.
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
                        // A missing or unparsable creation date yields the current time and year
                        // 0, so such albums sort as newest but carry no year.
                        val dateModified = created?.first ?: Clock.System.now().toEpochMilliseconds()
                        val year = created?.second ?: 0

                        val artistTitle = ArtistNameParser.normalizeName(item.artist)
                        val albumTitle = item.name ?: "unknown"

                        // Album and artist ids are derived from the server URL and the folder
                        // index as well as the server's own id, so the same server id in two
                        // sources gives distinct local ids.
                        val albumId = TrackUtils.computeIdWithIndex(baseUrl, folder.index, item.id)
                        val artistId =
                            ArtistNameParser.computeIdWithIndex(baseUrl, folder.index, item.artistId ?: artistTitle)
                        val albumArtistId =
                            item.artistId ?: ""

                        val albumEntity = AlbumEntity(
                            id = albumId,
                            year = year,
                            dateModified = dateModified,
                            title = albumTitle,
                            path = "",
                            albumAlbumId = item.id,
                        )

                        val artistEntity = ArtistEntity(
                            id = artistId,
                            title = artistTitle,
                            albumArtKey = "",
                            albumArtistId = albumArtistId,
                        )

                        // The cover URL carries its own auth query, since it is loaded outside
                        // this request.
                        val coverUrl = if (!item.coverArt.isNullOrEmpty()) {
                            "$baseUrl/rest/getCoverArt?id=${item.coverArt}&${SubsonicSigner.buildAuthQuery(token)}"
                        } else null

                        ShowAlbum(albumEntity, listOf(artistEntity), coverUrl, folderId)
                    }

                    // A full page (returned count at least size) is taken to mean more may follow;
                    // e.g. offset 40, size 20, 20 returned gives next offset "60". A short or
                    // empty page ends paging with null.
                    val nextOffset = if (albumList.size >= size) {
                        (offsetInt + albumList.size).toString()
                    } else null

                    Result.success(albums to nextOffset)
                } else {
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
            // Network, JSON and token decoding errors all become a failed Result instead of being
            // thrown.
            Result.failure(e)
        }
    }
}
