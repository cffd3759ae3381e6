/*
 * Scans one drive folder and turns its file listing into the song, album, artist, genre, lyrics,
 * cover and audio-format rows bundled in a MediaInfoWrapper. scanFolder picks a listing path by
 * the type of engine the registry builds for the folder. It then makes a ScanSong for each audio
 * file, either from the engine's raw item through buildFileEntry, which hands off to the
 * AliyunDrive or OneDriveSource builders, or from SongMapper alone. Lyrics and image files are
 * then tied to songs by matching names and directories, and the songs are grouped into albums.
 * updateSongRecord is separate from the scan and writes one song's format row to the album
 * repository.
 */
package com.norvitix.puremusic.media.compose.drivescan

import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.ServerLyrics
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.aliyun.AliyunDrive
import com.norvitix.puremusic.drive.aliyun.DrivePathItem
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.auth.NameLists.matchesAnyExtension as matchesAny
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.DriveFile
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.OneDriveItem
import com.norvitix.puremusic.drive.model.OneDriveItemWrapper
import com.norvitix.puremusic.drive.onedrive.OneDriveSource
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.list_to_parse
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.resources.getString
import com.norvitix.puremusic.model.ScanSong
import com.norvitix.puremusic.model.toSongEntity
import com.norvitix.puremusic.db.model.CacheMetadata
import com.norvitix.puremusic.repository.RecordStore
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.ArtistSplitter
import com.norvitix.puremusic.util.SortKeys
import com.norvitix.puremusic.util.TrackUtils
import io.github.aakira.napier.Napier

/**
 * Has no state of its own; every list a scan uses is local to scanFolder, so separate calls share
 * no results.
 */
object DriveFolderScanner {

    /**
     * Lists the folder's files once, then walks that listing three times: audio files become
     * songs, lrc files become lyrics and images become covers. A non-null key goes to the engine's
     * listing call, but for the AliyunDrive and OneDriveSource engines it is passed only if it is
     * a DriveData, otherwise as null.
     */
    suspend fun scanFolder(
        folder: Folder,
        key: Any?,
        reporter: ScanReporter,
        recordStore: RecordStore,
    ): MediaInfoWrapper {
        // These are the rows returned in the wrapper; songs is filled from scannedSongs only after
        // all lyrics and image matching is done.
        val songs = mutableListOf<Song>()
        val lyrics = mutableListOf<ServerLyrics>()
        val albumCovers = mutableListOf<ArtistImage>()
        val artistCovers = mutableListOf<ArtistImage>()

        // Kept in step with matchedFiles: both lists grow only together, once per audio file, so
        // scannedSongs[i] is always the song made from matchedFiles[i]. The lyrics and image
        // matching below depends on this.
        val scannedSongs = mutableListOf<ScanSong>()

        // Filled from the optional parts of each SongState: format rows, album covers from drive
        // metadata and song covers, and the image loop below also adds song covers.
        val readFormats = mutableListOf<ServerAudioFormat>()
        val embeddedAlbumCovers = mutableListOf<ArtistImage>()
        val embeddedArtistCovers = mutableListOf<ArtistImage>()

        val matchedFiles = mutableListOf<DriveFile>()

        val depth = DriveAuth.getReadDepth(folder)
        val factory = DriveFactoryRegistry.getFactory(folder.type)
        val driveEngine = factory.createDriveEngine(folder)
        val audioExtensions = AudioFormats.audioExtensions()
        val imageExtensions = MediaFileMatchers.imageExtensions()

        // The filter handed to every listing call: audio and image extensions, plus lyrics in both
        // lower and upper case spelling.
        val allExtensions = buildList {
            addAll(audioExtensions)
            addAll(imageExtensions)
            add("lrc")
            add("LRC")
        }

        // Per-folder switches: readTags lets drive tags replace title, album and artist; the two
        // rules go unchanged to SongMapper; readTagsFirst makes the builders look up a stored
        // record first.
        val readTags = DriveAuth.isAllowReadDriveMetadata(folder)
        val fileNameFormatRules = DriveAuth.getNameFormatRule(folder)
        val albumNameFormatRules = DriveAuth.getAlbumNameFormatRule(folder)
        val readTagsFirst = DriveAuth.isReadMetadataLate(folder)

        val allFiles: List<DriveFile>
        // Each branch assigns allFiles exactly once and returns the raw engine items. For the two
        // typed engines both lists are mapped from the same items in the same order, so raw item i
        // belongs to file i in the loop below.
        val driveItemList: List<Any?> = when (driveEngine) {
            is OneDriveSource -> {
                val st: DriveData? = key as? DriveData
                val items =
                    driveEngine.loadFilesFor(st, depth, allExtensions, reporter).also {
                        allFiles =
                            it.map { item ->
                                OneDriveSource.createFromItem(
                                    folder,
                                    item.oneDriveItem,
                                    item.path
                                )
                            }
                    }
                items
            }

            is AliyunDrive -> {
                val st: DriveData? = key as? DriveData
                val items = driveEngine.loadFilesFor(st, depth, allExtensions, reporter)
                allFiles = items.map { item -> AliyunDrive.Companion.create(folder, item.item, item.path) }
                items
            }

            is DriveEngine2 -> {
                // This engine returns drive files directly and no raw items are kept; with
                // driveItemList empty, every audio file from it takes the
                // SongMapper.resolveMetadata path in the loop below.
                allFiles = (if (key != null) {
                    driveEngine.fetchItemsWithKey(
                        key,
                        depth,
                        allExtensions,
                        reporter
                    )
                } else {
                    driveEngine.fetchItems(depth, allExtensions, reporter)
                }) as List<DriveFile>
                emptyList()
            }
            else -> {
                // Any other engine gives no files, so the scan returns a wrapper whose lists are
                // all empty.
                allFiles = emptyList()
                emptyList()
            }
        }

        reporter.onMessage(getString(Res.string.list_to_parse))

        // getOrNull gives null when there is no raw item at this index, and then only the
        // DriveFile is used. Non-audio files are skipped here and handled by the two loops below.
        allFiles.forEachIndexed { index, file ->
            val item = driveItemList.getOrNull(index)
            if (matchesAny(audioExtensions, file.name)) {
                matchedFiles.add(file)
                if (item != null) {
                    val state = buildFileEntry(
                        item,
                        file,
                        folder,
                        readTags,
                        fileNameFormatRules,
                        albumNameFormatRules,
                        recordStore,
                        readTagsFirst,
                    )
                    // Each optional part is added only when the builder set it; the album cover
                    // goes to embeddedAlbumCovers and the song cover to embeddedArtistCovers.
                    state.localSong?.let { readFormats.add(it) }
                    state.driveFile?.let { embeddedAlbumCovers.add(it) }
                    state.cloudFile?.let { embeddedArtistCovers.add(it) }
                    scannedSongs.add(state.song)
                } else {
                    val songInfo = SongMapper.resolveMetadata(
                        file,
                        fileNameFormatRules,
                        albumNameFormatRules,
                        readTagsFirst,
                        recordStore,
                    )
                    scannedSongs.add(songInfo)
                }
            }
        }

        // A lyrics file is tied to the first song whose file has the same base name and a parent
        // directory of the same name, so a.lrc and a.flac side by side match. Only the directory
        // names are compared, not full paths. The break keeps each lrc file to at most one row,
        // and unmatched lyrics are dropped.
        allFiles.forEach { file ->
            if (MediaFileMatchers.isLrcFile(file.name)) {
                for (idx in scannedSongs.indices) {
                    val songInfo = scannedSongs[idx]
                    val songFile = matchedFiles[idx]
                    if (
                        PathUtils.getBaseName(file) == PathUtils.getBaseName(songFile) &&
                        PathUtils.getParentDirName(songFile) == PathUtils.getParentDirName(file)
                    ) {
                        // A modified time of zero or less is taken as unset, and the created time
                        // is used instead.
                        val modifyTime =
                            if (file.modifiedTime.let { it > 0 }) file.modifiedTime else file.createTime
                        val serverLyrics =
                            ServerLyrics(songInfo.id, folder.id, file.url ?: "", modifyTime)
                        lyrics.add(serverLyrics)
                        break
                    }
                }
            }
        }

        // This separator for the drive type is used to trim both parent paths before cover files
        // are compared with song files.
        val folderPath = PathUtils.separatorFor(folder.type)

        // Each image takes one of three paths, chosen by its name: a cover file becomes an album
        // cover, an image in a directory named artist becomes an artist picture, and any other
        // image becomes a song cover if it shares a base name with a song.
        allFiles.forEach { file ->
            if (matchesAny(imageExtensions, file.name)) {
                // The cover is keyed by the albumId of the first listed song in the same trimmed
                // directory; if that directory holds songs from two albums, only the first song's
                // album gets the cover.
                if (MediaFileMatchers.isCoverFile(file.name)) {
                    for (idx in scannedSongs.indices) {
                        val songInfo = scannedSongs[idx]
                        val songFile = matchedFiles[idx]
                        val containingPath = PathUtils.trimToSegment(songFile.parentPath, folderPath)
                        val imageContainingPath = PathUtils.trimToSegment(file.parentPath, folderPath)
                        if (containingPath == imageContainingPath) {
                            albumCovers.add(ArtistImage(songInfo.albumId.toString(), file.folderId, file.url ?: ""))
                            break
                        }
                    }
                } else if (PathUtils.getParentDirName(file) == "artist") {
                    val name = PathUtils.stripExtension(file.name)
                    artistCovers.add(ArtistImage(name, file.folderId, file.url ?: ""))
                } else {
                    // Uses the same base-name and directory-name test as the lyrics loop. A match
                    // is keyed by song id and joins the covers the builders read from drive
                    // metadata.
                    for (idx in scannedSongs.indices) {
                        val songInfo = scannedSongs[idx]
                        val songFile = matchedFiles[idx]
                        if (
                            PathUtils.getBaseName(file) == PathUtils.getBaseName(songFile) &&
                            PathUtils.getParentDirName(songFile) == PathUtils.getParentDirName(file)
                        ) {
                            val artistImage = ArtistImage(songInfo.id.toString(), folder.id, file.url ?: "")
                            embeddedArtistCovers.add(artistImage)
                            break
                        }
                    }
                }
            }
        }

        val songArtistRels = arrayListOf<SongArtistCrossRef>()
        val artists = arrayListOf<ArtistEntity>()
        val genres = mutableListOf<GenreEntity>()
        val genreSongRels = mutableListOf<SongGenreCrossRef>()

        // Each scanned song becomes a Song row for this folder. Its artist string goes to
        // ArtistNameParser together with the lists to fill, and a non-empty genre string goes to
        // ArtistSplitter with the genre lists.
        for (song in scannedSongs) {
            songs.add(song.toSongEntity(folder.type, folder.id))
            ArtistNameParser.parseArtists(song.artist, song.id, songArtistRels, artists)
            if (song.genre.isNotEmpty()) {
                ArtistSplitter.addArtistNames(song.genre, song.id, genreSongRels, genres)
            }
        }

        // Progress messages carry a running total: songs, then songs plus albums, then plus
        // artists. For example, 10 songs in 3 albums by 2 artists report 10, 13 and 15.
        reporter.onMessage("${getString(Res.string.list_to_parse)}:${songs.size}")
        // Albums are derived by grouping the scanned songs, not read from the drive.
        val allAlbums = TrackUtils.groupSongsByAlbum(scannedSongs)
        reporter.onMessage("${getString(Res.string.list_to_parse)}:${songs.size + allAlbums.size}")
        reporter.onMessage("${getString(Res.string.list_to_parse)}:${songs.size + allAlbums.size + artists.size}")

        val albumEntities = mutableListOf<AlbumEntity>()
        val albumArtistRels = arrayListOf<AlbumArtistCrossRef>()
        // Makes one AlbumEntity per grouped album, with a sort letter taken from its name.
        // parseArtistLinks gets the artists list filled above, together with albumArtistRels.
        allAlbums.forEach { album ->
            albumEntities.add(
                AlbumEntity(
                    album.id,
                    album.year,
                    album.dateModified,
                    album.albumName,
                    SortKeys.nameLetter(album.albumName),
                    ""
                )
            )
            ArtistNameParser.parseArtistLinks(album.artistName, album.id, artists, albumArtistRels)
        }

        // Covers map as follows: albumCovers come from cover files, artistCovers from artist
        // directories, and the two embedded lists fill the drive-metadata album and song cover
        // fields.
        return MediaInfoWrapper(
            songs,
            albumEntities,
            artists,
            serverLyricss = lyrics,
            serverAlbumCovers = albumCovers,
            serverArtistCovers = artistCovers,
            audioFormats = readFormats,
            serverDriveMetadataAlbumCovers = embeddedAlbumCovers,
            serverDriveMetadataSongCovers = embeddedArtistCovers,
            songArtistCrossRefs = songArtistRels,
            albumArtistRefs = albumArtistRels,
            songGenreCrossRefs = genreSongRels,
            genres = genres,
        )
    }

    /**
     * Dispatches on the runtime type of the raw item. A DriveFile item uses only SongMapper and
     * gives no format row or covers. A DrivePathItem goes to the AliyunDrive builder, which
     * rebuilds its own DriveFile from the item. An OneDriveItemWrapper goes to the OneDrive
     * builder with the file made for it in scanFolder. Any other type throws
     * IllegalStateException.
     */
    private suspend fun buildFileEntry(
        item: Any,
        file: DriveFile,
        folder: Folder,
        readTags: Boolean,
        fileNameFormatRules: String?,
        forceNameFormatRules: String?,
        recordStore: RecordStore,
        readTagsFirst: Boolean,
    ): SongState {
        return when (item) {
            is DriveFile -> {
                val songInfo = SongMapper.resolveMetadata(
                    item,
                    fileNameFormatRules,
                    forceNameFormatRules,
                    readTagsFirst,
                    recordStore
                )
                SongState(songInfo, null, null, null)
            }

            is DrivePathItem -> buildDriveFileEntry(
                folder,
                item,
                readTags,
                fileNameFormatRules,
                forceNameFormatRules,
                recordStore,
                readTagsFirst,
            )

            is OneDriveItemWrapper -> buildOneDriveEntry(
                folder,
                item.oneDriveItem,
                file,
                readTags,
                fileNameFormatRules,
                forceNameFormatRules,
                recordStore,
                readTagsFirst,
            )

            else -> throw IllegalStateException()
        }
    }

    /**
     * Builds a song from an AliyunDrive item. The base ScanSong comes from SongMapper, seeded with
     * a stored record when one is found. The item's preview metadata then adds the duration, a
     * format row and, when readTags is set, tags and a cover.
     */
    private suspend fun buildDriveFileEntry(
        folder: Folder,
        pathItem: DrivePathItem,
        readTags: Boolean,
        fileNameFormatRules: String?,
        forceNameFormatRules: String?,
        recordStore: RecordStore,
        readTagsFirst: Boolean,
    ): SongState {
        val file = AliyunDrive.create(folder, pathItem.item, pathItem.path)
        // Drive metadata is only applied when the record store has no entry for this song.
        var hasRecord = false
        var recordedSongInfo: ScanSong = file.let {
            if (readTagsFirst) {
                // The lookup uses the file key hashed to a long and runs only when readTagsFirst
                // is set; otherwise hasRecord stays false and any preview metadata is applied.
                val fileId = IdHasher.hashToLong(file.key)
                val song = recordStore.getById(fileId)
                hasRecord = song != null
                SongMapper.toSongInfo(file, fileNameFormatRules, forceNameFormatRules, song as CacheMetadata?)
            } else {
                SongMapper.toSongInfo(file, fileNameFormatRules, forceNameFormatRules, null)
            }
        }
        var localSong: ServerAudioFormat? = null
        var driveFile: ArtistImage? = null
        var cloudFile: ArtistImage? = null

        // Here it is the song as first built; the fallbacks below read its fields, while each copy
        // builds on recordedSongInfo so that the new duration survives the tag copy.
        recordedSongInfo.let {
            val audio = pathItem.item.videoPreviewMetadata
            if (!hasRecord && audio != null) {
                val duration = audio.duration
                // The duration string is treated as seconds and turned into milliseconds, so
                // "215.5" gives 215500. A null or empty string keeps the mapped duration.
                val realDuration =
                    if (duration.isNullOrEmpty()) {
                        it.duration
                    } else {
                        (duration.toFloat() * 1000).toLong()
                    }
                recordedSongInfo = it.copy(duration = realDuration)

                val videoMetadata = audio.bitrate?.toLongOrNull()
                // No format row is written unless the bit rate is positive. The stored bit rate is
                // the raw value divided by 1024, so 327680 becomes "320". Aliyun gives no sample
                // rate, so "0" is stored for it, as for OneDrive.
                if (videoMetadata != null && videoMetadata > 0) {
                    val sampleRate = videoMetadata
                    // The format is the tag's audio format, then the item's file extension, then
                    // mp3.
                    localSong = ServerAudioFormat(
                        it.id,
                        folder.id,
                        (sampleRate / 1024).toString(),
                        "0",
                        audio.audio_music_meta?.audioFormat ?: (pathItem.item.fileExtension ?: "mp3")
                    )
                }

                if (readTags) {
                    val tags = audio.audio_music_meta
                    // A non-empty tag artist is normalized, and it also feeds the album id
                    // recomputed below.
                    val artistName =
                        if (tags != null && !tags.artist.isNullOrEmpty()) {
                            ArtistNameParser.normalizeName(tags.artist)
                        } else {
                            it.artist
                        }
                    // Each field falls back to the mapped value when its tag is null or empty.
                    // albumId changes only when albumName does, so the two stay in step.
                    recordedSongInfo = recordedSongInfo.copy(
                        title = if (tags != null && !tags.title.isNullOrEmpty()) {
                            tags.title
                        } else {
                            it.title
                        },
                        albumName = if (tags != null && !tags.album.isNullOrEmpty()) {
                            tags.album
                        } else {
                            it.albumName
                        },
                        albumId = if (tags != null && !tags.album.isNullOrEmpty()) {
                            TrackUtils.computeId(tags.album, artistName)
                        } else {
                            it.albumId
                        },
                        artist = artistName
                    )
                    // A cover needs a non-empty coverUrl tag, but the stored URL is built from the
                    // item's drive id, file id and folder id, not taken from the tag. With an
                    // album tag the cover is keyed by album id, otherwise by song id.
                    if (tags != null && !tags.coverUrl.isNullOrEmpty()) {
                        val coverUrl = "https://openapi.aliyundrive.com/adrive/v1.0/openFile/getDownloadUrl?drive_id=${pathItem.item.driveId}&file_id=${pathItem.item.fileId}&sourceId=${folder.id}&ftype=2"
                        if (!tags.album.isNullOrEmpty()) {
                            driveFile = ArtistImage(recordedSongInfo.albumId.toString(), folder.id, coverUrl)
                        } else {
                            cloudFile = ArtistImage(recordedSongInfo.id.toString(), folder.id, coverUrl)
                        }
                    }
                }
            }
        }

        return SongState(recordedSongInfo, localSong, driveFile, cloudFile)
    }

    /**
     * Builds a song from a OneDrive item the same way as the AliyunDrive builder, with three
     * differences. The duration and bit rate are numbers and are used as they are. The track
     * number can also come from the tags. The cover comes from the thumbnails even when readTags
     * is off or a stored record was found.
     */
    private suspend fun buildOneDriveEntry(
        folder: Folder,
        item: OneDriveItem,
        file: DriveFile,
        readTags: Boolean,
        fileNameFormatRules: String?,
        forceNameFormatRules: String?,
        recordStore: RecordStore,
        readTagsFirst: Boolean,
    ): SongState {
        // Drive metadata is only applied when the record store has no entry for this song.
        var hasRecord = false
        var recordedSongInfo: ScanSong = file.let {
            if (readTagsFirst) {
                // The lookup uses the hashed file key and runs only when readTagsFirst is set, as
                // in the AliyunDrive builder.
                val fileId = IdHasher.hashToLong(file.key)
                val song = recordStore.getById(fileId)
                hasRecord = song != null
                SongMapper.toSongInfo(file, fileNameFormatRules, forceNameFormatRules, song as CacheMetadata?)
            } else {
                SongMapper.toSongInfo(file, fileNameFormatRules, forceNameFormatRules, null)
            }
        }
        var localSong: ServerAudioFormat? = null
        var driveFile: ArtistImage? = null
        var cloudFile: ArtistImage? = null

        val audio = item.audio
        if (!hasRecord && audio != null) {
            // A duration of zero or less keeps the mapped value.
            val duration = if (audio.duration > 0) audio.duration else recordedSongInfo.duration
            recordedSongInfo = recordedSongInfo.copy(duration = duration)
            // The bit rate is stored without dividing by 1024. The format is the file's mime type
            // or, if there is none, the extension of the item name.
            if (audio.bitrate > 0) {
                localSong = ServerAudioFormat(
                    recordedSongInfo.id,
                    folder.id,
                    (audio.bitrate).toString(),
                    "0",
                    item.file?.mimeType ?: PathUtils.getExtension(item.name)
                )
            }

            if (readTags) {
                val artistName = if (!audio.artist.isNullOrEmpty()) {
                    ArtistNameParser.normalizeName(audio.artist)
                } else {
                    recordedSongInfo.artist
                }
                recordedSongInfo = recordedSongInfo.copy(
                    title = if (!audio.title.isNullOrEmpty()) {
                        audio.title
                    } else {
                        recordedSongInfo.title
                    },
                    trackNumber = if (audio.track >= 0) {
                        audio.track
                    } else {
                        recordedSongInfo.trackNumber
                    },
                    albumId = if (!audio.album.isNullOrEmpty()) {
                        TrackUtils.computeId(audio.album, artistName)
                    } else {
                        recordedSongInfo.albumId
                    },
                    albumName = if (!audio.album.isNullOrEmpty()) {
                        audio.album
                    } else {
                        recordedSongInfo.albumName
                    },
                    artist = artistName
                )

            }
        }

        // Only the first thumbnail set is used, taking its large URL, then medium, then small. The
        // cover is keyed by album id when the audio facet has an album, and by song id otherwise,
        // which includes items with no audio facet.
        val thumbnails = item.thumbnails
        if (!thumbnails.isNullOrEmpty()) {
            val thumbnail = thumbnails.first()
            val url = when {
                thumbnail.large != null -> thumbnail.large.url
                thumbnail.medium != null -> thumbnail.medium.url
                thumbnail.small != null -> thumbnail.small.url
                else -> null
            }

            if (!url.isNullOrEmpty()) {
                if (!audio?.album.isNullOrEmpty()) {
                    driveFile = ArtistImage(recordedSongInfo.albumId.toString(), folder.id, url)
                } else {
                    cloudFile = ArtistImage(recordedSongInfo.id.toString(), folder.id, url)
                }
            }
        }
        return SongState(recordedSongInfo, localSong, driveFile, cloudFile)
    }

    /**
     * The stored format row is read first. If sample rate, bit rate and mime type all match,
     * nothing is written back.
     */
    suspend fun updateSongRecord(song: Song, bitRate: String, sampleRate: String, mimeType: String?) {
        val serverAudioFormat = DatabaseHolder.repositories.albumRepository.getFormat(song.id)

        if (serverAudioFormat != null &&
            sampleRate == serverAudioFormat.sampleRate &&
            bitRate == serverAudioFormat.bitRate && mimeType == serverAudioFormat.mimeType
        ) {
            return
        }

        // When the duration is zero or less, no new format row is written.
        if (song.duration <= 0) {
            return
        }

        // A null mimeType is stored as an empty string. The row is logged at debug level and then
        // passed to insertSong.
        val m = ServerAudioFormat(
            song.id,
            song.sourceId,
            bitRate,
            sampleRate,
            mimeType ?: ""
        )
        Napier.d(m.toString())
        DatabaseHolder.repositories.albumRepository.insertSong(m)
    }
}
