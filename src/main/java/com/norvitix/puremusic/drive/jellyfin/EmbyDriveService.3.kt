package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.EmbyAlbumsResponse
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.isSuccess

// This excerpt is one piece of the EmbyDriveService class. It pages through album
// listings on the Emby server, turns each page into library entities and hands
// them to the scan sink. Members used here but declared elsewhere:
// the constructor, client, folder, baseUrl
// private fun folderIdOf(s1: String): Long
// suspend fun getAuth(): WebDAVToken
class EmbyDriveService : DriveLoader {

    private suspend fun fetchAlbums(
        displayArtistId: String?,
        result: ScanResult2,
        scanTime: Long,
        reporter: ScanReporter,
        sink: ScanSink,
        startIndex: Long,
    ) {
        val auth = getAuth()
        /** 每页拉取的专辑数量 */
        val pageSize = 500
        var shouldFetch = true

        /** 相对位置 */
        var offset = startIndex

        // This template holds empty lists for every category; each page copies it and fills only
        // albums, artists, covers and album-artist refs.
        val wrapper = MediaInfoWrapper(
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
        )

        while (shouldFetch) {
            // Called once per page, before the request, so even a page that comes back empty or
            // fails has already been announced to the sink with its offset.
            sink.createFolder(2L, offset, displayArtistId)

            val query = if (displayArtistId != null) {
                URLBuilder("$baseUrl/Users/${auth.userId}/Items").also {
                    it.parameters.append("IncludeItemTypes", "MusicAlbum")
                    it.parameters.append("Fields", "BasicSyncInfo,CanDelete,Container,PrimaryImageAspectRatio,Prefix")
                    it.parameters.append("StartIndex", offset.toString())
                    it.parameters.append("Limit", pageSize.toString())
                    it.parameters.append("Recursive", "true")
                    it.parameters.append("ParentId", displayArtistId)
                }.build()
            } else {
                URLBuilder("$baseUrl/Users/${auth.userId}/Items").also {
                    it.parameters.append("IncludeItemTypes", "MusicAlbum")
                    it.parameters.append("Fields", "BasicSyncInfo,CanDelete,Container,PrimaryImageAspectRatio,Prefix")
                    it.parameters.append("StartIndex", offset.toString())
                    it.parameters.append("Limit", pageSize.toString())
                    it.parameters.append("Recursive", "true")
                }.build()
            }

            val request = HttpRequestBuilder()
            request.url(query)
            DriveHeaders.getAppHeaders(folder).forEach { (k, v) -> request.header(k, v) }
            request.method = HttpMethod.Get
            val response = HttpStatement(request, client).execute()
            // Any non-2xx status aborts the whole scan with the status code, and pages already
            // handed to the sink stay saved.
            if (!response.status.isSuccess()) {
                throw DriveHttpException(response.status.value)
            }

            val emby = response.body<EmbyAlbumsResponse>()
            val items = emby.items
            if (!items.isNullOrEmpty()) {
                val albums = mutableListOf<AlbumEntity>()
                val artists = mutableListOf<ArtistEntity>()
                val coverUrls = mutableListOf<ArtistImage>()
                val albumArtistRefs = mutableListOf<AlbumArtistCrossRef>()
                items.forEach {
                    val albumId = folderIdOf(it.id)
                    val name = it.name
                    val albumEntity = AlbumEntity(
                        id = albumId,
                        songCount = 0,
                        playTime = 0,
                        name = name,
                        namePinyin = SortKeys.nameLetter(name),
                        remoteId = it.id,
                    )
                    albums.add(albumEntity)
                    // 1:N 把这张专辑的所有 AlbumArtists 都关联进来
                    it.albumArtists?.forEachIndexed { idx, a ->
                        val artistEntity = ArtistEntity(
                            id = parseRemoteId(a.id),
                            name = a.name,
                            namePinyin = SortKeys.nameLetter(a.name),
                            remoteId = a.id,
                        )
                        artists.add(artistEntity)
                        albumArtistRefs.add(
                            AlbumArtistCrossRef(albumEntity.id, artistEntity.id, idx)
                        )
                    }
                    // 优先 ImageTags.Primary；回退 PrimaryImageTag + PrimaryImageItemId
                    val primaryTag = it.imageTags?.primary
                    // Emby can report the cover either in ImageTags or as PrimaryImageTag with a
                    // separate item id. Without either tag, no cover entry is made for the album.
                    if (!primaryTag.isNullOrEmpty()) {
                        val url = "$baseUrl/emby/Items/${it.id}/Images/Primary?tag=${primaryTag}"
                        coverUrls.add(ArtistImage(artistFolderId = albumId.toString(), folderId = folder.id, imageUrl = url))
                    } else if (!it.primaryImageTag.isNullOrEmpty()) {
                        // The image belongs to primaryImageItemId, which can differ from the
                        // album's own id.
                        val url = "$baseUrl/emby/Items/${it.primaryImageItemId}/Images/Primary?tag=${it.primaryImageTag}"
                        coverUrls.add(ArtistImage(artistFolderId = albumId.toString(), folderId = folder.id, imageUrl = url))
                    }
                }

                val currentWrapper = wrapper.copy(
                    albums = albums,
                    artists = artists,
                    serverAlbumCovers = coverUrls,
                    albumArtistRefs = albumArtistRefs
                )
                sink.saveSong(currentWrapper)

                val pageSizeActual = items.size
                // A page counts as full if it holds at least 490 items, ten short of the 500
                // requested, so a server that returns a slightly smaller page still gets another
                // request. With 495 items the loop goes on; with 120 it stops after this page.
                shouldFetch = pageSizeActual >= pageSize - 10
                // The offset advances by the number of items actually received, not by pageSize,
                // so a short but "full" page leaves no gap in the listing.
                offset += pageSizeActual
            } else {
                // An empty or missing item list ends the loop, even when the previous page was
                // full.
                shouldFetch = false
            }

            // Counted after the branch so that the progress report also goes out for an empty
            // final page, and in that case adds zero.
            val albumPageCountFetch = items?.size ?: 0
            result.albumCount += albumPageCountFetch
            reporter.reportScanResult(result)
        }
    }

    /**
     * The artist id is derived from the server URL, the folder index and the remote id together,
     * so the same remote id on different servers or folders maps to different local ids.
     */
    private fun parseRemoteId(remoteId: String): Long {
        return ArtistNameParser.computeIdWithIndex(baseUrl, folder.index, remoteId)
    }
}
