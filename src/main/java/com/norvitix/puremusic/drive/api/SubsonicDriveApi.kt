package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.SubsonicSearchListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.model.SongDetail
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.json.Json

/**
 * Lists every song on a Subsonic server by paging search3; folderId is not a folder but the song
 * offset cursor returned by the previous page.
 */
class SubsonicDriveApi(
    private val rootFolderId: Long,
    private val httpClient: HttpClient
) : DriveApi {

    // The library service of the same folder, which owns the folder lookup and the song mapping.
    private val api = SubsonicApi(rootFolderId, httpClient)

    override suspend fun getFolderItems(
        page: Int,
        folderId: String?,
        pageSize: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        val folder = api.getRootFolder()
        if (folder == null) {
            return Result.failure(Exception("folder not found $rootFolderId"))
        }
        val json = Json
        // The stored folder token is JSON holding the server URL and credentials; a malformed
        // token throws here, outside the try, instead of returning a failure.
        val token = json.decodeFromString(WebDAVToken.serializer(), folder.tokenJson)
        val serverUrl = SubsonicEngine.normalizeServerUrl(token.url)
        return try {
            // The quoted empty query with zero album and artist counts asks search3 for songs
            // only; offset starts at 0 when no cursor is given.
            val url = "$serverUrl/rest/search3?query=''&songCount=$pageSize&songOffset=${folderId ?: 0}" +
                    "&albumCount=0&artistCount=0&" + SubsonicSigner.buildAuthQuery(token)
            val response = httpClient.get(url)

            // A 2xx status can still carry a Subsonic-level failure, so the body's status field is
            // checked separately below.
            if (response.status.value in 200..299) {
                val subsonicResponse = response.body<SubsonicSearchListResponse>().subsonicResponse
                val searchResult = subsonicResponse?.searchResult3
                val songs = searchResult?.songs
                if (subsonicResponse != null && subsonicResponse.status == "ok"
                    && searchResult != null && songs != null
                ) {
                    val models = songs.map {
                        api.songToModel(it, serverUrl, token, folder)
                    }
                    // The cursor is the offset of the next page of songs; a short page ends the listing.
                    val nextCursor = if (songs.size < pageSize) {
                        null
                    } else {
                        ((folderId?.toInt() ?: 0) + pageSize).toString()
                    }
                    Result.success(Pair(models, nextCursor))
                } else if (subsonicResponse != null && subsonicResponse.status != "ok") {
                    val error = subsonicResponse.error
                    Result.failure(IllegalStateException("${subsonicResponse.status} ${error?.code} ${error?.message}"))
                } else {
                    Result.failure(IllegalStateException("subsonicResponse is null"))
                }
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
