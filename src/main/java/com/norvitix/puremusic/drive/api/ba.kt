package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.MediaEntity
import com.norvitix.puremusic.drive.HttpStatusException
import com.norvitix.puremusic.drive.model.SubsonicSearchListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.ServerUrls
import com.norvitix.puremusic.drive.subsonic.SubsonicAuth
import com.norvitix.puremusic.media.compose.feature.main.folders.artists.ArtistItem
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.media.compose.feature.search.SearchResult
import com.norvitix.puremusic.model.ArtistModel
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: io.ktor.client.HttpClient
): DriveApi {

    override suspend fun updateSortOption(query: String, filter: SearchFilter): kotlin.Result<SearchResult> {
        return try {
            // Without a root folder there is no token or server URL, so the search stops before
            // any request is made.
            val folder = getRoot() ?: return kotlin.Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString<WebDAVToken>(folder.token)
            val baseUrl = ServerUrls.normalize(token.url)

            // How many results of each kind to ask for, depending on the filter.
            val songCount = when (filter) {
                SearchFilter.NO_FILTER -> 20
                SearchFilter.ALBUMS -> 0
                SearchFilter.ARTISTS -> 0
                SearchFilter.SONGS -> 50
            }
            val albumCount = when (filter) {
                SearchFilter.NO_FILTER -> 20
                SearchFilter.ALBUMS -> 50
                SearchFilter.ARTISTS -> 0
                SearchFilter.SONGS -> 0
            }
            val artistCount = when (filter) {
                SearchFilter.NO_FILTER -> 20
                SearchFilter.ALBUMS -> 0
                SearchFilter.ARTISTS -> 50
                SearchFilter.SONGS -> 0
            }

            // The query text is put into the URL as is, with no encoding here. Counts of zero ask
            // the server for none of that kind. For example, ARTISTS sends
            // songCount=0&albumCount=0&artistCount=50.
            val u = "$baseUrl/rest/search3?query=$query&songCount=$songCount&albumCount=$albumCount&artistCount=$artistCount&${SubsonicAuth.buildAuthQuery(token)}"
            val statement: HttpStatement = httpClient.prepareGet {
                url(u)
                method = HttpMethod.Get
            }
            val response = statement.execute()
            val statusCode = response.status.value
            // Only a 2xx status counts as success; any other status becomes an HttpStatusException
            // carrying the numeric code, and the body is not read.
            if (statusCode !in 200..299) {
                return kotlin.Result.failure(HttpStatusException(response.status.value))
            }

            val searchListResponse = response.body<SubsonicSearchListResponse>()
            val searchResponse = searchListResponse.subsonicResponse
            if (searchResponse == null) {
                return kotlin.Result.failure(IllegalStateException("getArtist searchListResponse.subsonicResponse null"))
            }

            // A status of "ok" without a searchResult3 falls through to the last branch and is
            // reported as a failure, not as an empty result.
            if (searchResponse.status == "ok" && searchResponse.searchResult3 != null) {
                val result = searchResponse.searchResult3
                val artists = mutableListOf<ArtistItem>()
                val allAlbums = mutableListOf<MediaEntity>()
                val allSongs = mutableListOf<MediaEntity>()

                result.artists?.takeIf { it.isNotEmpty() }?.forEach { artist ->
                    val artistName = ArtistNameParser.normalizeName(artist.name)
                    // The artist id is tied to both the server URL and the folder id, so the same
                    // server-side id from two folders or servers gives different local ids.
                    val compositeId = ArtistNameParser.computeIdWithIndex(baseUrl, folder.id, artist.id)
                    val artistMedia = ArtistEntity(
                        compositeId,
                        artistName,
                        SortKeys.nameLetter(artistName),
                        artist.id
                    )
                    artists.add(
                        ArtistItem(
                            ArtistModel(
                                artistMedia,
                                folder.type,
                                artist.coverArt?.let {
                                    "$baseUrl/rest/getCoverArt?id=$it&${SubsonicAuth.buildAuthQuery(token)}"
                                }
                            ),
                            artist.albumCount,
                            0
                        )
                    )
                }

                result.albums?.takeIf { it.isNotEmpty() }?.forEach { album ->
                    allAlbums.add(toAlbum(album, folder, baseUrl, token))
                }

                result.songs?.takeIf { it.isNotEmpty() }?.forEach { song ->
                    allSongs.add(songToModel(song, baseUrl, token, folder))
                }

                kotlin.Result.success(
                    SearchResult(
                        allSongs,
                        allAlbums,
                        artists,
                        emptyList(),
                        emptyList(),
                        emptyList()
                    )
                )
            } else if (searchResponse.status != "ok") {
                // The message joins status, error code and error message; a missing error object
                // shows as "null" for code and message.
                val error = searchResponse.error
                kotlin.Result.failure(IllegalStateException("${searchResponse.status} ${error?.code} ${error?.message}"))
            } else {
                kotlin.Result.failure(IllegalStateException("getArtist searchListResponse.subsonicResponse null"))
            }
        } catch (e: Exception) {
            // Any exception, from lookup, token decoding, the network or body parsing, is returned
            // as a failure rather than thrown.
            kotlin.Result.failure(e)
        }
    }

}
