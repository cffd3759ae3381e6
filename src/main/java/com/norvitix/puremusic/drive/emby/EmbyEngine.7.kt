package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.ServerLyrics
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.ktor.http.URLBuilder
import kotlin.time.Clock
import kotlin.time.Instant

/**
 * Drive loader for Emby servers.
 */
class EmbyEngine(
    private val client: HttpClient,
    private var folder: Folder,
    private val baseUrl: String,
    private val deviceId: String,
    private val deviceName: String
) : DriveLoader {

    private var playSessionId: String? = null

    private suspend fun syncSongPages(
        parentId: String?,
        result: ScanResult2,
        reporter: ScanReporter,
        sink: ScanSink,
        startIndex: Long
    ) {
        // The token is fetched once and reused for every page of this scan.
        val token = prepare()
        var start = startIndex
        val pageSize = 1000
        var hasMore = true

        // Empty template; each page copies it with its own lists so nothing from an earlier page
        // is saved again.
        val metadata = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList()
        )

        while (hasMore) {
            // Cancellation is checked only between pages, so a page already requested is processed
            // fully.
            if (reporter.isCancelled()) break

            val urlBuilder =
                URLBuilder(baseUrl + "/emby/Users/" + token.userId + "/Items")
            urlBuilder.parameters.append("IncludeItemTypes", "Audio")
            urlBuilder.parameters.append(
                "Fields",
                "AudioInfo,ParentId,MediaSources,PresentationUniqueKey,Genres"
            )
            urlBuilder.parameters.append("ImageTypeLimit", "1")
            urlBuilder.parameters.append("EnableImageTypes", "Primary")
            urlBuilder.parameters.append("Recursive", "true")
            if (parentId != null) {
                urlBuilder.parameters.append("ParentId", parentId)
            }
            // StartIndex moves by the number of items actually received, not by pageSize, so short
            // pages leave no gaps.
            urlBuilder.parameters.append("StartIndex", start.toString())
            urlBuilder.parameters.append("Limit", pageSize.toString())

            // Records the current page start before the request, so a later scan can resume from
            // this index.
            sink.createFolder(3L, start, parentId)

            val statement = client.prepareGet {
                url(urlBuilder.build())
                header(
                    "Authorization",
                    AuthHeaders.authorization(
                        "PureMusic",
                        "1.0.0",
                        deviceId,
                        deviceName,
                        token.accessToken
                    )
                )
            }
            val response = statement.execute()
            // Any non-2xx status aborts the scan; pages saved before it stay saved.
            if (response.status.value !in 200..299) {
                throw DriveHttpException(response.status.value)
            }
            val body = response.body<JellyfinSongListResponse>()
            val items = body.items

            if (!items.isNullOrEmpty()) {
                // A page counts as full when it holds at least pageSize - 10 items (990 of 1000),
                // so a server that returns a few less than Limit still gets another request; a
                // shorter page ends the loop.
                hasMore = items.size >= pageSize - 10
                start += items.size
                val songs = ArrayList<Song>(items.size)
                val songArtistRels = ArrayList<SongArtistCrossRef>(items.size)
                val embyLyricss = ArrayList<ServerLyrics>()
                val audioFormats = ArrayList<ServerAudioFormat>()
                val embyCovers = ArrayList<ArtistImage>()
                val embyGenreRels = ArrayList<SongGenreCrossRef>()
                val embyGenres = ArrayList<GenreEntity>()

                for (item in items) {
                    val songId = songKeyId(item)
                    val playUrl =
                        baseUrl + "/emby/Audio/" + item.itemId + "/universal?sourceId=" + folder.id

                    var albumName = item.album
                    if (albumName.isNullOrEmpty()) albumName = "emby"

                    val artistRels = ArrayList<SongArtistCrossRef>()
                    val artistItems = item.artistItems
                    if (!artistItems.isNullOrEmpty()) {
                        // The list index is stored as the position, keeping the server's artist
                        // order for each song.
                        for (i in artistItems.indices) {
                            artistRels.add(
                                SongArtistCrossRef(
                                    songId,
                                    playlistKeyId(artistItems[i].id),
                                    i
                                )
                            )
                        }
                    }

                    var extension: String? = null
                    if (!item.container.isNullOrEmpty()) {
                        extension = item.container
                    } else {
                        val mediaSources = item.mediaSources
                        if (!mediaSources.isNullOrEmpty()) {
                            extension = mediaSources.first().container
                        }
                    }

                    // dateCreated is parsed as an ISO-8601 instant; a value that does not parse
                    // throws and aborts the whole scan, while a missing one falls back to the
                    // current time.
                    var modifiedAt = item.dateCreated?.let { Instant.parse(it).toEpochMilliseconds() }
                    if (modifiedAt == null) modifiedAt = Clock.System.now().toEpochMilliseconds()

                    // Path is taken in priority order: item path, first media source path, name
                    // plus source container, then name plus item container; with none of these it
                    // stays empty.
                    var filePath = ""
                    if (!item.path.isNullOrEmpty()) {
                        filePath = item.path
                    } else if (!item.mediaSources.isNullOrEmpty()) {
                        val mediaSource = item.mediaSources.first()
                        filePath = mediaSource.path ?: (item.name + "." + mediaSource.container)
                    } else if (!item.container.isNullOrEmpty()) {
                        filePath = item.name + "." + item.container
                    }

                    // A path that starts with "http" is a remote stream location rather than a
                    // file path, so it is replaced by name plus extension to keep dir and
                    // coverArtUrl path-shaped.
                    if (filePath.startsWith("http") && extension != null) {
                        filePath = item.name + "." + extension
                    }

                    // Without an album id the album name, or the "emby" fallback, is hashed
                    // instead, so untagged songs share one album key.
                    val albumId = item.albumId ?: albumName
                    val albumKey = albumKeyId(albumId)

                    // runTimeTicks are 100-nanosecond ticks, so dividing by 10000 gives
                    // milliseconds; for example 2,400,000,000 ticks become 240,000 ms, four
                    // minutes.
                    val song = Song(
                        id = songId,
                        title = item.name,
                        trackNumber = item.indexNumber,
                        year = item.productionYear ?: 0,
                        duration = (item.runTimeTicks / 10000).toLong(),
                        streamUrl = playUrl,
                        coverArtUrl = PathUtils.withLeadingSlash(filePath),
                        created = modifiedAt,
                        albumId = albumKey,
                        artistId = albumName,
                        modified = modifiedAt,
                        playCount = 10,
                        folderId = folder.id,
                        size = item.size,
                        firstTitleLetter = SortKeys.nameLetter(item.name),
                        disc = MediaItemUtils.atLeastOne(item.parentIndexNumber),
                        serverUid = item.itemId,
                        dir = PathUtils.trimToSegment(filePath, "/")
                    )
                    songs.add(song)
                    songArtistRels.addAll(artistRels)

                    val genres = item.genres
                    if (!genres.isNullOrEmpty()) {
                        for (genreName in genres) {
                            // Genre ids come from hashing the name, so the same genre on many
                            // songs yields equal ids; duplicates within a page are added as they
                            // come.
                            val genreEntity = GenreEntity(
                                IdHasher.hashToLong(genreName),
                                genreName,
                                SortKeys.nameLetter(genreName)
                            )
                            embyGenres.add(genreEntity)
                            embyGenreRels.add(SongGenreCrossRef(song.id, genreEntity.id))
                        }
                    }

                    val mediaSources = item.mediaSources
                    if (!mediaSources.isNullOrEmpty()) {
                        // Only the first media source is inspected, for both lyric subtitles and
                        // audio format.
                        val mediaStreams = mediaSources.first().mediaStreams
                        if (!mediaStreams.isNullOrEmpty()) {
                            for (stream in mediaStreams) {
                                // Only external lrc subtitles with a path become lyrics; embedded
                                // subtitle streams without a path are skipped.
                                if (stream.type == "Subtitle" && stream.codec == "lrc" && !stream.path.isNullOrEmpty()) {
                                    val lyricUrl =
                                        baseUrl + "/Items/" + item.itemId + "/" + item.presentationUniqueKey + "/Subtitles/" + stream.index + "/Stream.lrc"
                                    embyLyricss.add(
                                        ServerLyrics(
                                            songId = song.id,
                                            folderId = folder.id,
                                            url = lyricUrl,
                                            size = item.size
                                        )
                                    )
                                } else if (stream.type == "Audio") {
                                    audioFormats.add(
                                        ServerAudioFormat(
                                            songId = song.id,
                                            folderId = folder.id,
                                            bitRate = stream.bitRate.toString(),
                                            sampleRate = stream.sampleRate.toString(),
                                            codecName = stream.codec ?: ""
                                        )
                                    )
                                }
                            }
                        }
                    }

                    val imageTags = item.imageTags
                    val primaryTag = imageTags?.primary
                    // A cover URL is made only when the item has a Primary image tag; the tag is
                    // passed so the server can match the cached image.
                    if (primaryTag != null) {
                        val coverUrl =
                            baseUrl + "/Items/" + item.itemId + "/Images/Primary?tag=" + primaryTag
                        embyCovers.add(
                            ArtistImage(
                                dataArtistOrSongId = song.id.toString(),
                                folderId = folder.id,
                                artImageUrl = coverUrl
                            )
                        )
                    }
                }

                val metadataWrapper = metadata.copy(
                    songs = songs,
                    serverLyricss = embyLyricss,
                    audioFormats = audioFormats,
                    serverDriveMetadataSongCovers = embyCovers,
                    songArtistCrossRefs = songArtistRels,
                    genres = embyGenres,
                    songGenreCrossRefs = embyGenreRels
                )
                sink.saveSong(metadataWrapper)
            } else {
                hasMore = false
            }

            // Counts every item the server returned on this page, including the zero case of an
            // empty or null list, and reports after each page so progress moves per request.
            result.songCount = result.songCount + (items?.size ?: 0)
            reporter.reportScanResult(result)
        }
    }

}
