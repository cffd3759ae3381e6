package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.SubsonicGenreListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url

import kotlinx.serialization.json.Json

/**
 * Genres are read from the server named by this folder's stored token; folderId picks which saved
 * source to use.
 */
class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient
) : MediaService {

    // Fetches the server's genre list (getGenres.view) and maps each genre to a GenreWrapper
    // whose id is derived from the genre name.
    override suspend fun getPlaylistSongs(
        playlistId: String?,
        size: Int
    ): Result<Pair<List<MediaService.GenreWrapper>, Long?>> = try {
        val folder: Folder = loadMediaSource() ?: throw Exception("folder not found $folderId")
        val token = Json.decodeFromString<WebDAVToken>(folder.token)
        val baseUrl = SubsonicEngine.normalizeServerUrl(token.serverUrl)
        val response = httpClient.prepareGet {
            url("$baseUrl/rest/getGenres.view?${SubsonicSigner.buildAuthQuery(token)}")
        }.execute()
        // Any non-2xx status is reported as DriveHttpException with the code, before the body is
        // parsed.
        if (response.status.value !in 200..299) {
            return Result.failure(DriveHttpException(response.status.value))
        }
        val resp: SubsonicGenreListResponse = response.body()
        val sr = resp.subsonicResponse
            ?: return Result.failure(IllegalStateException("getGenresOrderByName searchListResponse.subsonicResponse null"))
        // A 2xx reply can still carry a Subsonic-level failure, so the envelope status must also
        // be "ok".
        if (sr.status != "ok") return Result.failure(IllegalStateException("server error status:${sr.status}"))
        val names = sr.genres?.genre.orEmpty()
        // A server with no genres yields an empty list rather than a failure; the second value is
        // always null, meaning no further page.
        if (names.isEmpty()) return Result.success(emptyList<MediaService.GenreWrapper>() to null)
        Result.success(names.map { g ->
            MediaService.GenreWrapper(
                genre = GenreEntity(IdHasher.hashToLong(g.name), g.name, ""),
                folderId = folder.id,
                serverGenreName = g.name
            )
        } to null)
    } catch (e: Exception) {
        // Every thrown error, including a missing folder or bad token JSON, is returned as a
        // failed Result instead of propagating.
        Result.failure(e)
    }
}
