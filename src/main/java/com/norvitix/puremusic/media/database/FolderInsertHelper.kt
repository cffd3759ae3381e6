package com.norvitix.puremusic.media.database

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.FolderOld
import kotlinx.coroutines.runBlocking

/**
 * Seeds the global database with folders from the main database when the global database is first
 * created.
 */
class FolderInsertHelper: RoomDatabase.Callback() {
    override fun onCreate(connection: SQLiteConnection) {
        super.onCreate(connection)
        // onCreate is not a suspend function, so the coroutine job is run to completion here,
        // blocking the thread creating the database.
        runBlocking(block = FolderInsertJob(DatabaseHolder.mainDatabase.folderOldDao(), connection, this))
    }

    companion object {
        fun bindFolderOld(statement: SQLiteStatement, item: FolderOld) {
            // SQLiteStatement bindings are 1-based
            statement.bindLong(1, item.id)
            statement.bindLong(2, item.addedTime)
            statement.bindLong(3, item.modifiedTime)
            statement.bindText(4, item.path)
            statement.bindText(5, item.parentPath)
            statement.bindText(6, item.name)
            statement.bindText(7, item.noteName)
            statement.bindText(8, item.nameLetter)
            // Columns 9 to 11 always get 0 for every copied folder, whatever the source row holds.
            statement.bindLong(9, 0)
            statement.bindLong(10, 0)
            statement.bindLong(11, 0)
        }
    }
}
