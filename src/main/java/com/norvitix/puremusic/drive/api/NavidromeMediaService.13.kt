package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromeAlbum
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.sync.Mutex
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: SubsonicApi
) : MediaService {

    companion object {
        private val cache = hashMapOf<String, Any>()
        private val lock = Mutex()
    }

    override suspend fun getGenreSongs(parentId: Long, artistId: String, start: String?, count: Int): Result<Pair<List<ShowAlbum>, String?>> {
        return try {
            // Without a session the call fails before any request is made.
            val session = login(serverId, httpClient)?: return Result.failure(Exception("webDAVToken not found $serverId"))
            // A missing or non-numeric start begins at offset 0.
            val offsetStart = start?.toIntOrNull() ?: 0
            val offsetEnd = offsetStart + count
            val url =
                "${session.url}/api/album?_start=${offsetStart}&_end=${offsetEnd}&_order=ASC&_sort=max_year&artist_id=${artistId}"
            val response = httpClient.get(url) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            // Any status outside 2xx becomes a DriveHttpException carrying that status code.
            if (response.status.value in 200..299) {
                val songsResp = response.body<List<NavidromeAlbum>>()
                val albums = songsResp.map { it.toAlbum(session.url, session.folder) }
                // A page shorter than requested is the last one
                val nextStart = when {
                    // Requesting start 20 with count 20 asks for _start=20&_end=40; a full page of
                    // 20 makes the next start "40", while 15 results end paging with null.
                    songsResp.size < count -> null
                    start == null -> count
                    else -> start.toInt() + count
                }
                Result.success(Pair(albums, nextStart?.toString()))
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            // Network, parsing and other exceptions are returned as a failed Result instead of
            // being thrown to the caller.
            Result.failure(e)
        }
    }

    private fun NavidromeAlbum.toAlbum(
        url: String,
        folder: Folder,
    ): ShowAlbum {
        // Falls back to the current time and year 0 when the date is missing or unparsable
        val (timestamp, year) = try {
            // A null date throws here too and falls into the same fallback; the year is taken in
            // UTC, so a date near midnight may differ from local time.
            val instant = Instant.parse(date!!)
            instant.toEpochMilliseconds() to instant.toLocalDateTime(TimeZone.UTC).year
        } catch (e: Exception) {
            Clock.System.now().toEpochMilliseconds() to 0
        }

        // Album and artist ids combine the server url, folder id and source value, so the same
        // album on different servers or folders gets distinct ids.
        val albumId = TrackUtils.computeIdWithIndex(url, folder.id, id)
        val albumArtist = ArtistNameParser.normalizeName(artist)
        val newTitle = name ?: "unknown"
        val artistId = ArtistNameParser.computeIdWithIndex(url, folder.id, albumArtist ?: albumArtist)

        val albumEntity = AlbumEntity(
            id = albumId,
            year = year,
            dateAdded = timestamp,
            title = newTitle,
            "",
            folderId = id,
        )
        val artistEntity = ArtistEntity(
            id = artistId,
            artistId = albumArtist,
            "",
            name = this.albumArtist ?: "",
        )

        // The cover art URL is built from the album's source id and this service's serverId.
        return ShowAlbum(
            albumEntity,
            listOf(artistEntity),
            "$url/rest/getCoverArt?id=al-${id}&sourceId=$serverId",
            serverId
        )
    }

    /**
     * Sort options are handled entirely by the account API.
     */
    override suspend fun updateSortOption(sort: String, direction: SearchFilter) = account.updateSortOption(sort, direction)
}
