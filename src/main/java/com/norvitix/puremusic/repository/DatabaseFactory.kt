package com.norvitix.puremusic.repository

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.norvitix.puremusic.db.MainDatabase
import com.norvitix.puremusic.history.HistoryDatabase
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import kotlinx.coroutines.Dispatchers
import java.io.File

/**
 * 数据库构建器 - 数据库文件位于 AppPaths 提供的目录下。
 */

fun createMainDatabase(
    name: String,
    vararg migrations: Migration
): MainDatabase {
    // The name is resolved under the AppPaths data directory; an absolute name would override that
    // directory.
    val path = File(AppPaths.dataDirectory(), name).absolutePath
    return Room.databaseBuilder<MainDatabase>(
        name = path
    )
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .addMigrations(*migrations)
        .build()
}

fun createHistoryDatabase(name: String): HistoryDatabase {
    // Uses the same directory and driver as the main database, but registers no migrations.
    val path = File(AppPaths.dataDirectory(), name).absolutePath
    return Room.databaseBuilder<HistoryDatabase>(
        name = path
    )
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .build()
}
