/*
 * Maintains the song_genre_cross_ref link table between songs and genres. It offers a bulk insert
 * that replaces on conflict, per-genre counts and pages of songIds, genre lookups per song, and
 * removal of all links for one song.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.SongGenreCrossRef

@Dao
interface SongGenreDao {
    @Insert(entity = SongGenreCrossRef::class, onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(crossRefs: MutableList<SongGenreCrossRef>)

    @Query("SELECT COUNT(songId) FROM song_genre_cross_ref WHERE genreId = :id")
    suspend fun countSongsByGenre(id: Long): Int

    /**
     * Pages run from the highest songId down. For example, size 10 with offset 10 yields the 11th
     * to 20th largest ids for the genre.
     */
    @Query("SELECT songId FROM song_genre_cross_ref WHERE genreId = :genreId ORDER BY songId DESC LIMIT :size OFFSET :offset")
    suspend fun getSongIdsByGenrePage(genreId: Long, size: Int, offset: Int): List<Long>

    @Query("SELECT genreId FROM song_genre_cross_ref WHERE songId = :songId")
    suspend fun getGenreIdsBySongId(songId: Long): MutableList<Long>

    @Query("SELECT genreId FROM song_genre_cross_ref WHERE genreId = :genreId")
    suspend fun getGenreIdsByGenreId(genreId: Long): MutableList<Long>

    @Query("SELECT genreId FROM song_genre_cross_ref")
    suspend fun getAllGenreIds(): MutableList<Long>

    @Query("DELETE FROM song_genre_cross_ref WHERE songId = :id")
    suspend fun deleteBySongId(id: Long)
}
