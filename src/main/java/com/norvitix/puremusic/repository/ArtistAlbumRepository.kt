/*
 * Reads and writes album-artist link rows through AlbumArtistDao. getAlbumIds runs two queries: it
 * first counts the artist's albums, then passes that count as the limit so the id query is not cut
 * short.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.AlbumArtistDao
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef

/**
 * Album-to-artist links (album_artist_cross_ref): which albums an artist has.
 */
class ArtistAlbumRepository(private val dao: AlbumArtistDao) {
    /**
     * All album ids linked to the artist.
     */
    suspend fun getAlbumIds(artistId: Long): List<Long> =
        dao.getAlbumIdsByArtist(artistId, dao.countAlbumsByArtist(artistId))

    suspend fun insertAll(items: List<AlbumArtistCrossRef>) = dao.insertAll(items)

    /**
     * The artist ids of the album in credit order.
     */
    suspend fun getArtistIds(albumId: Long): List<Long> = dao.getArtistIdsByAlbum(albumId)
}
