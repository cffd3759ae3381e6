/*
 * Declares the Room queries on song_artist_cross_ref, which links song ids to artist ids together
 * with a sortOrder. It covers bulk upsert of links, paged song ids for an artist, the artist list
 * for a song, a per-artist song count, every artist id, and removal of a song's links.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.SongArtistCrossRef

/**
 * Song-to-artist links (song_artist_cross_ref).
 */
@Dao
interface SongArtistDao {
    /**
     * REPLACE lets a re-scan rewrite a link's sortOrder.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSongArtists(refs: List<SongArtistCrossRef>)

    /**
     * Newest songId first, paged by row offset.
     */
    @Query("SELECT songId FROM song_artist_cross_ref WHERE artistId = :artistId ORDER BY songId DESC LIMIT :size OFFSET :offset")
    suspend fun getSongIdsByArtist(artistId: Long, size: Int, offset: Int): List<Long>

    /**
     * The song's artists in credit order.
     */
    @Query("SELECT artistId FROM song_artist_cross_ref WHERE songId = :songId ORDER BY sortOrder ASC")
    suspend fun getArtistIdsBySong(songId: Long): List<Long>

    /**
     * Counts the link rows for the artist. An artist with no links gives 0.
     */
    @Query("SELECT COUNT(songId) FROM song_artist_cross_ref WHERE artistId = :artistId")
    suspend fun countSongsByArtist(artistId: Long): Int

    /**
     * Returns one entry per link row with no DISTINCT, so an artist linked to five songs appears
     * five times.
     */
    @Query("SELECT artistId FROM song_artist_cross_ref")
    suspend fun getAllArtistIds(): List<Long>

    @Query("DELETE FROM song_artist_cross_ref WHERE songId = :songId")
    suspend fun deleteBySongId(songId: Long)
}
