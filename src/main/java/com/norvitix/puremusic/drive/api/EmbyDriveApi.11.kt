package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.AlbumItem
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.ktor.http.URLBuilder

class EmbyDriveApi(
    private val folderId: Long,
    private val httpClient: HttpClient
) : MediaService {

    private val tokenProvider: EmbyEngine
    private val fields: String

    override suspend fun getArtists(
        driveId: Long,
        rootId: String,
        startChar: String?,
        pageNum: Int,
        pageSize: Int
    ): Result<Pair<MediaService.AlbumWithSongs, Int>> =
        try {
            // The song list is always fetched without a start-character filter
            val result = getAlbums(driveId, rootId, null, pageNum, pageSize).getOrThrow()
            // The prepared token supplies the user id for the path and the Authorization header.
            val token = tokenProvider.prepare()
            val url = "${tokenProvider.getBaseUrl()}/emby/Users/${token.userId}/Items/${rootId}"
            val url0 = URLBuilder(url).apply {
                parameters.append("Fields", fields)
            }
            val httpStatement = httpClient.prepareGet {
                url(url0.build())
                header("Authorization", tokenProvider.buildAuthHeader(token))
            }
            val response = httpStatement.execute()
            // Any status outside 2xx is returned as a DriveHttpException carrying the numeric
            // status code, and the response body is not read.
            if (response.status.value in 200..299) {
                val albumItem = response.body<AlbumItem>()
                val album = toAlbum(albumItem)
                // Pairs the album fetched for rootId with the song list from the earlier getAlbums
                // call, and passes its count through unchanged.
                val result0 = MediaService.AlbumWithSongs(album, result.first)
                Result.success(Pair(result0, result.second))
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            // Any exception, including a failed getAlbums result rethrown by getOrThrow, becomes a
            // failed Result instead of propagating.
            Result.failure(e)
        }
}
