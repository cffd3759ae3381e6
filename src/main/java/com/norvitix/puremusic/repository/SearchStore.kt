package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.DriveFileDownUrlInfo

/**
 * Download URL info, looked up by name, by query, or by id.
 */
interface SearchStore {
    suspend fun insert(info: DriveFileDownUrlInfo): Any?
    suspend fun findByName(name: String): Any?
    suspend fun search(query: String): Any?
    suspend fun getById(id: Long): Any?
}
