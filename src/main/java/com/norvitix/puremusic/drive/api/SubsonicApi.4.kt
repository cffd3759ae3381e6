package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.codec.SortUtils
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.feature.library.comparator.AlbumComparator
import com.norvitix.puremusic.media.compose.feature.library.comparator.ArtistComparator
import com.norvitix.puremusic.media.compose.feature.library.comparator.DurationComparator
import com.norvitix.puremusic.media.compose.feature.library.comparator.SizeComparator
import com.norvitix.puremusic.model.PlaylistEntry

import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import io.ktor.client.HttpClient

import kotlinx.serialization.json.Json

class SubsonicApi(private val folderId: Long, private val httpClient: HttpClient) : MediaService {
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
        try {
            val folder = getRoot()
                ?: return Result.failure(Exception("folder not found $folderId"))

            val authToken = Json.decodeFromString<WebDAVToken>(folder.configJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(authToken.serverUrl)

            val authQuery = SubsonicSigner.buildAuthQuery(authToken)
            val url = "$baseUrl/rest/getPlaylist.view?id=$cursor&$authQuery"

            val response = httpClient.prepareGet(url).execute()
            // A non-2xx status fails with the HTTP code before any body parsing, so an error page
            // is never decoded as a playlist.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val responseBody = response.body<PlaylistResponse>()

            val subsonicResponse = responseBody.subsonicResponse
            if (subsonicResponse == null) {
                return Result.failure(IllegalStateException("subsonicResponse null"))
            }
            val playlist = subsonicResponse.playlist
            // Subsonic can report errors inside a 2xx response, so status "ok" and a present
            // playlist are both required.
            if (subsonicResponse.status != "ok" || playlist == null) {
                return Result.failure(IllegalStateException("subsonicResponse status ${subsonicResponse.status}"))
            }

            // A playlist with no songs field yields an empty list rather than a failure.
            var entries = playlist.songs?.map { song ->
                val songDetail = songToModel(song, baseUrl, authToken, folder)
                PlaylistEntry(
                    detail = songDetail,
                    id = songDetail.song.id,
                    title = songDetail.song.title,
                    subtitle = songDetail.getArtistNames(),
                    playlistId = folderId,
                    path = ""
                )
            }?: emptyList()

            // 按请求的排序方式在本地排序
            entries = when (sort) {
                // Only album order uses plain sortedWith; every other key goes through
                // SortUtils.sortSafely. Codes 2 and anything unlisted keep server order.
                0 -> entries.sortedWith(AlbumComparator())
                // The boolean picks the direction for the same key, so 3 and 5 share duration and
                // 4 and 6 share size.
                3 -> SortUtils.sortSafely(entries, DurationComparator(true))
                1 -> SortUtils.sortSafely(entries, ArtistComparator())
                4 -> SortUtils.sortSafely(entries, SizeComparator(true))
                5 -> SortUtils.sortSafely(entries, DurationComparator(false))
                6 -> SortUtils.sortSafely(entries, SizeComparator(false))
                else -> entries
            }
            // The whole playlist comes back in one call, so the next-page token is always null and
            // page and pageToken are unused.
            return Result.success(entries to null)
        } catch (e: Exception) {
            // Decode, network and mapping errors all end up as a failed Result instead of being
            // thrown to the caller.
            return Result.failure(e)
        }
    }
}
