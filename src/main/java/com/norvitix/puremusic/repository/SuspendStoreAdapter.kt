/*
 * Serves HistoryRepository2 from SyncTaskDao, so each history operation reads or writes sync-task
 * rows: a single lookup, the full list, an insert, a delete by id and a delete of all rows.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.SyncTaskDao
import com.norvitix.puremusic.db.model.SyncTask

class SuspendStoreAdapter(
    private val dao: SyncTaskDao
) : HistoryRepository2 {
    override suspend fun getHistoryItem(id: Long): Any? = dao.getSyncTaskById(id)
    override suspend fun getHistory(): Any? = dao.getAllSyncTasks()
    override suspend fun deleteHistoryItem(id: Long) {
        dao.deleteSyncTaskById(id)
    }
    override suspend fun insertHistory(task: SyncTask) {
        dao.insertSyncTask(task)
    }
    override suspend fun clearHistory() {
        dao.deleteAllSyncTasks()
    }

}
