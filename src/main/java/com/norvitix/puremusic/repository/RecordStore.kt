/*
 * Suspending lookup by id and insert of CacheMetadata records.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.CacheMetadata

interface RecordStore {
    suspend fun getById(id: Long): Any?
    suspend fun insert(entity: CacheMetadata): Any?
}
