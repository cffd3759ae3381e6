/*
 * Room DAO for the Artist table. It inserts rows but keeps any that already exist, looks artists
 * up by id, returns a page sorted by name letter and then name, and runs a LIKE search, deletes
 * and id queries. The batch delete calls the single-row delete for each id inside one transaction.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.norvitix.puremusic.db.model.ArtistEntity

@Dao
interface ArtistDao {

    /**
     * When the id is already stored, the existing artist is kept and the new one is dropped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertArtist(artist: ArtistEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertArtists(artists: List<ArtistEntity>)

    @Query("SELECT * FROM Artist WHERE id = :id")
    suspend fun getArtistById(id: Long): ArtistEntity?

    @Query("SELECT * FROM Artist ORDER BY nameLetter,name LIMIT :count OFFSET :offset")
    suspend fun getArtistsPage(count: Int, offset: Int): List<ArtistEntity>

    /**
     * The query goes to LIKE exactly as given, so the caller must add any % wildcards; without
     * them only whole names match.
     */
    @Query("SELECT * FROM Artist WHERE name LIKE :query")
    suspend fun searchArtists(query: String): List<ArtistEntity>

    @Query("DELETE FROM Artist WHERE id = :id")
    suspend fun deleteArtist(id: Long)

    // Deletes every listed artist one by one inside a single transaction
    @Transaction
    suspend fun deleteArtists(list: ArrayList<Long>) {
        for (id in list) {
            deleteArtist(id)
        }
    }

    @Query("SELECT count(id) FROM Artist")
    suspend fun getArtistCount(): Int

    @Query("SELECT id FROM Artist")
    suspend fun getArtistIds(): List<Long>

    /**
     * Returns the given ids that exist in the table; ids with no row are left out.
     */
    @Query("SELECT id FROM Artist WHERE id IN (:artistIds)")
    suspend fun getArtistIdsIn(artistIds: List<Long>): List<Long>
}
