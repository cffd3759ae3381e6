/*
 * Fills the global database's folder data when its file is first created. It does this by running
 * a FolderInsertJob over the new connection, using the main database's folderOld DAO.
 * bindFolderOld fills one 11-parameter insert statement from one FolderOld.
 */
package com.norvitix.puremusic.media.database

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.FolderOld
import kotlinx.coroutines.runBlocking

class FolderInsertHelper: RoomDatabase.Callback() {
    override fun onCreate(connection: SQLiteConnection) {
        super.onCreate(connection)
        // runBlocking holds the thread that calls onCreate until the job ends, so the seeded rows
        // exist before onCreate returns.
        runBlocking { FolderInsertJob(DatabaseHolder.mainDatabase.folderOldDao(), connection, this@FolderInsertHelper).run() }
    }

    companion object {
        fun bindFolderOld(statement: SQLiteStatement, item: FolderOld) {
            // SQLiteStatement bindings are 1-based
            statement.bindLong(1, item.id)
            // type is widened to Long because the statement only binds integers through bindLong.
            statement.bindLong(2, item.type.toLong())
            statement.bindLong(3, item.createTime)
            statement.bindText(4, item.title)
            statement.bindText(5, item.desc)
            statement.bindText(6, item.noteName)
            statement.bindText(7, item.tokenJson)
            statement.bindText(8, item.extJson)
            // Parameters 9 to 11 are bound to 0 for every row, since FolderOld supplies no values
            // for them.
            statement.bindLong(9, 0)
            statement.bindLong(10, 0)
            statement.bindLong(11, 0)
        }
    }
}
