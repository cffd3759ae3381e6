/*
 * Builds the app's Room databases by resolving each file name against AppPaths.dataDirectory() and
 * handing the absolute path to DatabaseOpener. The main and history databases take their file name
 * from the caller, while the global one always uses Global.db. Migrations and the callback are
 * forwarded unchanged.
 */
package com.norvitix.puremusic.repository

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import com.norvitix.puremusic.db.GlobalDatabase
import com.norvitix.puremusic.db.MainDatabase
import com.norvitix.puremusic.history.HistoryDatabase
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import java.io.File

/**
 * 数据库构建器 - 数据库文件位于 AppPaths 提供的目录下。
 */
object DatabaseFactory {
    fun createMainDatabase(
        name: String,
        vararg migrations: Migration
    ): MainDatabase {
        val path = File(AppPaths.dataDirectory(), name).absolutePath
        // The spread operator forwards the caller's migrations as separate vararg entries.
        return DatabaseOpener.openMainDatabase(path, *migrations)
    }

    fun createHistoryDatabase(name: String): HistoryDatabase {
        val path = File(AppPaths.dataDirectory(), name).absolutePath
        return DatabaseOpener.openHistoryDatabase(path)
    }

    fun createDatabase(
        callback: RoomDatabase.Callback,
        vararg migrations: Migration
    ): GlobalDatabase {
        val dataDir = AppPaths.dataDirectory()
        val dbPath = File(dataDir, "Global.db").absolutePath
        return DatabaseOpener.openGlobalDatabase(dbPath, callback, *migrations)
    }
}
