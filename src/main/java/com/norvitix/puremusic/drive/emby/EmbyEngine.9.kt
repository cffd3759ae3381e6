package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.EmbyAlbumsResponse
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.URLBuilder

// Emby drive engine: pages through the server's albums and saves their albums, artists,
// album-artist references and covers through the scan sink.
internal class EmbyEngine(
    private val client: HttpClient,
    private var folder: Folder,
    private val deviceId: String,
) : DriveLoader {
    private val baseUrl = folder.baseUrl.trimEnd('/')
    private val deviceName: String = android.os.Build.MODEL
    private var playSessionId: String? = null

    private suspend fun fetchAlbumPages(parentId: String?, result: ScanResult2, reporter: ScanReporter, sink: ScanSink, startIndex: Long) {
        val token = prepare()
        // Every save starts from this all-empty wrapper, so lists not filled below go to the sink
        // as empty rather than holding data from an earlier page.
        val empty = MediaInfoWrapper(listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf())
        var has = true
        var index = startIndex
        // Cancellation is checked only between pages; a page already requested is still saved and
        // counted.
        while (has && !reporter.isCancelled) {
            val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.userId}/Items").apply {
                parameters.append("IncludeItemTypes", "MusicAlbum")
                parameters.append("Fields", "BasicSyncInfo,CanDelete,Container,PrimaryImageAspectRatio,Prefix")
                parameters.append("StartIndex", "$index")
                parameters.append("Limit", "500")
                parameters.append("Recursive", "true")
                if (parentId != null) parameters.append("ParentId", parentId)
            }
            // Progress is saved before the request, with the index of the page about to be
            // fetched, so a resumed scan passed this index as startIndex refetches that page
            // rather than skipping it.
            sink.saveProgress(2L, index, parentId)
            val response = client.get {
                url(urlBuilder.build())
                header("Authorization", AuthHeaders.buildHeader("PureMusic", "1.0.0", deviceId, deviceName, token.accessToken))
            }
            // Any status outside 2xx aborts the whole scan with the status code; pages already
            // saved stay saved.
            if (response.status.value !in 200..299) {
                throw DriveHttpException(response.status.value)
            }
            val page = response.body<EmbyAlbumsResponse>()

            val items = page.items.orEmpty()
            // An empty page saves nothing but still updates the counters and ends the loop.
            if (items.isNotEmpty()) {
                val albums = ArrayList<AlbumEntity>(items.size)
                val covers = ArrayList<ArtistImage>()
                val artists = ArrayList<ArtistEntity>()
                val albumArtists = ArrayList<AlbumArtistCrossRef>()
                for (item in items) {
                    val albumId = albumKeyId(item.serverId)
                    val album = AlbumEntity(
                        id = albumId,
                        musicCount = 0,
                        musicSize = 0,
                        name = item.name,
                        nameAlpha = SortKeys.nameLetter(item.name),
                        serverId = item.serverId
                    )
                    albums.add(album)
                    if (!item.albumArtists.isNullOrEmpty()) {
                        for (position in item.albumArtists.indices) {
                            val artistItem = item.albumArtists[position]
                            val artist = ArtistEntity(
                                id = playlistKeyId(artistItem.id),
                                name = artistItem.name,
                                nameAlpha = SortKeys.nameLetter(artistItem.name),
                                serverId = artistItem.id
                            )
                            artists.add(artist)
                            // Position keeps the server's order of album artists, so the first
                            // listed artist gets position 0.
                            albumArtists.add(AlbumArtistCrossRef(album.id, artist.id, position))
                        }
                    }
                    // The item's own primary tag wins and the continue skips the fallback;
                    // otherwise the cover comes from primaryImageItemId with primaryImageTag, for
                    // example when the image belongs to another item.
                    if (item.imageTags?.primary != null && item.imageTags.primary.isNotEmpty()) {
                        covers.add(ArtistImage(albumId = albumId.toString(), folderId = folder.id, imageUrl = "${baseUrl}/emby/Items/${item.serverId}/Images/Primary?tag=${item.imageTags.primary}"))
                        continue
                    }
                    if (!item.primaryImageTag.isNullOrEmpty()) {
                        covers.add(ArtistImage(albumId = albumId.toString(), folderId = folder.id, imageUrl = "${baseUrl}/emby/Items/${item.primaryImageItemId}/Images/Primary?tag=${item.primaryImageTag}"))
                    }
                }
                val mediaInfo = empty.copy(
                    albums = albums,
                    artists = artists,
                    serverAlbumCovers = covers,
                    albumArtistRefs = albumArtists
                )
                sink.saveSong(mediaInfo)
            }
            // A page counts as full at 490 or more items, not only at the 500 limit, so a server
            // that returns slightly fewer than the limit still gets another request; a shorter
            // page ends the loop.
            has = items.size >= 490
            // The index advances by the items actually returned, e.g. 0, 500, 1000, so a short
            // page does not skip items on the next request.
            index += items.size
            result.albumCount += items.size
            reporter.reportScanResult(result)
        }
    }
}
