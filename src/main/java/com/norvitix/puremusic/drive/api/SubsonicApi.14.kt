package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.SubsonicSearchListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import kotlinx.serialization.json.Json

internal class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {

    // Pages through the server's artists with search3 and turns them into artist wrappers.
    override suspend fun getPlaylistCount(
        path: String?,
        pageSize: Int
    ): Result<Triple<List<ArtistWrapper>, List<AudioWrapper>?, String?>> {
        return try {
            // path = artist offset
            val folder = getRoot() ?: return Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.serverUrl)
            // A null or non-numeric path starts paging at offset 0.
            val artistOffset = path?.toIntOrNull() ?: 0
            // The query is always an empty quoted string, so search3 lists artists rather than
            // matching a name; song and album counts are 0, so only artists come back.
            val searchUrl = "$baseUrl/rest/search3?query=''&songCount=0&artistOffset=$artistOffset&albumCount=0&artistCount=$pageSize&${SubsonicSigner.buildAuthQuery(token)}"
            val httpResponse = httpClient.prepareGet(searchUrl).execute()
            if (httpResponse.status.value !in 200..299) {
                return Result.failure(DriveHttpException(httpResponse.status.value))
            }
            val searchListResponse = httpResponse.body<SubsonicSearchListResponse>()
            val response = searchListResponse.subsonicResponse
                ?: return Result.failure(IllegalStateException("getArtist searchListResponse.subsonicResponse null"))
            val searchResult = response.searchResult3
            if (response.status == "ok" && searchResult != null && searchResult.artists != null) {
                val detailList = searchResult.artists?.map { searchArtist ->
                    val artistName = ArtistNameParser.normalizeName(searchArtist.artistName)
                    // The id combines the server URL, the folder index and the server's artist id,
                    // so the same artist id from two servers or folders gives distinct ids.
                    val artistId = ArtistNameParser.computeIdWithIndex(
                        baseUrl,
                        folder.index,
                        searchArtist.artistId
                    )
                    val artistEntity = ArtistEntity(
                        id = artistId,
                        name = artistName,
                        sortName = SortKeys.nameLetter(artistName),
                        remotePath = searchArtist.artistId,
                    )
                    // The cover URL carries its own auth query, so it can be fetched without extra
                    // headers.
                    val cover = searchArtist.coverArt?.let {
                        "$baseUrl/rest/getCoverArt?id=$it&${SubsonicSigner.buildAuthQuery(token)}"
                    }
                    ArtistWrapper(
                        artist = artistEntity,
                        folderId = folder.id,
                        cover = cover,
                    )
                } ?: emptyList()
                
                // A full page means more artists may follow, so the next offset is returned; a
                // short page, including an empty one, ends paging. Example: offset 40, pageSize
                // 20, 20 artists returned gives "60".
                val nextToken = if (searchResult.artists!!.size >= pageSize) {
                    (artistOffset + pageSize).toString()
                } else null
                Result.success(Triple(detailList, null, nextToken))
            } else if (response.status != "ok") {
                Result.failure(
                    IllegalStateException("${response.status} ${response.error?.code} ${response.error?.message}")
                )
            } else {
                // A status of "ok" with no artist list is treated as an empty last page, not as an
                // error.
                Result.success(Triple(emptyList<ArtistWrapper>(), null, null))
            }
        } catch (exception: Exception) {
            // Any thrown error, including a bad token JSON or a body that fails to parse, is
            // returned as a failure rather than thrown.
            Result.failure(exception)
        }
    }

}
