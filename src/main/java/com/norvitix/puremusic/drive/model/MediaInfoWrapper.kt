package com.norvitix.puremusic.drive.model

/**
 * Only songs, albums and artists are required; every other list is nullable, so callers must treat
 * null as distinct from empty before using those collections.
 */
data class MediaInfoWrapper(
    val songs: List<Song>,
    val albums: List<Album>,
    val artists: List<Artist>,
    val playlistEntities: List<PlaylistEntity>?,
    val songEntities: List<SongEntity>?,
    val serverLyricss: List<ServerLyrics>?,
    val serverAlbumCovers: List<ServerAlbumCover>?,
    val serverArtistCovers: List<ServerArtistCover>?,
    val audioFormats: List<AudioFormat>?,
    val serverDriveMetadataAlbumCovers: List<ServerDriveMetadataAlbumCover>?,
    val serverDriveMetadataSongCovers: List<ServerDriveMetadataSongCover>?,
    val songArtistCrossRefs: List<SongArtistCrossRef>?,
    val albumArtistRefs: List<AlbumArtistRef>?,
    val genres: List<Genre>?,
    val songGenreCrossRefs: List<SongGenreCrossRef>?
)
