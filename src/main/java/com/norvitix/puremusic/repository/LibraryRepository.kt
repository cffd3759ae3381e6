package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.SongArtist

interface LibraryRepository {
    suspend fun insertItems(items: List<SongArtist>)
    suspend fun deleteItem(itemId: Long)
    /**
     * The return type is nullable, so callers must handle the null case.
     */
    suspend fun findItem(id: Long): SongArtist?
}
