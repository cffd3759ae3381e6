package com.norvitix.puremusic.data.store

import com.norvitix.puremusic.db.dao.DriveFileDownUrlInfoDao
import com.norvitix.puremusic.db.model.DriveFileDownUrlInfo
import com.norvitix.puremusic.repository.SearchStore

/**
 * Adapts the download-URL DAO to SearchStore; each override forwards to one DAO call, and that DAO
 * call decides what the method does.
 */
class MusicDaoAdapter(private val dao: DriveFileDownUrlInfoDao) : SearchStore {
    override suspend fun search(name: String): List<DriveFileDownUrlInfo> {
        return dao.getDriveFileDownUrlInfosByFileId(name)
    }

    override suspend fun insert(info: DriveFileDownUrlInfo) {
        dao.insertDriveFileDownUrlInfo(info)
    }

    /**
     * Despite the name, this deletes every row with this source id and returns nothing.
     */
    override suspend fun getById(id: Long) {
        dao.deleteDriveFileDownUrlInfosBySourceId(id)
    }

    /**
     * Deletes the rows keyed by this file id; it looks nothing up.
     */
    override suspend fun findByName(name: String) {
        dao.deleteDriveFileDownUrlInfosByFileId(name)
    }
}
