package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.model.WebDAVToken
import io.ktor.client.HttpClient
import io.ktor.client.request.delete
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.http.URLBuilder

/**
 * Talks to an Emby server through the shared HttpClient; both playlist calls report outcomes as
 * Result values instead of throwing.
 */
class EmbyDriveService(
    private val client: HttpClient,
    private val token: WebDAVToken
) : DriveLoader {

    private lateinit var folder: Folder
    private lateinit var baseUrl: String
    private var libraryId: String? = null

    // Adds the song to the playlist; any 2xx status counts as success.
    override suspend fun createPlaylist(songId: String, playlistId: String): Result<String> {
        return try {
            val prepare = prepare()
            val url = baseUrl + "/Playlists/" + playlistId + "/Items?Ids=" + songId + "&UserId=" + prepare.userId
            val response = client.post(URLBuilder(url).build()) {
                // prepare() runs again here, separately from the call above, so headers come from
                // a second prepare result.
                DriveHeaders.buildHeaders(prepare()).forEach { (key, value) ->
                    header(key, value)
                }
            }
            if (response.status.value in 200..299) {
                Result.success("")
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            // Any exception, including one from prepare() or the request, becomes a failed Result.
            Result.failure(e)
        }
    }

    override suspend fun deletePlaylist(itemId: String): Result<String> {
        return try {
            // Reads baseUrl without calling prepare() first, so this throws if baseUrl was never
            // set; the catch below turns that into a failure.
            val url = baseUrl + "/Items/" + itemId
            val response = client.delete(URLBuilder(url).build()) {
                DriveHeaders.buildHeaders(prepare()).forEach { (key, value) ->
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

}
