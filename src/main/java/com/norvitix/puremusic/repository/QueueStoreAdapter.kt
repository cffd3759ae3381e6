/*
 * Implements QueueStore over AlbumArtistDao. Reads and removals go by album id, and insertAll
 * casts its list to AlbumArtistCrossRef without checking the elements.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.AlbumArtistDao
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef

class QueueStoreAdapter(
    private val dao: AlbumArtistDao
) : QueueStore {
    /**
     * The artist ids of the album in credit order.
     */
    override suspend fun getArtistIdsByAlbum(id: Long): Any? = dao.getArtistIdsByAlbum(id)
    override suspend fun insertAll(items: List<*>) {
        @Suppress("UNCHECKED_CAST")
        dao.insertAll(items as List<AlbumArtistCrossRef>)
    }
    /**
     * Returns Unit, which still fits the interface's Any? result.
     */
    override suspend fun removeById(id: Long) {
        dao.deleteByAlbumId(id)
    }

}
