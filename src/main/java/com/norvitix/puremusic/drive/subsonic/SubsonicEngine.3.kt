package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.ArtistSplitter
import com.norvitix.puremusic.util.SortKeys
import com.norvitix.puremusic.util.TrackUtils

import io.ktor.client.HttpClient

import kotlin.time.Clock
import kotlin.time.Instant

import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

open class SubsonicEngine(
    private val client: HttpClient,
    private val folder: Folder
) : DriveApi {

    companion object {
        private const val TAG = "SubsonicEngine"
    }

    private val baseUrl: String = folder.url.removeSuffix("/")

    private suspend fun syncSongs(
        syncType: Long,
        offset: Long,
        reporter: ScanReporter,
        sink: ScanSink,
        result: ScanResult2
    ) {
        val wrapper = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )
        // Sync stages are ordered by number: a resume at stage 3 or earlier still syncs songs,
        // while any later stage skips this loop entirely.
        val shouldSyncSongs = syncType <= 3

        // Resume from offset if syncType is 3 (Songs)
        val startOffset = if (syncType == 3L) offset else 0L
        var currentOffset = startOffset

        val allSongs = mutableListOf<Song>()
        while (shouldSyncSongs && !reporter.isCancelled) {
            // The current stage and offset are recorded before each page is fetched, so an
            // interrupted scan can resume at this page rather than restart.
            sink.createFolder(3, currentOffset, null)

            val limit = getPageSize()
            val songs = searchSongs(currentOffset, limit)

            val songItems = mutableListOf<Song>()
            val formatItems = mutableListOf<ServerAudioFormat>()
            val songArtistRefs = mutableListOf<SongArtistCrossRef>()
            val songGenreRefs = mutableListOf<SongGenreCrossRef>()
            val genres = mutableListOf<GenreEntity>()

            songs.forEach { item ->
                val songId = getSongId(item)

                // Construct streaming URL for audio files
                val mediaUri = "$baseUrl/rest/stream.view?id=${item.id}&sourceId=${folder.id}"

                // An unparsable created value is not caught here and fails the whole page; only a
                // missing value falls back to the current time.
                val createdAt = item.created?.let {
                    Instant.parse(it).toEpochMilliseconds()
                } ?: Clock.System.now().toEpochMilliseconds()
                val artistName = "unknown"

                val albumId = TrackUtils.computeIdWithIndex(baseUrl, folder.type, item.albumId ?: "unknown")
                val songAlbum = item.album ?: artistName

                // Get discNumber from API
                val discNumber = item.discNumber

                // Derive path from the API response or construct from filename
                val songPath = when {
                    // Prefer the server path; otherwise build a file name from title and suffix,
                    // and leave it empty when neither exists.
                    !item.path.isNullOrEmpty() -> item.path
                    !item.suffix.isNullOrEmpty() -> "${item.title}.${item.suffix}"
                    else -> ""
                }

                // Duration arrives in seconds, so 215 becomes 215000 ms; dateAdded and
                // dateModified share the same creation time.
                val songItem = Song(
                    id = songId,
                    title = item.title,
                    trackNumber = item.track,
                    year = item.year,
                    duration = item.duration * 1000L,  // Convert seconds to milliseconds
                    data = mediaUri,
                    path = PathUtils.withLeadingSlash(songPath),
                    dateAdded = createdAt,
                    dateModified = createdAt,
                    size = folder.type,
                    title_key = SortKeys.nameLetter(item.title),
                    album = songAlbum,
                    album_id = albumId,
                    discNumber = discNumber,
                    sourceId = folder.id,
                    artist = item.artist,
                    fileId = item.id,  // Store Subsonic song ID
                    relativePath = PathUtils.trimToSegment(songPath, "/")
                )

                // Link the song to its artist when the server reports an artist id
                item.artistId?.let { artistIdVal ->
                    val artistId = getFolderId(artistIdVal)
                    // Each song gets at most one artist link, at position 0, and none when the
                    // server gives no artist id.
                    songArtistRefs.add(SongArtistCrossRef(songItem.id, artistId, 0))
                }

                // Format details are stored only when a positive bit rate is reported.
                if (item.bitRate > 0) {
                    formatItems.add(
                        ServerAudioFormat(
                            songId = songItem.id,
                            sourceId = songItem.sourceId,
                            bitrate = item.bitRate.toString(),
                            samplingRate = item.samplingRate.toString(),
                            format = item.contentType ?: ""
                        )
                    )
                }

                // Link genres reported by the API
                item.genre?.let { genreName ->
                    if (genreName.isNotEmpty()) {
                        // The genre string is split like an artist list, so one tag such as
                        // "Rock/Pop" may yield several genre rows and links.
                        ArtistSplitter.addArtistNames(genreName, songItem.id, songGenreRefs, genres)
                    }
                }

                // allSongs collects every song across pages, while songItems holds only the
                // current page being saved.
                songItems.add(songItem)
                allSongs.add(songItem)
            }

            sink.saveSong(
                wrapper.copy(
                    songs = songItems,
                    audioFormats = formatItems,
                    songArtistCrossRefs = songArtistRefs,
                    genres = genres,
                    songGenreCrossRefs = songGenreRefs
                )
            )

            // A page counts as full only if it returns more than the page size minus 20; with a
            // page size of 100, 81 songs continue the loop but 80 or fewer end it, so a short
            // final page stops paging without an extra empty request.
            val hasMore = songItems.size > getPageSize() - 20 // Threshold for end of list
            result.songCount += songItems.size
            reporter.reportScanResult(result)

            // The offset advances by the count actually returned, not by the requested limit.
            currentOffset += songItems.size
            if (!hasMore) break
        }
    }

    private suspend fun syncAlbums(
        syncType: Long,
        offset: Long,
        reporter: ScanReporter,
        sink: ScanSink,
        result: ScanResult2
    ) {
        val wrapper = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
        )

        // Resume from offset if syncType is 2 (Albums)
        val startOffset = if (syncType == 2L) {
            offset
        } else {
            0L
        }

        // Albums sync for stage 2 or earlier; resuming at stage 2 reuses the saved offset, earlier
        // stages start from 0.
        val shouldSyncAlbums = syncType <= 2

        var currentOffset = startOffset

        while (shouldSyncAlbums && !reporter.isCancelled) {
            // Stage 2 and the offset are saved before fetching so the album pass can resume here.
            sink.createFolder(2, currentOffset, null)

            val limit = getPageSize()
            val response = searchAlbums(currentOffset, limit)

            val albums = mutableListOf<AlbumEntity>()
            val serverImages = mutableListOf<ArtistImage>()
            val artists = mutableListOf<ArtistEntity>()
            val ar = mutableListOf<AlbumArtistCrossRef>()
            response.forEach { item ->
                // Creation time and year; both fall back when missing or unparsable
                val createdTime = item.created?.let {
                    try {
                        val instant = Instant.parse(it)
                        // The year is taken in UTC, so a creation time near midnight may land in a
                        // different year than local time would.
                        instant.toEpochMilliseconds() to instant.toLocalDateTime(TimeZone.UTC).year
                    } catch (_: Exception) {
                        null
                    }
                }
                val dateAdded = createdTime?.first ?: Clock.System.now().toEpochMilliseconds()
                val distinctYear = createdTime?.second ?: 0
                val unknown = "unknown"
                val artistName = ArtistNameParser.parse(item.artist)
                val albumName = item.name ?: unknown
                val trackId = TrackUtils.computeIdWithIndex(baseUrl, folder.type, item.id)
                val coverCreateAt = item.coverArt

                val album = AlbumEntity(
                    id = trackId,
                    distinctYear = distinctYear,
                    dateAdded = dateAdded,
                    name = albumName,
                    title_key = SortKeys.nameLetter(albumName),
                    fileId = item.id
                )

                // Without an artist id, the parsed artist name is used to derive the id, so albums
                // by the same named artist share one entity.
                val albumArtist = ArtistEntity(
                    id = getFolderId(item.artistId ?: artistName),
                    name = artistName,
                    title_key = SortKeys.nameLetter(artistName),
                    fileId = item.artistId ?: ""
                )
                artists.add(albumArtist)

                ar.add(
                    AlbumArtistCrossRef(
                        album.id,
                        albumArtist.id,
                        0
                    )
                )

                // Construct cover art URL for the album
                val coverUrl = if (!coverCreateAt.isNullOrEmpty()) {
                    "$baseUrl/rest/getCoverArt?id=$coverCreateAt&sourceId=${folder.id}"
                } else {
                    "$baseUrl/rest/getCoverArt?id=al-${item.id}&sourceId=${folder.id}"
                }

                serverImages.add(
                    ArtistImage(
                        id = album.id.toString(),
                        folderId = folder.id,
                        path = coverUrl,
                    )
                )

                albums.add(album)
            }
            // Each page is saved on its own, so earlier pages stay stored even if a later fetch
            // fails or the scan is cancelled.
            sink.saveSong(
                wrapper.copy(
                    albums = albums,
                    artists = artists,
                    serverAlbumCovers = serverImages,
                    albumArtistRefs = ar
                )
            )

            result.albumCount += albums.size
            reporter.reportScanResult(result)
            // Same end-of-list rule as songs: the loop stops when a page holds no more than the
            // page size minus 20 albums, and the offset only advances when another page will be
            // fetched.
            if (albums.size <= getPageSize() - 20) break
            currentOffset += albums.size
        }
    }

}
