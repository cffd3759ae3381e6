/*
 * Walks a folder tree from a root path and builds library records for one Folder. scanFolder first
 * calls the recursive scanTrack, which fills two shared lists: songs read from audio files and
 * images whose names start with "cover.". Each cover is then tied to a song in its directory, and
 * images in an "artist" subdirectory of the root become artist images. Next, artists and genres
 * are parsed for each song and songs are grouped into albums. Everything goes back in a
 * MediaInfoWrapper whose fifteen list slots are filled by position, with several left empty.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.auth.NameLists
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.media.compose.drivescan.AudioFormats
import com.norvitix.puremusic.media.compose.drivescan.MediaFileMatchers
import com.norvitix.puremusic.media.util.FileNode
import com.norvitix.puremusic.media.util.FileNodeFactory
import com.norvitix.puremusic.media.util.MetadataReader2
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.model.ScanSong
import com.norvitix.puremusic.model.toSongEntity

object MediaLibraryLoader {
    /**
     * Extensions that make a non-directory file count as a song.
     */
    private val defaultList: List<String> = AudioFormats.audioExtensions()
    /**
     * Files matching these extensions are never recursed into or read as songs.
     */
    private val fallbackList: List<String> = MediaFileMatchers.imageExtensions()

    suspend fun scanFolder(path: String, folder: Folder, reporter: ScanReporter): MediaInfoWrapper {
        val fileNode = FileNodeFactory.create(path)
        // A missing root yields a wrapper of fifteen empty lists rather than a failure.
        if (!fileNode.exists()) {
            RootMessenger.showInRoot("file not exist")
            return MediaInfoWrapper(
                emptyList(), emptyList(), emptyList(),
                emptyList(), emptyList(), emptyList(),
                emptyList(), emptyList(), emptyList(),
                emptyList(), emptyList(), emptyList(),
                emptyList(), emptyList(), emptyList()
            )
        }

        val songs = mutableListOf<ScanSong>()
        val coverFiles = mutableListOf<FileNode>()
        val albumThumbnails = mutableListOf<ArtistImage>()
        // Everything below depends on songs and coverFiles being complete, so this recursion must
        // finish first.
        scanTrack(reporter, fileNode, songs, coverFiles, folder.id, folder.type)

        // The same separator is used to compare parent paths and to build the artist subdirectory
        // path.
        val separator = PathUtils.separatorFor(folder.type)
        // A cover image belongs to the album of the first song found in the same directory.
        for (coverFile in coverFiles) {
            for (trackInfo in songs) {
                val parentPath = PathUtils.trimToSegment(trackInfo.path, separator)
                // Accepts the directory with or without a trailing separator, so "/music/A" and
                // "/music/A/" both match the cover's parent.
                if (parentPath == coverFile.parent?.path ||
                    parentPath == coverFile.parent?.path + separator
                ) {
                    albumThumbnails.add(
                        ArtistImage(
                            trackInfo.albumId.toString(),
                            folder.id,
                            coverFile.path
                        )
                    )
                    // Each cover yields at most one thumbnail, keyed to the albumId of the first
                    // matching song in scan order.
                    break
                }
            }
        }

        // Artist images are looked up only in a direct child named "artist". A file such as
        // "Adele.jpg" is keyed as "Adele".
        val artistImageFile = FileNodeFactory.create("${fileNode.path}${separator}artist")
        val artistImageInfos = mutableListOf<ArtistImage>()
        if (artistImageFile.exists()) {
            val files = artistImageFile.listFiles()
            if (!files.isNullOrEmpty()) {
                for (file in files) {
                    if (NameLists.matchesAnyExtension(fallbackList, file.name)) {
                        artistImageInfos.add(
                            ArtistImage(
                                PathUtils.stripExtension(file.name),
                                folder.id, file.path
                            )
                        )
                    }
                }
            }
        }

        val songArtistMaps = ArrayList<SongArtistCrossRef>()
        val artistList = ArrayList<ArtistEntity>()
        val genreList = ArrayList<GenreEntity>()
        val songGenreMaps = ArrayList<SongGenreCrossRef>()
        val albumArtistMaps = ArrayList<AlbumArtistCrossRef>()
        for (trackInfo in songs) {
            // Every song shares the same artist and genre lists, so all parsed entries accumulate
            // in one collection next to cross-refs keyed by song id.
            ArtistNameParser.parseArtists(trackInfo.artist, trackInfo.id, songArtistMaps, artistList)
            ArtistSplitter.addArtistNames(trackInfo.genre, trackInfo.id, songGenreMaps, genreList)
        }
        // The ScanSong list is still needed after conversion because album grouping reads it.
        val songInfos = songs.map { it.toSongEntity(folder.type, folder.id) }

        val albums = mutableListOf<AlbumEntity>()
        for (albumInfo in TrackUtils.groupSongsByAlbum(songs)) {
            // This uses the artistList filled in the song loop, so it must run after that loop.
            ArtistNameParser.parseArtistLinks(albumInfo.artistName, albumInfo.id, artistList, albumArtistMaps)
            albums.add(
                AlbumEntity(
                    id = albumInfo.id,
                    year = albumInfo.year,
                    dateModified = albumInfo.dateModified,
                    albumName = albumInfo.albumName,
                    nameLetter = SortKeys.nameLetter(albumInfo.albumName),
                    extendId = "",
                )
            )
        }

        // Arguments are positional, so their order matters. Slots 4–6 and 9–11 are left empty
        // here.
        return MediaInfoWrapper(
            songInfos,
            albums,
            artistList,
            emptyList(),
            emptyList(),
            emptyList(),
            albumThumbnails,
            artistImageInfos,
            emptyList(),
            emptyList(),
            emptyList(),
            songArtistMaps,
            albumArtistMaps,
            genreList,
            songGenreMaps
        )
    }

    /**
     * Depth-first walk. Directories are descended, image files are skipped (only "cover." ones are
     * collected), audio files become ScanSong entries, and all other files are ignored.
     */
    private suspend fun scanTrack(
        reporter: ScanReporter,
        fileNode: FileNode,
        songs: MutableList<ScanSong>,
        coverFiles: MutableList<FileNode>,
        folderId: Long,
        folderType: Int,
    ) {
        if (fileNode.isDirectory()) {
            val files = fileNode.listFiles()
            // An empty or unlistable directory contributes nothing.
            if (files.isNullOrEmpty()) return

            for (file in files) {
                if (NameLists.matchesAnyExtension(fallbackList, file.name)) {
                    // startsWith is case-sensitive, so "Cover.jpg" is skipped without being
                    // collected.
                    if (file.name.startsWith("cover.")) {
                        coverFiles.add(file)
                    }
                    continue
                }
                scanTrack(reporter, file, songs, coverFiles, folderId, folderType)
            }
        } else if (NameLists.matchesAnyExtension(defaultList, fileNode.name)) {
            // Read failures become null, so the file is still added with fallback values and the
            // scan goes on.
            val metadata = try {
                MetadataReader2.readMetadata(fileNode.path).getOrThrow()
            } catch (e: Exception) {
                null
            }
            val native = metadata?.nativeMediaMetadata
            // An unreadable file gets a duration of 0.
            val songDuration = metadata?.songDurationMillis ?: 0L

            // Without readable tags, title and album fall back to the file name and its parent folder.
            val title = native?.title ?: PathUtils.stripExtension(fileNode.name)
            // For example, an untagged "/music/Album X/01.flac" gets album "Album X".
            val album = native?.album ?: fileNode.parent?.name ?: "unknown"
            val artist = ArtistNameParser.normalizeName(native?.artist)
            val albumArtist = native?.albumArtist
            val year = native?.year ?: 0
            val trackNumber = native?.trackNumber ?: 0
            val discNumber = native?.discNum ?: 1

            // The hash uses the normalized artist before the "unknown" substitution below. Two
            // files with identical disc, track, title, artist and album get the same id.
            val id = MediaItemUtils.hashFiveParts(discNumber, trackNumber, title, artist, album)
            // An empty or "<unknown>" artist is stored as "unknown".
            val artistName = if (artist.isEmpty() || artist == "<unknown>") "unknown" else artist
            val albumArtistName = TrackUtils.getDisplayArtist(albumArtist, artistName)
            val genreName = native?.genre ?: ""
            songs.add(
                ScanSong(
                    id = id,
                    title = title,
                    trackNumber = trackNumber,
                    year = year,
                    duration = songDuration,
                    url = fileNode.path,
                    path = fileNode.path,
                    dateModified = fileNode.getLastModified(),
                    albumId = TrackUtils.computeId(album, albumArtistName),
                    albumName = album,
                    artist = artistName,
                    composer = "",
                    albumArtist = albumArtistName,
                    genre = genreName,
                    dateAdded = fileNode.getLastModified(),
                    size = fileNode.getSize(),
                    discNumber = MediaItemUtils.atLeastOne(discNumber),
                )
            )
            // Reports the running total of songs after each added file.
            reporter.onProgress(songs.size)
        }
    }
}
