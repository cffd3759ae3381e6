package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.JellyfinArtistResponse
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder

// This excerpt shows part of the class: the paging loop that reads artists from the server
// and hands them to the scan sink. Members it uses that are declared elsewhere in the class:
//   private fun parseRemoteId(id: String): Long
class EmbyDriveService(
    private var folder: Folder,
    private val client: HttpClient,
    private val token: WebDAVToken,
    private var baseUrl: String,
) : DriveLoader {

    companion object {
        private const val PAGE_SIZE = 500
    }

    private var libraryId: String? = null

    /**
     * Pages through the server's artist list from startIndex, saving each page to the sink and
     * reporting a running count after every request, including the final empty one.
     */
    private suspend fun syncArtistPages(
        parentId: String?,
        result: ScanResult2,
        reporter: ScanReporter,
        sink: ScanSink,
        startIndex: Long,
    ) {
        var index = startIndex
        var hasMore = true

        // Template with every list empty; each page copies it with only artists and their covers
        // filled, so the sink never sees stale lists from an earlier page.
        val extra = MediaInfoWrapper(
            folders = emptyList(),
            songs = emptyList(),
            artists = emptyList(),
            genres = emptyList(),
            songGenres = emptyList(),
            folderSongs = emptyList(),
            songArtists = emptyList(),
            serverArtistCovers = emptyList(),
            mediaStreams = emptyList(),
            artistCovers = emptyList(),
            folderArtists = emptyList(),
            albums = emptyList(),
            folderAlbums = emptyList(),
            artistAlbums = emptyList(),
            songAlbums = emptyList(),
        )

        while (hasMore) {
            val url = URLBuilder("${baseUrl}/Artists").apply {
                with(parameters) {
                    append(
                        "Fields",
                        "PrimaryImageAspectRatio,SortName,BasicSyncInfo",
                    )
                    append("StartIndex", index.toString())
                    append("ImageTypeLimit", "1")
                    append(
                        "EnableImageTypes",
                        "Primary,Backdrop,Banner,Thumb",
                    )
                    append("Limit", PAGE_SIZE.toString())
                    append("Recursive", "true")
                    // Without a parent id the request covers every library the server exposes.
                    if (parentId != null) {
                        append("ParentId", parentId)
                    }
                }
            }.build()

            // Called before the request, once per page, with the current start index, so it runs
            // even for the empty page that ends the loop.
            sink.createFolder(1, index, parentId)

            val request = HttpRequestBuilder()
            request.url(url)
            DriveHeaders.getAppHeaders(folder).forEach { (name, value) -> request.header(name, value) }
            request.method = HttpMethod.Get
            val response = HttpStatement(request, client).execute()
            // Any non-2xx status aborts the whole scan; pages already saved stay in the sink.
            if (response.status.value !in 200..299) {
                throw DriveHttpException(response.status.value)
            }
            val page: JellyfinArtistResponse = response.body()

            val items = page.items
            if (!items.isNullOrEmpty()) {
                val artists = ArrayList<ArtistEntity>(items.size)
                val covers = ArrayList<ArtistImage>()
                items.forEach { dto ->
                    val name = dto.name
                    artists.add(
                        ArtistEntity(
                            id = parseRemoteId(dto.id),
                            name = name,
                            sortKey = SortKeys.nameLetter(name),
                            remoteId = dto.id,
                        )
                    )
                    val tag = dto.imageTags?.primary
                    // Only artists with a non-empty primary image tag get a cover entry, so covers
                    // can be shorter than artists.
                    if (!tag.isNullOrEmpty()) {
                        val imageUrl =
                            "${baseUrl}/emby/Items/${dto.id}/Images/Primary?tag=$tag"
                        covers.add(
                            ArtistImage(
                                name = name,
                                folderId = folder.id,
                                url = imageUrl,
                            )
                        )
                    }
                }
                sink.saveSong(extra.copy(artists = artists, serverArtistCovers = covers))
                // A short page ends paging; the 10-item slack treats a page of 490 or more as
                // possibly not the last, so with 500 per page a page of 495 still asks for the
                // next one.
                hasMore = items.size >= PAGE_SIZE - 10
                // Advances by the count actually returned rather than PAGE_SIZE, so a short page
                // cannot skip items.
                index += items.size
            } else {
                hasMore = false
            }

            // A null items list counts as zero.
            result.artistCount += (items?.size ?: 0)
            reporter.reportScanResult(result)
        }
    }
}
