/*
 * Forwards RecordStore calls to CacheMetadataDao. insert discards the DAO result and returns Unit,
 * which still fits the interface's Any? type.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.CacheMetadataDao
import com.norvitix.puremusic.db.model.CacheMetadata

class RecordStoreAdapter(
    private val dao: CacheMetadataDao
) : RecordStore {
    override suspend fun getById(id: Long): Any? = dao.getCacheMetadataById(id)
    override suspend fun insert(entity: CacheMetadata) {
        dao.insertCacheMetadata(entity)
    }

}
