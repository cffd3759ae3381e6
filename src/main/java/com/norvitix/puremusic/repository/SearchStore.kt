package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.DriveFileDownUrlInfo

/**
 * Download URL info, looked up by file id, or deleted by file id or by source id.
 */
interface SearchStore {
    suspend fun insert(info: DriveFileDownUrlInfo): Any?
    suspend fun deleteByFileId(fileId: String): Any?
    suspend fun getByFileId(fileId: String): Any?
    suspend fun deleteBySourceId(sourceId: Long): Any?
}
