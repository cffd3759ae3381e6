package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.model.PlaylistEntry
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.http.URLBuilder

class EmbyDriveApi(
    private val serverUrl: String,
    private val username: String,
    private val password: String,
    private val cachedAuth: EmbyCachedAuth? = null,
    private val onTokenRefreshed: ((EmbyCachedAuth) -> Unit)? = null,
    private val fields: String = "DateCreated,PrimaryImageAspectRatio,BasicSyncInfo",
    private val includePlaylists: Boolean = false,
    private val httpClient: HttpClient,
    private val timeoutMillis: Long,
    private val deviceId: String,
) : MediaService {

    private val tokenProvider = EmbyEngine(
        serverUrl = serverUrl,
        username = username,
        password = password,
        cachedAuth = cachedAuth,
        onTokenRefreshed = onTokenRefreshed,
        timeoutMillis = timeoutMillis,
        deviceId = deviceId,
        httpClient = httpClient
    )

    /**
     * Fetches one page of the favourite songs from the Emby server and maps them to playlist
     * entries. The second value of the pair is the start index of the next page, or null when
     * there is no further page.
     */
    override suspend fun getPlaylist(startIndex: String?, limit: Int): Result<Pair<List<PlaylistEntry>, String?>> {
        return try {
            // Authentication is prepared before the URL is built because the path needs the user
            // id.
            val auth = tokenProvider.prepare()
            val url = URLBuilder("${tokenProvider.getBaseUrl()}/emby/Users/${auth.userId}/Items").apply {
                parameters.append("IncludeItemTypes", "Audio")
                parameters.append("Fields", fields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
                parameters.append("Recursive", "true")
                // A missing or non-numeric startIndex falls back to the first item, so a bad token
                // restarts from the beginning instead of failing.
                parameters.append("StartIndex", startIndex?.toIntOrNull()?.toString() ?: "0")
                parameters.append("Limit", limit.toString())
                parameters.append("IsFavorite", "true")
                parameters.append("SortOrder", "Ascending")
                parameters.append("SortBy", "SortName")
            }.build()

            val response = httpClient.prepareGet(url) {
                header("Authorization", tokenProvider.buildAuthHeader(auth))
            }.execute()

            // Any status outside 2xx is reported as a DriveHttpException carrying the code,
            // without reading the body.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }

            val responseBody: JellyfinSongListResponse = response.body()

            // A null or empty item list ends paging with an empty page and no next index.
            val allItems = responseBody.items?.takeIf { it.isNotEmpty() }
                ?: return Result.success(Pair(emptyList(), null))
            val playlistEntries = allItems.map {
                val songBundle = toSongBundle(it)
                PlaylistEntry(
                    songBundle = songBundle,
                    key = songBundle.song.id,
                    mediaPath = songBundle.song.path,
                    artName = songBundle.artistNames,
                    timeout = timeoutMillis,
                    itemKey = it.getPlaylistItemId() ?: ""
                )
            }

            // A page shorter than limit is taken as the last one. Example: startIndex "40", limit
            // 20 and 20 items give next index "60"; a null startIndex with 20 items gives "20". An
            // unparsable startIndex throws here and is returned as a failure.
            val nextPage = if (allItems.size < limit) null else startIndex?.let { it.toInt() + limit } ?: limit
            Result.success(Pair(playlistEntries, nextPage?.toString()))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
