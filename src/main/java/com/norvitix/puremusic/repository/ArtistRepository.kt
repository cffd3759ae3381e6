/*
 * Declares the artist data operations that ArtistRepositoryImpl fulfils with one DAO call per
 * method: single lookup, LIKE search, paged listing, counts, inserts and delete.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.ArtistEntity

/**
 * Artists of the library (Artist table) with their song and album counts; the library's artist
 * screens read through it.
 */
interface ArtistRepository {
    suspend fun getArtist(artistId: Long): ArtistEntity?

    /**
     * The caller supplies the LIKE wildcards.
     */
    suspend fun searchArtists(query: String): List<ArtistEntity>

    /**
     * Up to limit album ids of the artist.
     */
    suspend fun getArtistPage(artistId: Long, limit: Int): List<Long>

    suspend fun deleteArtist(artistId: Long)

    suspend fun insertArtist(artist: ArtistEntity)

    /**
     * Batch form of insertArtist, taking the whole list in one call.
     */
    suspend fun insertArtists(artists: List<ArtistEntity>)

    /**
     * Sorted by name letter, then name.
     */
    suspend fun getArtistsPage(offset: Int, limit: Int): List<ArtistEntity>

    /**
     * Song count for one artist; ArtistRepositoryImpl takes it from the song-artist DAO, not from
     * the Artist row.
     */
    suspend fun getArtistSongCount(artistId: Long): Int

    suspend fun getArtistCount(): Int
}
