/*
 * Stores and looks up MatchArtistCover rows by name. Inserting a row whose key already exists
 * replaces the old row, and a lookup with no match returns null.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.MatchArtistCover

@Dao
interface MatchArtistCoverDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMatchArtistCover(matchArtistCover: MatchArtistCover)

    @Query("SELECT * FROM MatchArtistCover WHERE name = :name")
    suspend fun getMatchArtistCoverByName(name: String): MatchArtistCover?

}
