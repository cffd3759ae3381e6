/*
 * Implements SearchStore by forwarding each of its four suspend calls unchanged to the matching
 * DriveFileDownUrlInfoDao query. Callers then depend on the interface, not the DAO.
 */
package com.norvitix.puremusic.data.store

import com.norvitix.puremusic.db.dao.DriveFileDownUrlInfoDao
import com.norvitix.puremusic.db.model.DriveFileDownUrlInfo
import com.norvitix.puremusic.repository.SearchStore

class MusicDaoAdapter(private val dao: DriveFileDownUrlInfoDao) : SearchStore {
    override suspend fun getByFileId(fileId: String): List<DriveFileDownUrlInfo> {
        return dao.getDriveFileDownUrlInfosByFileId(fileId)
    }

    override suspend fun insert(info: DriveFileDownUrlInfo) {
        dao.insertDriveFileDownUrlInfo(info)
    }

    /**
     * Removes the rows tied to one source, where deleteByFileId removes them by file.
     */
    override suspend fun deleteBySourceId(sourceId: Long) {
        dao.deleteDriveFileDownUrlInfosBySourceId(sourceId)
    }

    override suspend fun deleteByFileId(fileId: String) {
        dao.deleteDriveFileDownUrlInfosByFileId(fileId)
    }
}
