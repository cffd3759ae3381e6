package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.SubsonicSearchListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient
) : MediaService {

    override suspend fun getGenreSongs(
        id: Long,
        genre: String,
        pageToken: String?,
        pageSize: Int
    ): Result<Pair<GenreInfo, String?>> {
        return try {
            // Any failure here is returned as Result.failure, including a missing root folder;
            // nothing is thrown to the caller.
            val folder = getRoot() ?: return Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString<WebDAVToken>(folder.data)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)
            // The page token carries the offset of the next page
            val offset = pageToken?.toIntOrNull() ?: 0

            // The genre value is inserted into the query string as it stands, and every request
            // carries the auth parameters built from the stored token.
            val url = "$baseUrl/rest/getSongsByGenre.view?genre=$genre&offset=$offset&count=$pageSize&${SubsonicSigner.buildAuthQuery(token)}"
            val response = httpClient.get(url)
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val searchListResponse = response.body<SubsonicSearchListResponse>()
            val subsonic = searchListResponse.subsonicResponse ?: return Result.failure(
                IllegalStateException("getGenreInfo searchListResponse.subsonicResponse null")
            )
            // An HTTP 2xx can still carry a Subsonic error, so the body status must be "ok" too.
            if (subsonic.status != "ok") {
                return Result.failure(IllegalStateException("server error status:${subsonic.status}"))
            }
            val songs = subsonic.songsByGenre?.songs
            // The album fetch only enriches the result, so its failure yields an empty album list,
            // not a failed call.
            val albumsResult = fetchAlbumList("byGenre", 1, null, 10, genre)
            val albums = albumsResult.getOrNull()?.first ?: emptyList()

            if (songs != null && songs.isNotEmpty()) {
                // A full page means there may be more songs to load
                val nextOffset = if (songs.size >= pageSize) (offset + pageSize).toString() else null
                Result.success(
                    GenreInfo(
                        songs = songs.map { songToModel(it, baseUrl, token, folder) },
                        albums = albums
                    ) to nextOffset
                )
            } else {
                // An empty or missing song list ends paging, and its albums are dropped.
                Result.success(GenreInfo(songs = emptyList()) to null)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
