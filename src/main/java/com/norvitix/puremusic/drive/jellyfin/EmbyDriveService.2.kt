package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.ServerLyrics
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.SongItem
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.URLBuilder

class EmbyDriveService : DriveLoader {

    private lateinit var client: HttpClient

    private lateinit var folder: Folder
    private lateinit var token: WebDAVToken
    private var libraryId: String? = null
    private lateinit var baseUrl: String

    // Walks the server's song listing page by page, turns each returned song into local rows
    // (songs, lyrics, formats, artists, genres, images), saves each page and reports progress.
    private suspend fun fetchSongPages(
        parentId: String?,
        scanResult: ScanResult2,
        callback: ScanReporter,
        sink: ScanSink,
        startIndex: Long
    ) {
        val prepare = prepare()
        val pageSize = 1000
        var startIndex = startIndex
        var hasMore = true
        // Shared template with every list empty; each page copies it and fills only the
        // song-related lists, so the other lists are saved empty.
        val zero = MediaInfoWrapper(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList())
        while (hasMore) {
            val urlBuilder = URLBuilder("$baseUrl/Users/${prepare.userId}/Items").apply {
                parameters.apply {
                    append("IncludeItemTypes", "Audio")
                    append("Fields", "AudioInfo,ParentId,MediaSources,MediaStreams,PresentationUniqueKey,Genres")
                    append("ImageTypeLimit", "1")
                    append("EnableImageTypes", "Primary")
                    append("Recursive", "true")
                    // Without a parent id the listing covers all audio for the user, recursively.
                    if (parentId != null) append("ParentId", parentId)
                    append("StartIndex", startIndex.toString())
                    append("Limit", pageSize.toString())
                }
            }

            // Called before the request for every page, including the final empty one, with the
            // current offset.
            sink.createFolder(3L, startIndex, parentId)
            val resp = client.get(urlBuilder.build()) {
                DriveHeaders.getAppHeaders(folder).forEach { (k, v) -> header(k, v) }
            }
            // Any non-2xx status aborts the whole walk; pages already saved stay saved.
            if (resp.status.value !in 200..299)
                throw DriveHttpException(resp.status.value)
            val data = resp.body<JellyfinSongListResponse>()
            val items = data.items
            if (items.isNullOrEmpty()) {
                hasMore = false
            } else {
                // A page counts as full when it returns at least 990 items, so with a 1000 limit a
                // short server page of 995 still fetches another page; 989 or fewer ends the walk.
                hasMore = items.size >= pageSize - 10 // a page within 10 items of the limit counts as full
                // Advances by the count actually returned rather than by pageSize, so a page
                // shorter than the limit does not skip items.
                startIndex += items.size
                val songs = ArrayList<Song>(items.size)
                val lyrics = mutableListOf<ServerLyrics>()
                val serverAudioFormats = mutableListOf<ServerAudioFormat>()
                val artistImages = mutableListOf<ArtistImage>()
                val mutableList = mutableListOf<SongArtistCrossRef>()
                val crossRefs = mutableListOf<SongGenreCrossRef>()
                val genres = mutableListOf<GenreEntity>()
                for (dto in items) {
                    val songId = songId(dto)
                    val streamUrl = "$baseUrl/Items/${dto.itemId}/Download?sourceId=${folder.id}"
                    // Songs without an album name are grouped under the fixed name "jellyfin" when
                    // no albumId is present.
                    val albumName = dto.album?.takeIf { it.isNotEmpty() } ?: "jellyfin"
                    val artists = dto.artistItems.orEmpty()
                    val currentMutableList = if (artists.isNotEmpty()) {
                        val list = ArrayList<SongArtistCrossRef>(artists.size)
                        // The list index is stored as the artist position, keeping the server's
                        // artist order.
                        for (i in artists.indices) {
                            val artistItem = artists[i]
                            list.add(
                                SongArtistCrossRef(songId, parseRemoteId(artistItem.id), i)
                            )
                        }
                        list
                    } else null

                    // Path falls back to the first media source's path, then to name plus
                    // container; with no sources and no container it becomes an empty string.
                    val filePath = dto.path?.takeIf { it.isNotEmpty() } ?: run {
                        val mediaSources = dto.mediaSources
                        if (mediaSources != null && mediaSources.isNotEmpty()) {
                            val mediaSource = mediaSources.first()
                            mediaSource.path ?: "${dto.name}.${mediaSource.container}"
                        } else {
                            dto.container?.takeIf { it.isNotEmpty() }?.let { "${dto.name}.${it}" } ?: ""
                        }
                    }

                    val song = Song(
                        songId,
                        dto.name,
                        dto.indexNumber,
                        0,
                        dto.runTimeTicks / 1000L,
                        streamUrl,
                        PathUtils.cleanPath(filePath),
                        0L,
                        folderIdOf(dto.albumId ?: albumName),
                        "",
                        0L,
                        9,
                        folder.id,
                        0L,
                        SortKeys.nameLetter(dto.name),
                        MediaItemUtils.atLeastOne(dto.parentIndexNumber),
                        dto.itemId,
                        PathUtils.trimToSegment(filePath, "/")
                    )
                    songs.add(song)
                    currentMutableList?.let {
                        mutableList.addAll(it)
                    }

                    dto.genres?.forEach {
                        // Genre ids come from hashing the name, so the same genre on many songs
                        // yields equal ids; duplicates are added once per song and left to the
                        // sink.
                        val genreEntity = GenreEntity(IdHasher.hashToLong(it), it, SortKeys.nameLetter(it))
                        crossRefs.add(SongGenreCrossRef(song_id = song.id, genreId = genreEntity.id))
                        genres.add(genreEntity)
                    }

                    // Only the first media source is read; lyrics need an lrc subtitle with a
                    // non-empty path, and every audio stream adds a format row.
                    dto.mediaSources?.firstOrNull()?.mediaStreams?.forEach {
                        if (it.type == "Subtitle" && it.codec == "lrc" && !it.path.isNullOrEmpty()) {
                            lyrics.add(
                                ServerLyrics(
                                    song.id,
                                    folder.id,
                                    "$baseUrl/Items/${dto.itemId}/${dto.presentationUniqueKey}/Subtitles/${it.index}/Stream.lrc",
                                    0L
                                )
                            )
                        } else if (it.type == "Audio") {
                            serverAudioFormats.add(
                                ServerAudioFormat(
                                    serverSongId = song.id,
                                    serverId = folder.id,
                                    bitrate = it.bitRate.toString(),
                                    freq = it.sampleRate.toString(),
                                    codec = it.codec ?: ""
                                )
                            )
                        }
                    }

                    // Cover rows are keyed by the song id as a string and only added when a
                    // primary image tag exists.
                    if (dto.imageTags?.primary != null) {
                        artistImages.add(
                            ArtistImage(
                                song.id.toString(),
                                folder.id,
                                "${baseUrl}/Items/${dto.itemId}/Images/Primary?tag=${dto.imageTags?.primary}"
                            )
                        )
                    }
                }

                sink.saveSong(
                    zero.copy(
                        songs = songs,
                        serverLyricss = lyrics,
                        audioFormats = serverAudioFormats,
                        serverDriveMetadataSongCovers = artistImages,
                        songArtistCrossRefs = mutableList,
                        genres = genres,
                        songGenreCrossRefs = crossRefs
                    )
                )
            }
            // Runs for empty pages too, adding zero, so progress is reported once more after the
            // last page.
            scanResult.songCount += items?.size ?: 0
            callback.reportScanResult(scanResult)
        }
    }

}
