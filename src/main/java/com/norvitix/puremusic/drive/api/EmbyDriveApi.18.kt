package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.JellyfinArtistResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.URLBuilder

class EmbyDriveApi(
    private val timeoutMillis: Long,
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyEngine,
    private val serverUrl: String,
    private val apiKey: String,
    private val deviceId: String,
) : MediaService {

    private suspend fun fetchArtists(
        genreId: String,
        startIndex: String?,
        limit: Int,
    ): Result<Pair<List<Artist>, String?>> {
        try {
            val auth = tokenProvider.prepare()
            val urlBuilder = URLBuilder("${tokenProvider.baseUrl}/emby/Artists")
            urlBuilder.parameters.append("IncludeItemTypes", "Artist,AlbumArtist")
            urlBuilder.parameters.append("Fields", "BasicSyncInfo,CanDelete,PrimaryImageAspectRatio")
            urlBuilder.parameters.append("ImageTypeLimit", "1")
            urlBuilder.parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
            urlBuilder.parameters.append("Recursive", "true")
            // A null or unparsable startIndex requests from the beginning.
            val start = startIndex?.toIntOrNull() ?: 0
            urlBuilder.parameters.append("StartIndex", start.toString())
            urlBuilder.parameters.append("Limit", limit.toString())
            val (sortBy, sortOrder) = "SortName" to "Ascending"
            urlBuilder.parameters.append("SortOrder", sortOrder)
            urlBuilder.parameters.append("SortBy", sortBy)
            urlBuilder.parameters.append("GenreIds", genreId)
            urlBuilder.parameters.append("ArtistType", "all")

            val response = httpClient.get {
                url(urlBuilder.build())
                header("Authorization", tokenProvider.buildAuthHeader(auth))
            }
            // Any non-2xx status becomes a DriveHttpException carrying the code, so callers never
            // parse an error body.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }

            val artists = response.body<JellyfinArtistResponse>().items
            // An empty or absent item list ends paging rather than returning a next index.
            if (artists.isNullOrEmpty()) {
                return Result.success(Pair(emptyList(), null))
            }

            // A short page means there is nothing more to load
            val nextStartIndex = when{
                artists.size < limit -> null
                startIndex == null -> limit
                else -> {
                    startIndex.toInt() + limit
                }
            }?.toString()

            return Result.success(Pair(artists.map { it.toArtistInfo() }, nextStartIndex))
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    override suspend fun getStarred(
        libraryId: Long,
        genreId: String,
        startIndex: String?,
        limit: Int
    ): Result<Pair<MediaService.GenreInfo, String?>> = try {
        // Albums and artists are always the first 10 by sort order, whatever startIndex is; only
        // songs follow the caller's paging.
        val albums = loadAlbumPage(genreId, null, 10).getOrThrow().first
        val songPage = requestSongPage(genreId, startIndex, limit).getOrThrow()
        val artistPage = fetchArtists(genreId, null, 10).getOrThrow()

        val genreInfo = MediaService.GenreInfo(
            songPage.first,
            albums,
            artistPage.first,
            songPage.second.toInt()
        )
        Result.success(Pair(genreInfo, songPage.third))
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun getRecent(
        libraryId: Long,
        genreId: String,
        startIndex: String?,
        limit: Int
    ): Result<Pair<List<Song>?, String?>> = try {
        val songPage = requestSongPage(genreId, startIndex, limit).getOrThrow()
        Result.success(Pair(songPage.first, songPage.third))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
