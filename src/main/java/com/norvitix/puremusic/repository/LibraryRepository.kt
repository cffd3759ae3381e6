/*
 * Declares suspending bulk insert, delete-by-id and nullable lookup for SongArtistCrossRef items.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.SongArtistCrossRef

interface LibraryRepository {
    suspend fun insertItems(items: List<SongArtistCrossRef>)
    suspend fun deleteItem(itemId: Long)
    suspend fun findItem(id: Long): SongArtistCrossRef?
}
