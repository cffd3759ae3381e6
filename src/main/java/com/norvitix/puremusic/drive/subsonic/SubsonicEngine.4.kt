package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.SubsonicArtist
import com.norvitix.puremusic.drive.model.SubsonicSearchListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class SubsonicEngine(
    private val folder: Folder,
) : DriveApi {

    private val client = HttpClient() {
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
                coerceInputValues = true
                encodeDefaults = false
            })
        }
    }
    private val baseUrl = folder.serverUrl.removeSuffix("/")
    /**
     * These fields must be non-null; the constructor throws otherwise.
     */
    private val token = WebDAVToken(folder.data2!!, folder.data3!!, folder.data4!!)

    private suspend fun syncArtists(
        syncType: Long,
        updateInitSize: Long,
        reporter: ScanReporter,
        dao: ScanSink,
        result: ScanResult2
    ) {
        // Only syncType 0 or 1 runs the loop; type 1 resumes at updateInitSize, and any larger
        // type skips artist syncing.
        var loadMore = syncType <= 1
        var offset = if (syncType == 1L) updateInitSize else 0L
        val empty = MediaInfoWrapper(
                artists = emptyList(),
                albums = emptyList(),
                songs = emptyList(),
                folders = emptyList(),
                folderAlls = emptyList(),
                folderAllWithoutGroup = emptyList(),
                artistsAll = emptyList(),
                genresAll = emptyList(),
                serverArtistCovers = emptyList(),
                serverAlbumCovers = emptyList(),
                lyricDirs = emptyList(),
                lyricEntries = emptyList(),
                lyricTexts = emptyList(),
                listBindings = emptyList(),
                playlists = emptyList()
        )
        while (loadMore && !reporter.isCancelled()) {
            loadMore = false
            // A marker is written before each page is fetched, recording the offset the page
            // starts at.
            dao.createFolder(1, offset, null)

            val artists = searchArtists(offset, pageSize)
            // a nearly full page means more artists may follow
            if (artists.size > pageSize - 10) {
                loadMore = true
            }
            result.artistCount += artists.size
            reporter.reportScanResult(result)

            if (artists.isNotEmpty()) {
                val artistImages = ArrayList<ArtistImage>()
                val artistEs = ArrayList<ArtistEntity>(artists.size)
                for (artist in artists) {
                    val name = ArtistNameParser.normalizeName(artist.artistName)
                    val libraryId = getFolderId(artist.artistId)
                    val artistE = ArtistEntity(libraryId, name, SortKeys.nameLetter(name), artist.artistId)
                    if (artist.artistImageUrl != null) {
                        // The auth query is appended with "&" when the image URL already has a
                        // query string, or with "?" when it has none, so the URL stays well formed
                        // either way.
                        val url = if (artist.artistImageUrl.contains("?")) {
                            artist.artistImageUrl + "&" + SubsonicSigner.buildAuthQuery(token)
                        } else {
                            artist.artistImageUrl + "?" + SubsonicSigner.buildAuthQuery(token)
                        }
                        artistImages.add(ArtistImage(name, folder.libraryId, url))
                    } else if (artist.coverArt != null) {
                        val url =  "${baseUrl}/rest/getCoverArt?id=${artist.coverArt}&sourceId=${folder.libraryId}"
                        artistImages.add(ArtistImage(name, folder.libraryId, url))
                    }

                    artistEs.add(artistE)
                }
                // Only the artists and their covers are filled in; every other list stays empty,
                // so saveSong writes just this page's artist data.
                val wrapper = empty.copy(artists = artistEs, serverArtistCovers = artistImages)
                dao.saveSong(wrapper)
                // The offset advances only after a non-empty page is saved, so an empty page
                // leaves it unchanged, and that page cannot set loadMore, so the loop ends.
                offset += pageSize
            }
        }
    }

    suspend fun searchArtists(offset: Long, count: Int): List<SubsonicArtist> {
        val fullUrl = "${baseUrl}/rest/search3?" +
                "query=&songCount=0&artistOffset=$offset&albumCount=0&artistCount=$count&" + SubsonicSigner.buildAuthQuery(token)
        val response = client.get(fullUrl)
        // A non-2xx status throws DriveHttpException, while a 2xx body without "ok" status throws
        // IllegalStateException with the server's error code and message.
        if (response.status.value in 200..299) {
            val searchListResponse = response.body<SubsonicSearchListResponse>()
            val subsonicResponse = searchListResponse.subsonicResponse
            if (subsonicResponse != null) {
                if (subsonicResponse.status != "ok") {
                    throw IllegalStateException("${subsonicResponse.status} ${subsonicResponse.error?.code} ${subsonicResponse.error?.message}")
                } else {
                    // A result without an artist list counts as an empty page, which ends the sync
                    // loop.
                    return subsonicResponse.searchResult3?.artists ?: emptyList()
                }
            } else {
                throw IllegalStateException("getArtist searchListResponse.subsonicResponse null")
            }
        } else {
            throw DriveHttpException(response.status.value)
        }
    }

    companion object {

    }
}
