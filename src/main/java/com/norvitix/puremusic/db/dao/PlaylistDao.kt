/*
 * Reads and writes PlaylistEntity rows: single and bulk inserts that overwrite on key conflict,
 * renaming and deleting by playListId, full and paged listings, a count and a name search. Paged
 * queries skip offset rows and return at most count rows, so callers advance offset by count to
 * walk the table.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.PlaylistEntity

@Dao
interface PlaylistDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylist(playlist: PlaylistEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllPlaylists(playlists: List<PlaylistEntity>)

    /**
     * OR ABORT undoes only this statement if the new name breaks a constraint. An id that matches
     * no row changes nothing.
     */
    @Query("UPDATE OR ABORT PlaylistEntity SET playlistName=:name WHERE playListId=:playlistId")
    suspend fun updatePlaylistName(name: String, playlistId: Long)

    @Query("SELECT * FROM PlaylistEntity")
    suspend fun getAllPlaylists(): List<PlaylistEntity>

    /**
     * With count 20 and offset 40, this returns the 41st to 60th playlists in titleLetter order.
     */
    @Query("SELECT * FROM PlaylistEntity ORDER BY titleLetter LIMIT :count OFFSET :offset")
    suspend fun getPlaylistsPageByTitle(count: Int, offset: Int): List<PlaylistEntity>

    @Query("DELETE FROM PlaylistEntity WHERE playListId =:playListId")
    suspend fun deletePlaylist(playListId: Long)

    @Query("SELECT * FROM PlaylistEntity WHERE playListId = :playListId")
    suspend fun getPlaylistById(playListId: Long): PlaylistEntity?

    @Query("SELECT * FROM PlaylistEntity WHERE lower(playlistName) LIKE :searchString")
    suspend fun searchPlaylistsByName(searchString: String): List<PlaylistEntity>

    @Query("SELECT COUNT(*) FROM PlaylistEntity")
    suspend fun countPlaylists(): Int

    /**
     * ASC returns the oldest playlists first. The DESC variant below pages the same way but
     * returns the newest first.
     */
    @Query("SELECT * FROM PlaylistEntity ORDER BY createAt ASC LIMIT :count OFFSET :offset")
    suspend fun getPlaylistsPageByCreatedAsc(count: Int, offset: Int): List<PlaylistEntity>

    @Query("SELECT * FROM PlaylistEntity ORDER BY createAt DESC LIMIT :count OFFSET :offset")
    suspend fun getPlaylistsPageByCreatedDesc(count: Int, offset: Int): List<PlaylistEntity>
}
