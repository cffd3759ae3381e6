/*
 * Declares suspending album operations by id, range, name and artist link; every result is typed
 * Any?, so callers must cast to the concrete type.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.AlbumEntity

interface PlaylistStore {
    suspend fun getRange(start: Int, end: Int): Any?
    suspend fun getById(id: Long): Any?
    suspend fun getPageOfSize(id: Long, size: Int): Any?
    suspend fun deleteById(id: Long): Any?
    suspend fun countById(id: Long): Any?
    suspend fun insert(album: AlbumEntity): Any?
    suspend fun findByName(name: String): Any?
    suspend fun insertAll(items: List<*>): Any?
    suspend fun count(): Any?
}
