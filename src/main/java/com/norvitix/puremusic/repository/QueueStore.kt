package com.norvitix.puremusic.repository

import com.norvitix.puremusic.media.data.SaveQueueContinuation

/**
 * Queue persistence contract; only saveQueue is non-suspending, so callers may use it outside a
 * coroutine.
 */
interface QueueStore {
    fun saveQueue(id: Long, state: SaveQueueContinuation): Any?
    suspend fun insertAll(items: List<*>): Any?
    suspend fun removeById(id: Long): Any?
}
