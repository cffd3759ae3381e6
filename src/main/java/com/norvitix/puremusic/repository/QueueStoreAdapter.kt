package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.AlbumArtistDao
import com.norvitix.puremusic.media.data.SaveQueueContinuation

class QueueStoreAdapter(
    private val dao: AlbumArtistDao
) : QueueStore {
    /**
     * Runs on the caller's thread, because the dao call is made directly from a non-suspending
     * function.
     */
    override fun saveQueue(id: Long, state: SaveQueueContinuation): Any? = dao.saveQueue(id, state)
    override suspend fun insertAll(items: List<*>) {
        // The list is untyped, so element types are checked only by the dao.
        dao.insertAll(items)
    }
    override suspend fun removeById(id: Long) {
        dao.deleteByAlbumId(id)
    }

}
