/*
 * Declares the Room queries over the album_artist_cross_ref table, which links album ids to artist
 * ids and gives each link a sortOrder. Room generates the implementation. Every call is a suspend
 * function, so it must run from a coroutine. Inserts replace any row that clashes on a key.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef

@Dao
interface AlbumArtistDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(refs: List<AlbumArtistCrossRef>)

    @Query("SELECT albumId FROM album_artist_cross_ref WHERE artistId=:artistId LIMIT :count")
    suspend fun getAlbumIdsByArtist(artistId: Long, count: Int): List<Long>

    @Query("SELECT COUNT(albumId) FROM album_artist_cross_ref WHERE artistId=:artistId")
    suspend fun countAlbumsByArtist(artistId: Long): Int

    @Query("SELECT artistId FROM album_artist_cross_ref WHERE albumId=:albumId ORDER BY sortOrder ASC")
    suspend fun getArtistIdsByAlbum(albumId: Long): List<Long>

    @Query("SELECT artistId FROM album_artist_cross_ref")
    suspend fun getAllArtistIds(): List<Long>

    @Query("DELETE FROM album_artist_cross_ref WHERE albumId=:albumId")
    suspend fun deleteByAlbumId(albumId: Long)
}
