/*
 * Turns drive files and stored songs into the app's song records, and compares song lists by id.
 * resolveMetadata fetches cached tags by the hashed file key, but only for heavy loads. toSongInfo
 * then takes its data from one of three sources: cached tags whose dates still match the file,
 * fields parsed from the file name by the title pattern, or the bare file name. In the last two
 * cases, album and artist come from the parent folder name through parseSongName.
 */
package com.norvitix.puremusic.drive.codec

import com.norvitix.puremusic.db.model.CacheMetadata
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.drive.model.DriveFile
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.model.ScanSong
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.repository.RecordStore
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.FieldPosition
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.ParsedSearchResult
import com.norvitix.puremusic.util.TrackUtils

fun isFolder(song: Song): Boolean = song.sourceType == 1

fun isAudioItem(song: Song): Boolean = isAudioType(song.sourceType)

fun getIdString(song: Song): String = song.id.toString()

/**
 * Matches on song.id alone and returns the first index with that id. Returns -1 when nothing
 * matches, including on an empty list.
 */
fun indexOfSong(songs: List<SongDetail>, target: SongDetail): Int {
    songs.forEachIndexed { index, detail ->
        if (detail.song.id == target.song.id) {
            return index
        }
    }
    return -1
}

/**
 * True only when both lists have the same length and the same song ids in the same order. Other
 * SongDetail fields are ignored, and two empty lists count as equal.
 */
fun sameSongs(first: List<SongDetail>, second: List<SongDetail>): Boolean {
    if (first.size != second.size) {
        return false
    }
    for (index in first.indices) {
        val left = first[index]
        val right = second[index]
        if (left.song.id != right.song.id) {
            return false
        }
    }
    return true
}

suspend fun resolveMetadata(
    file: DriveFile,
    titlePattern: String?,
    albumPattern: String?,
    forHeavyLoad: Boolean,
    crudApi: RecordStore
): ScanSong {
    // The cache record is keyed by the same hash of file.key that becomes the song id. When
    // forHeavyLoad is false, the cache is skipped and the song is built from names alone.
    val meta = if (forHeavyLoad) {
        crudApi.getById(IdHasher.hashToLong(file.key)) as CacheMetadata?
    } else {
        null
    }
    return toSongInfo(file, titlePattern, albumPattern, meta)
}

fun toSongInfo(
    file: DriveFile,
    titlePattern: String?,
    albumPattern: String?,
    meta: CacheMetadata?
): ScanSong {
    // Cached tags are used only while both stored dates equal the file's current create and
    // modified times. A file changed since caching falls through to name parsing.
    if (meta != null && meta.dateAdded == file.createTime && meta.dateModified == file.modifiedTime) {
        val title = meta.title
        val trackNumber = meta.trackNumber
        val year = meta.year
        val duration = meta.duration
        val discNumber = meta.discNumber
        val artist = meta.artist
        val albumName = meta.albumName
        val composer = meta.composer
        val albumArtist = meta.albumArtist
        val displayArtist = TrackUtils.getDisplayArtist(albumArtist, artist)
        // An empty album name maps to one fixed unknown/unknown id, so all such songs share one
        // album.
        val albumId = if (albumName.isNotEmpty()) {
            TrackUtils.computeId(albumName, displayArtist)
        } else {
            TrackUtils.computeId("unknown", "unknown")
        }
        return ScanSong(
            id = IdHasher.hashToLong(file.key),
            title = title,
            trackNumber = trackNumber,
            year = year,
            duration = duration,
            path = file.parentPath,
            url = file.url ?: "",
            dateModified = file.modifiedTime,
            albumId = albumId,
            albumName = albumName,
            composer = composer,
            dateAdded = file.createTime,
            size = file.size,
            discNumber = discNumber,
            artist = artist,
            albumArtist = displayArtist,
            genre = meta.genre
        )
    }
    if (!titlePattern.isNullOrEmpty()) {
        // Title, artist and track number come from the file name, and the album comes from the
        // parent folder name. getParentDirName throws when parentPath does not contain the file
        // name after a slash.
        val metaInfo = MediaItemUtils.parseNameArtistTrack(file.name, titlePattern)
        val title = metaInfo.title
        var artist = metaInfo.artist
        val albumInfo = parseSongName(getParentDirName(file), albumPattern)
        val albumName = albumInfo.title
        val artistId = albumInfo.artistId
        // An artist missing from the file name is filled from the folder's artistId; if that is
        // also absent, it becomes "unknown".
        if (artist.isNullOrEmpty() && artistId != null) {
            artist = ArtistNameParser.normalizeName(artistId)
        }
        if (artist.isNullOrEmpty()) {
            artist = "unknown"
        }
        // The folder's artistId outranks the file name's artist as album artist. Tracks in one
        // folder whose names give different artists therefore still share one albumId.
        val albumArtist = if (artistId.isNullOrEmpty()) artist else artistId
        val albumId = TrackUtils.computeId(albumName, albumArtist)
        // With no tag data, year is 0, duration is 1, disc is 1, and composer and genre are empty.
        return ScanSong(
            id = IdHasher.hashToLong(file.key),
            title = title,
            trackNumber = metaInfo.trackNumber,
            year = 0,
            duration = 1L,
            path = file.parentPath,
            url = file.url ?: "",
            dateModified = file.modifiedTime,
            albumId = albumId,
            albumName = albumName,
            composer = "",
            dateAdded = file.createTime,
            size = file.size,
            discNumber = 1,
            artist = artist,
            albumArtist = albumArtist,
            genre = ""
        )
    }
    // Used when neither a fresh cache entry nor a title pattern applies. The title is the file
    // name without its extension, so "Song.flac" gives "Song", and the album comes from the folder
    // name.
    val albumInfo = parseSongName(getParentDirName(file), albumPattern)
    val albumName = albumInfo.title
    val metaArtistId = albumInfo.artistId
    val emptyArtist = if (metaArtistId.isNullOrEmpty()) "unknown" else metaArtistId
    // A null artistId gives "unknown" for the album id, but an empty one is passed through as is.
    // In both cases artist and album artist read "unknown".
    val albumId = TrackUtils.computeId(albumName, metaArtistId ?: emptyArtist)
    return ScanSong(
        id = IdHasher.hashToLong(file.key),
        title = getBaseName(file),
        trackNumber = 0,
        year = 0,
        duration = 1L,
        path = file.parentPath,
        url = file.url ?: "",
        dateModified = file.modifiedTime,
        albumId = albumId,
        albumName = albumName,
        composer = "",
        dateAdded = file.createTime,
        size = file.size,
        discNumber = 1,
        artist = emptyArtist,
        albumArtist = emptyArtist,
        genre = ""
    )
}

/**
 * Splits a name by a pattern made of the words name and artist. For example, "artist - name"
 * becomes "== - ==", and its non-empty piece " - " turns "Band - Song" into "Band==Song". The
 * parts are then matched to the fields in pattern order, giving artist Band and name Song.
 */
private fun parseSongName(title: String, pattern: String?): ParsedSearchResult {
    // A missing pattern, the bare word name, or a pattern without name returns the whole title as
    // the name, with no artist.
    if (pattern == null || pattern == "name" || !pattern.contains("name")) {
        return ParsedSearchResult(title, null, null, 0)
    }
    var name = title
    var artist: String? = null
    var artistId: String? = null
    val placeholder = pattern.replace("name", "==").replace("artist", "==")
    val pieces = placeholder.split("==")
    if (pieces.size > 1) {
        var text = title
        pieces.forEach { piece ->
            if (piece.isNotEmpty()) {
                text = text.replace(piece, "==")
            }
        }
        val parts = text.split("==")
        val positions = mutableListOf<FieldPosition>()
        val nameIndex = pattern.indexOf("name")
        if (nameIndex >= 0) {
            positions.add(FieldPosition("name", nameIndex))
        }
        val artistIndex = pattern.indexOf("artist")
        if (artistIndex >= 0) {
            positions.add(FieldPosition("artist", artistIndex))
        }
        if (positions.size > 1) {
            positions.sortWith { left, right ->
                compareValues(left.index, right.index)
            }
        }
        // Fields are assigned only when the part count equals the field count. For example, "Song"
        // has no separator and gives one part against two fields, so the whole title stays the
        // name and no artist is set.
        if (parts.size == positions.size) {
            positions.forEachIndexed { index, position ->
                if (position.name == "name") {
                    name = parts[index]
                } else if (position.name == "artist") {
                    val normalized = ArtistNameParser.normalizeName(parts[index])
                    artist = normalized
                    // The artist id is the decimal string of the 64-bit hash of the normalized
                    // name, so names that normalize alike share one id.
                    artistId = IdHasher.hashToLong(normalized).toString()
                }
            }
        }
    }
    return ParsedSearchResult(name, artistId, artist, 0)
}

/**
 * This builder and toSongEntities copy only song id, title and source id, plus the playlist id,
 * and always set key to 0.
 */
fun toSongEntity(song: Song, playlistId: Long): SongEntity {
    return SongEntity(
        key = 0,
        playlistId = playlistId,
        songId = song.id,
        title = song.title,
        sourceId = song.sourceId
    )
}

fun toSongEntities(songs: List<PlaylistEntry>, playlistId: Long): List<SongEntity> {
    return songs.map { entry ->
        SongEntity(
            key = 0,
            playlistId = playlistId,
            songId = entry.songId,
            title = entry.title,
            sourceId = entry.sourceId
        )
    }
}

/**
 * The song helpers above gathered under one name, for callers that write SongMapper.x(...).
 */
object SongMapper {
    fun isFolder(song: Song): Boolean = com.norvitix.puremusic.drive.codec.isFolder(song)

    fun isAudioItem(song: Song): Boolean = com.norvitix.puremusic.drive.codec.isAudioItem(song)

    fun isAudioType(sourceType: Int): Boolean = com.norvitix.puremusic.drive.codec.isAudioType(sourceType)

    fun getIdString(song: Song): String = com.norvitix.puremusic.drive.codec.getIdString(song)

    fun indexOfSong(songs: List<SongDetail>, target: SongDetail): Int =
        com.norvitix.puremusic.drive.codec.indexOfSong(songs, target)

    fun sameSongs(first: List<SongDetail>, second: List<SongDetail>): Boolean =
        com.norvitix.puremusic.drive.codec.sameSongs(first, second)

    suspend fun resolveMetadata(
        file: DriveFile,
        titlePattern: String?,
        albumPattern: String?,
        forHeavyLoad: Boolean,
        crudApi: RecordStore
    ): ScanSong = com.norvitix.puremusic.drive.codec.resolveMetadata(file, titlePattern, albumPattern, forHeavyLoad, crudApi)

    fun toSongInfo(file: DriveFile, titlePattern: String?, albumPattern: String?, meta: CacheMetadata?): ScanSong =
        com.norvitix.puremusic.drive.codec.toSongInfo(file, titlePattern, albumPattern, meta)

    fun toSongEntity(song: Song, playlistId: Long): SongEntity =
        com.norvitix.puremusic.drive.codec.toSongEntity(song, playlistId)

    fun toSongEntities(songs: List<PlaylistEntry>, playlistId: Long): List<SongEntity> =
        com.norvitix.puremusic.drive.codec.toSongEntities(songs, playlistId)
}
