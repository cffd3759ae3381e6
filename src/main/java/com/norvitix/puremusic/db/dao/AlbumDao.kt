/*
 * Declares the Album table's queries for Room: single and batch inserts, lookups by id, paging, a
 * name search, deletion, counting, listing ids and renaming.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.AlbumEntity

/**
 * Albums of the Album table. Inserts keep an existing row, so re-scanning never drops the album's
 * artist links (they cascade on delete).
 */
@Dao
interface AlbumDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAlbum(album: AlbumEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAlbums(albums: List<AlbumEntity>)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM Album WHERE id = :id")
    suspend fun getAlbumById(id: Long): AlbumEntity?

    @Query("SELECT * FROM Album WHERE id IN (:ids)")
    suspend fun getAlbumsByIds(ids: List<Long>): List<AlbumEntity>

    /**
     * Pages by offset in name-letter, then name, order: count 50 with offset 100 returns rows 101
     * to 150.
     */
    @Query("SELECT * FROM Album ORDER BY nameLetter, albumName LIMIT :count OFFSET :offset")
    suspend fun getAlbumsPage(count: Int, offset: Int): List<AlbumEntity>

    /**
     * The caller supplies the LIKE wildcards.
     */
    @Query("SELECT * FROM Album WHERE albumName LIKE :query")
    suspend fun searchAlbums(query: String): List<AlbumEntity>

    /**
     * Deleting an id that does not exist changes nothing.
     */
    @Query("DELETE FROM Album WHERE id = :id")
    suspend fun deleteAlbum(id: Long)

    @Query("SELECT count(id) FROM Album")
    suspend fun getAlbumCount(): Int

    @Query("SELECT id FROM Album")
    suspend fun getAlbumIds(): List<Long>

    /**
     * Only albumName changes; nameLetter is left as it was, so paging still sorts the album under
     * its old letter.
     */
    @Query("UPDATE Album SET albumName = :name WHERE id = :id")
    suspend fun renameAlbum(id: Long, name: String)
}
