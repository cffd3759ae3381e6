package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.SubsonicArtistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {

    override suspend fun getArtistAlbums(
        libraryId: Long,
        artistId: String,
        folderId: String?,
        limit: Int,
    ): Result<Pair<MediaService.ArtistWithSongs?, Nothing?>> {
        return try {
            val folder = getRoot()?: return Result.failure(Exception("folder not found ${this.folderId}"))
            val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.serverUrl)
            val httpResponse = httpClient.request {
                url("$baseUrl/rest/getArtist?id=$artistId&${SubsonicSigner.buildAuthQuery(token)}")
                method = HttpMethod.Get
            }
            // Only a 2xx status reads the body; any other status becomes a DriveHttpException
            // carrying the numeric code, e.g. 404.
            if (httpResponse.status.value in 200..299) {
                val response = httpResponse.body<SubsonicArtistResponse>()
                val subsonicResponse = response.subsonicResponse
                // Subsonic can answer HTTP 200 with an error in the body, so the envelope status
                // must equal "ok" as well; a null envelope falls to the failure branch.
                if (subsonicResponse?.status == "ok") {
                    val artist = subsonicResponse.artist
                        ?: return Result.failure(IllegalStateException("album not found"))
                    val name = ArtistNameParser.normalizeName(artist.artistName)
                    // The id combines the server URL, the folder index and the server's artist id,
                    // so the same artist id on two servers or folders stays distinct.
                    val artistDb = ArtistEntity(
                        ArtistNameParser.computeIdWithIndex(
                            baseUrl, folder.index,
                            artist.artistId
                        ),
                        name = name,
                        searchName = SortKeys.nameLetter(name),
                        folderArtistId = artist.artistId
                    )
                    // The cover URL carries its own auth query, so it can be loaded without
                    // further signing; it is null when the server reports no cover art.
                    val cover = artist.coverArt?.let { cover ->
                        "$baseUrl/rest/getCoverArt?id=$cover&${SubsonicSigner.buildAuthQuery(token)}"
                    }
                    // A missing album list becomes an empty list below, not a failure.
                    val albums = artist.albums?.map {
                        toAlbum(it, folder, baseUrl, token)
                    }?.toList()
                    // Songs are never filled here and listSize stays 0; only albums and albumCount
                    // describe the artist.
                    Result.success(
                        Pair(
                            MediaService.ArtistWithSongs(
                                albums = albums.orEmpty(),
                                songs = emptyList(),
                                listSize = 0,
                                albumCount = artist.albumCount,
                                artistWrapper = ArtistWrapper(
                                    artistDb,
                                    folderId = folder.id,
                                    cover = cover
                                )
                            ), null
                        )
                    )
                } else {
                    Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
                }
            } else {
                Result.failure(DriveHttpException(httpResponse.status.value))
            }

        } catch (error: Exception) {
            Result.failure(error)
        }
    }

    override suspend fun getGenres(
        libraryIndex: Long,
        sortBy: String,
        folderId: String?,
        limit: Int,
    ): Result<Pair<List<GenreEntity>, Nothing?>> {
        // Always succeeds with no genres, whatever the arguments.
        return Result.success(Pair<List<GenreEntity>, Nothing?>(emptyList(), null))

    }


    companion object {
        private val typeMap = emptyMap<Any, Any>()
    }
}
