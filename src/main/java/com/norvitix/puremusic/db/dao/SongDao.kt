/*
 * Declares the Room queries for SongEntity, the table of per-playlist song entries, each with its
 * own `key`. It covers batch upsert, listing or LIKE search of one playlist in key order, a
 * single-entry lookup, counts, deletion by playlist, key, song or source, and a title rewrite that
 * reaches every playlist.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.SongEntity

/**
 * Songs of playlists (SongEntity rows: one row per song in a playlist, keyed by an own key).
 */
@Dao
interface SongDao {
    /**
     * A key of 0 gets a fresh key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSongs(songs: List<SongEntity>)

    /**
     * Entries come back in ascending key order. A playlist with no entries gives an empty list.
     */
    @Query("SELECT * FROM SongEntity WHERE playlistId = :playlistId ORDER BY `key` ASC")
    suspend fun getSongsByPlaylistId(playlistId: Long): List<SongEntity>

    /**
     * query is a LIKE pattern on the stored title.
     */
    @Query("SELECT * FROM SongEntity WHERE playlistId = :playlistId AND title LIKE :query ORDER BY `key` ASC")
    suspend fun searchSongs(playlistId: Long, query: String): List<SongEntity>

    /**
     * LIMIT 1: when the song sits in the playlist more than once, only one of its entries is
     * returned, with no defined choice between them.
     */
    @Query("SELECT * FROM SongEntity WHERE playlistId = :playlistId AND songId = :songId LIMIT 1")
    suspend fun getSong(playlistId: Long, songId: Long): SongEntity?

    @Query("SELECT COUNT(`key`) FROM SongEntity WHERE playlistId = :playlistId")
    suspend fun countSongs(playlistId: Long): Int

    /**
     * Returns a count, not a boolean. 0 means the song is absent, and a value above 1 means the
     * playlist holds it more than once.
     */
    @Query("SELECT COUNT(`key`) FROM SongEntity WHERE songId = :songId AND playlistId = :playlistId")
    suspend fun containsSong(songId: Long, playlistId: Long): Int

    @Query("DELETE FROM SongEntity WHERE songId = :songId AND playlistId = :playlistId")
    suspend fun deleteSongFromPlaylist(songId: Long, playlistId: Long)

    /**
     * Empties one playlist. Entries of other playlists stay.
     */
    @Query("DELETE FROM SongEntity WHERE playlistId = :playlistId")
    suspend fun deleteByPlaylistId(playlistId: Long)

    @Query("DELETE FROM SongEntity WHERE `key` = :key")
    suspend fun deleteByKey(key: Long)

    /**
     * Removes the song from every playlist.
     */
    @Query("DELETE FROM SongEntity WHERE songId = :songId")
    suspend fun deleteBySongId(songId: Long)

    /**
     * Removes every entry, in any playlist, whose song came from this source.
     */
    @Query("DELETE FROM SongEntity WHERE sourceId = :sourceId")
    suspend fun deleteBySourceId(sourceId: Long)

    /**
     * The WHERE clause names only songId, so the song is renamed in every playlist that holds it.
     */
    @Query("UPDATE SongEntity SET title = :title WHERE songId = :songId")
    suspend fun updateTitle(songId: Long, title: String)
}
