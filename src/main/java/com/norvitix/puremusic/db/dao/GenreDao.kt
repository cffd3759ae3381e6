/*
 * Declares suspending Room access to the Genre table. Inserts skip rows that clash with stored
 * ones. Reads are sorted by nameLetter or picked by id. Deletes take one id or a list of ids.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.GenreEntity

@Dao
interface GenreDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(entities: List<GenreEntity>)

    @Query("SELECT * FROM Genre ORDER BY nameLetter ASC LIMIT :size OFFSET :offset")
    suspend fun getGenresPage(offset: Int, size: Int): List<GenreEntity>

    /**
     * name is used as the LIKE pattern exactly as given, so any % wildcards must already be in it.
     * SQLite's LIKE ignores ASCII case.
     */
    @Query("SELECT * FROM Genre WHERE name LIKE :name ORDER BY nameLetter ASC")
    suspend fun searchByName(name: String): List<GenreEntity>

    @Query("SELECT * FROM Genre WHERE id IN (:genreIds)")
    suspend fun findByIds(genreIds: List<Long>): List<GenreEntity>

    @Query("SELECT id FROM Genre")
    suspend fun getAllIds(): List<Long>

    @Query("DELETE FROM Genre WHERE id IN (:deleteGenreIds)")
    suspend fun deleteByIds(deleteGenreIds: ArrayList<Long>)

    @Query("DELETE FROM Genre WHERE id=:id")
    suspend fun deleteById(id: Long)
}
