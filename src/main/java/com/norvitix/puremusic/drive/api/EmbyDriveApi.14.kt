package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.model.SongDetail
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.URLBuilder

/**
 * Media service for an Emby server. Every call wraps its failures in Result rather than throwing.
 */
class EmbyDriveApi internal constructor(
    override val cloudServiceType: CloudServiceType,
    private val serverUrl: String,
    private val tokenProvider: EmbyEngine,
    private val httpClient: HttpClient,
    private val timeoutMillis: Long,
    private val fields: String,
    private val deviceId: String,
) : MediaService {

    override suspend fun getGenreSongs(genreId: Long, genreName: String, pageToken: String?, size: Int): Result<Pair<List<SongDetail>, String?>> = try {
        // Only the songs and the next-page token are kept; the count in the middle of the triple
        // is dropped.
        val (songs, _, nextToken) = fetchAlbumPage(genreName, pageToken, size).getOrThrow()
        Result.success(songs to nextToken)
    } catch (e: Exception) { Result.failure(e) }

    /**
     * The triple holds the mapped songs, the count from body.b(), and the next start index as a
     * string, or null when paging ends.
     */
    private suspend fun fetchSongPage(artistId: String, startIndex: String?, limit: Int): Result<Triple<List<SongDetail>, Int, String?>> = try {
        val auth = tokenProvider.prepare()
        val base = tokenProvider.getBaseUrl()
        val url = "$base/emby/Users/${auth.b()}/Items"
        val urlBuilder = URLBuilder(url).apply {
            parameters.append("IncludeItemTypes", "Audio")
            parameters.append("Fields", fields)
            parameters.append("ImageTypeLimit", "1")
            parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
            parameters.append("Recursive", "true")
            // A null or non-numeric token starts at 0. For example, token "40" with limit 20 asks
            // for items 40–59, and a full page yields "60".
            val start = startIndex?.toIntOrNull() ?: 0
            parameters.append("StartIndex", start.toString())
            parameters.append("Limit", limit.toString())
            parameters.append("ArtistIds", artistId)
            // A fixed sort order keeps successive StartIndex pages consistent across requests.
            val (sortBy, sortOrder) = "SortName" to "Ascending"
            parameters.append("SortOrder", sortOrder)
            parameters.append("SortBy", sortBy)
        }
        val response = httpClient.get(urlBuilder.build()) { header("Authorization", tokenProvider.buildAuthHeader(auth)) }
        // Any non-2xx status becomes a failure carrying that status code.
        if (response.status.value !in 200..299) return Result.failure(DriveHttpException(response.status.value))
        val body = response.body<JellyfinSongListResponse>()
        val items = body.a()
        // A null or empty list reports a count of 0 and no token, which stops paging.
        if (items.isNullOrEmpty()) return Result.success(Triple(emptyList(), 0, null))
        val songs = items.map { song -> toSongBundle(song) }
        // A full page means more items may follow; the next token is the next start index.
        val nextToken = if (items.size >= limit) (startIndex?.toInt()?.plus(limit) ?: limit).toString() else null
        Result.success(Triple(songs, body.b(), nextToken))
    } catch (e: Exception) { Result.failure(e) }
}
