/*
 * Declares a paged read of SubsonicArtist rows that skips offset rows and returns at most size of
 * them.
 */
package com.norvitix.puremusic.media.fast.subsonic.dao

import androidx.room.Dao
import androidx.room.Query
import com.norvitix.puremusic.media.fast.subsonic.SubsonicArtist2

@Dao
interface ArtistDao {
    @Query("SELECT * FROM SubsonicArtist LIMIT :size OFFSET :offset")
    suspend fun getArtists(offset: Long, size: Int): List<SubsonicArtist2>
}
