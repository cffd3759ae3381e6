package com.norvitix.puremusic.repository


/**
 * Album-artist links keyed by album id; every member suspends.
 */
interface QueueStore {
    suspend fun getArtistIdsByAlbum(id: Long): Any?
    suspend fun insertAll(items: List<*>): Any?
    suspend fun removeById(id: Long): Any?
}
