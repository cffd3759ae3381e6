/*
 * Copies every FolderOld row from the DAO into the Folder table through one prepared statement,
 * then calls DatabaseHolder.syncGlobalData.
 */
package com.norvitix.puremusic.media.database

import androidx.sqlite.SQLiteConnection
import com.norvitix.puremusic.db.dao.FolderDao
import com.norvitix.puremusic.db.model.FolderOld

/**
 * 读取全部旧文件夹记录，写入 Folder 表后同步全局数据。
 */
class FolderInsertJob(
    private val folderDao: FolderDao,
    private val connection: SQLiteConnection,
    private val folderInserter: FolderInsertHelper
) {

    suspend fun run() {
        val list = folderDao.getAllFolders()
        val sql = "INSERT OR REPLACE INTO `Folder` (`id`,`type`,`createTime`,`title`,`desc`,`noteName`,`tokenJson`,`extJson`,`isOnline`,`isHide`, `tokenInvalid`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
        if (list.isNotEmpty()) {
            // The statement is prepared once and reset after each step so it can be bound again
            // for the next folder; an empty list skips this but still syncs.
            connection.prepare(sql).use { stmt ->
                for (f in list) {
                    FolderInsertHelper.bindFolderOld(stmt, f)
                    stmt.step()
                    stmt.reset()
                }
                stmt.close()
            }
        }

        DatabaseHolder.syncGlobalData()
    }
}
