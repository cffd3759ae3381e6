package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromeArtist
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.util.ArtistNameParser
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import kotlinx.coroutines.sync.Mutex

/**
 * Talks to a Navidrome server's native /api endpoints, authenticating through the session returned
 * by login for this serverId.
 */
class NavidromeMediaService constructor(private val serverId: Long,
                                        private val httpClient: HttpClient,
                                        private val account: SubsonicApi
) : MediaService {

    companion object {

        /**
         * Shared by every instance, so one lock and one session cache serve all servers in the
         * process.
         */
        private val lock = Mutex()

        private val cache = hashMapOf<String, ServerSession>()
    }


    override suspend fun getPlaylistCount(nextPageToken: String?, pageSize: Int): Result<Triple<List<ArtistWrapper>?, String?, String?>> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(
                Exception("webDAVToken not found $serverId")
            )

            // A missing or non-numeric token starts at offset 0; _end is exclusive, so start 20
            // with pageSize 20 asks for rows 20..39.
            val start = nextPageToken?.toIntOrNull() ?: 0
            val end = start + pageSize
            val url = "${session.url}/api/artist?_start=$start&_end=$end&_sort=name&_order=ASC"

            val response = httpClient.get {
                url(url)
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session._id)
            }

            if (response.status.value in 200..299) {
                val artists: List<NavidromeArtist> = response.body()

                val res = artists.map {
                    // The local artist id is derived from server url, folder id and the server's
                    // artist id, so the same artist on different servers or folders gets distinct
                    // ids.
                    val id = ArtistNameParser.computeIdWithIndex(session.url, session.folder.id, it.id)
                    ArtistWrapper(ArtistEntity(id, it.name, "", it.id), session.folder.key, it.preferredImageUrl)
                }
                Result.success(
                    Triple(
                        res,
                        null,
                        // a short page means there is no next page; otherwise the token is the next offset
                        if (artists.size < pageSize) null else (nextPageToken?.toInt()?.plus(pageSize) ?: pageSize).toString()
                    )
                )
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            // Network and parse errors are returned as a failed Result rather than thrown.
            Result.failure(e)
        }
    }

}
