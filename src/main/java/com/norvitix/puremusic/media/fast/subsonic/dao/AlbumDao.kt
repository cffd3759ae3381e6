/*
 * Declares a paged read of SubsonicAlbum rows that skips offset rows and returns at most size of
 * them.
 */
package com.norvitix.puremusic.media.fast.subsonic.dao

import androidx.room.Dao
import androidx.room.Query
import com.norvitix.puremusic.media.fast.subsonic.SubsonicAlbum2

@Dao
interface AlbumDao {
    @Query("SELECT * FROM SubsonicAlbum LIMIT :size OFFSET :offset")
    suspend fun getAlbums(offset: Long, size: Int): List<SubsonicAlbum2>
}
