package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.JellyfinArtistResponse
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.URLBuilder

// Fetches the artists from the server page by page, saves the artists and their
// cover images, and reports progress.
class EmbyEngine(
    val client: HttpClient,
    var folder: Folder,
    private val baseUrl: String,
    private val deviceId: String,
    private val deviceName: String,
) : DriveLoader {

    private suspend fun fetchArtistsPage(
        parentId: String?,
        scanResult: ScanResult2,
        reporter: ScanReporter,
        sink: ScanSink,
        baseStartIndex: Long = 0L
    ) {
            val token = prepare()
            val limit = 500L
            var startIndex = baseStartIndex
            var hasMore = true
            val emptyWrapper = MediaInfoWrapper(
                songs = emptyList(), media = emptyList(), artists = emptyList(),
                driveLoaders = emptyList(), webDAVCfgs = emptyList(), embyTokens = emptyList(),
                driveFolders = emptyList(), serverArtistCovers = emptyList(), songInfos = emptyList(),
                albums = emptyList(), webdavUrls = emptyList(), playlistEntries = emptyList(),
                serverSongLyrics = emptyList(), playQueueItems = emptyList(), serverAlbumCovers = emptyList()
            )

            // Cancellation is checked only between pages, so a page that has started is fetched
            // and saved in full.
            while (hasMore && !reporter.isCancelled()) {
                val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.userId}/Items")
                urlBuilder.parameters.append("IncludeItemTypes", "MusicArtist")
                urlBuilder.parameters.append("Fields", "PrimaryImageAspectRatio,SortName,BasicSyncInfo")
                urlBuilder.parameters.append("StartIndex", startIndex.toString())
                urlBuilder.parameters.append("ImageTypeLimit", "1")
                urlBuilder.parameters.append("EnableImageTypes", "Primary,Backdrop,Banner,Thumb")
                urlBuilder.parameters.append("Limit", limit.toString())
                urlBuilder.parameters.append("Recursive", "true")
                parentId?.let { urlBuilder.parameters.append("ParentId", it) }

                sink.createFolder(1L, startIndex, parentId)

                val response = client.get {
                    url(urlBuilder.build())
                    header("Authorization", AuthHeaders.buildValue(CLIENT_NAME, CLIENT_VERSION, deviceId, deviceName, token.accessToken))
                }

                // Any status outside 200..299 aborts the whole scan with the status code, and the
                // pages saved earlier stay saved.
                if (response.status.value !in 200..299) {
                    throw DriveHttpException(response.status.value)
                }

                val page: JellyfinArtistResponse = response.body()
                val items = page.items
                // A null or empty items list ends the loop, and no folder or artists are saved for
                // that page beyond the createFolder call above.
                if (items.isNullOrEmpty()) {
                    hasMore = false
                } else {
                    val artistEntities = ArrayList<ArtistEntity>(items.size)
                    val artistCovers = ArrayList<ArtistImage>()
                    for (item in items) {
                        // The local artist id comes from albumKeyId applied to the server id,
                        // while the raw server id is kept in remoteArtistId.
                        val artistId = albumKeyId(item.id)
                        artistEntities.add(
                            ArtistEntity(
                                id = artistId,
                                name = item.name,
                                sortName = SortKeys.nameLetter(item.name),
                                remoteArtistId = item.id
                            )
                        )
                        val tag = item.imageTags?.primary
                        // Only artists with a non-empty primary image tag get a cover entry, and
                        // the tag is passed in the image URL.
                        if (!tag.isNullOrEmpty()) {
                            artistCovers.add(ArtistImage(
                                artistName = item.name,
                                id = folder.id,
                                url = "$baseUrl/emby/Items/${item.id}/Images/Primary?tag=$tag"
                            ))
                        }
                    }
                    // Each page is saved as its own batch, with every list empty except the
                    // artists and their covers.
                    sink.saveSong(
                        emptyWrapper.copy(artists = artistEntities, serverArtistCovers = artistCovers)
                    )
                    // Advance by the number of items actually returned rather than by limit, so a
                    // short page does not skip artists; after pages of 500 and 495 the next
                    // request starts at 495 past the base.
                    startIndex += items.size
                    // A page counts as full when it holds at least limit - 10 items, so with limit
                    // 500 a page of 490 or more asks for another page, and a page of 489 or fewer
                    // ends the loop.
                    hasMore = items.size >= limit - 10
                }
                // The count grows by zero on an empty page, and progress is reported after every
                // request.
                scanResult.artistCount += items?.size ?: 0
                reporter.reportScanResult(scanResult)
            }
    }

    companion object {
        private const val CLIENT_NAME = "PureMusic"
        private const val CLIENT_VERSION = "1.0.0"
    }
}
