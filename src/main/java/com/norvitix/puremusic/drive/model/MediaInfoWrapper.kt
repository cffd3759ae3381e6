/*
 * Bundles music library data into one immutable value: songs, albums and artists, plus optional
 * playlists, song entities, lyrics, cover images, audio formats, genres and the cross-reference
 * rows that link songs and albums to artists and songs to genres.
 */
package com.norvitix.puremusic.drive.model

import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.ServerLyrics
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.db.model.SongGenreCrossRef

/**
 * Songs, albums and artists default to empty lists and are never null, but the other twelve lists
 * default to null, so readers must handle both null and empty; copy() can set any single list.
 */
data class MediaInfoWrapper(
    val songs: List<Song> = emptyList(),
    val albums: List<AlbumEntity> = emptyList(),
    val artists: List<ArtistEntity> = emptyList(),
    val playlistEntities: List<PlaylistEntity>? = null,
    val songEntities: List<SongEntity>? = null,
    val serverLyricss: List<ServerLyrics>? = null,
    val serverAlbumCovers: List<ArtistImage>? = null,
    val serverArtistCovers: List<ArtistImage>? = null,
    val audioFormats: List<ServerAudioFormat>? = null,
    val serverDriveMetadataAlbumCovers: List<ArtistImage>? = null,
    val serverDriveMetadataSongCovers: List<ArtistImage>? = null,
    val songArtistCrossRefs: List<SongArtistCrossRef>? = null,
    val albumArtistRefs: List<AlbumArtistCrossRef>? = null,
    val genres: List<GenreEntity>? = null,
    val songGenreCrossRefs: List<SongGenreCrossRef>? = null
)
