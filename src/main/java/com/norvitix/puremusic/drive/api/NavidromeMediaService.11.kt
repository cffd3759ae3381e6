package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromeArtist
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.util.ArtistNameParser
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.sync.Mutex

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: NavidromeApi
) : MediaService {

    companion object {
        private val cache = HashMap<Any?, Any?>()
        private val mutex = Mutex()
    }

    /**
     * Loads an artist's details from the server together with its song and album pages.
     */
    override suspend fun getArtistAlbums(
        serverId: Long,
        artistId: String,
        after: String?,
        limit: Int
    ): Result<Pair<MediaService.ArtistWithSongs, String?>> {
        try {
            // Only the genre page honours after? No: null is passed, so paging uses the returned
            // cursor from genrePage.second, not the caller's after.
            val genreResult = getGenres(serverId, artistId, null, limit)
            // Always requests 10 songs whatever limit is, and passes null as the cursor, so only
            // the first song page is ever included.
            val songResult = getGenreSongs(serverId, artistId, null, 10)
            // getOrThrow rethrows a failed genre or song lookup, and the catch below turns it into
            // Result.failure, so either failure fails the whole artist load.
            val genrePage = genreResult.getOrThrow()
            val songPage = songResult.getOrThrow()
            val wda = login(this.serverId, httpClient)
                ?: return Result.failure(Exception("webDAVToken not found ${this.serverId}"))

            val urlString = "${wda.url}/api/artist/${artistId}"
            val request = HttpRequestBuilder().apply {
                url(urlString)
                // Navidrome expects its own auth header with the Bearer token, plus the client id
                // alongside it.
                header("x-nd-authorization", "Bearer ${wda.token}")
                header("x-nd-client-unique-id", wda.id)
                method = HttpMethod.Get
            }
            val response = HttpStatement(request, httpClient).execute()

            val statusCode = response.status.value
            // Any status outside 200..299 becomes DriveHttpException carrying the code, before the
            // body is parsed.
            val ok = statusCode in 200..299
            if (!ok) {
                return Result.failure(DriveHttpException(statusCode))
            }
            val artist = response.body<NavidromeArtist>()
            // The id combines server url, folder id and artist id, so the same artist id on
            // another server or folder yields a distinct key.
            val key = ArtistNameParser.computeId(wda.url, wda.folder.id, artist.id)
            val artistEntity = ArtistEntity(
                key,
                artist.name,
                "",
                artist.id,
            )
            val wrapper =
                ArtistWrapper(artistEntity, wda.folder.serverId, artist.preferredImageUrl)

            val songs = MediaService.ArtistWithSongs(
                songs = songPage.first,
                albums = genrePage.first,
                songCount = artist.songCount,
                albumCount = artist.albumCount,
                artist = wrapper
            )
            return Result.success(Pair(songs, genrePage.second))

        } catch (e: Exception) {
            return Result.failure(e)
        }
    }
}
