package com.norvitix.puremusic.repository


/**
 * Queue persistence contract; every member suspends.
 */
interface QueueStore {
    suspend fun saveQueue(id: Long): Any?
    suspend fun insertAll(items: List<*>): Any?
    suspend fun removeById(id: Long): Any?
}
