package com.norvitix.puremusic.repository

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.norvitix.puremusic.db.GlobalDatabase
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import java.io.File
import kotlinx.coroutines.Dispatchers

/**
 * Builds the single Room database used for global app data, stored as Global.db.
 */
object DatabaseFactory2 {
    fun createDatabase(
        callback: RoomDatabase.Callback,
        vararg migrations: Migration
    ): GlobalDatabase {
        // An absolute path is passed as the name so Room opens this exact file instead of its
        // default database location.
        val dataDir = AppPaths.dataDirectory()
        val dbPath = File(dataDir, "Global.db").absolutePath
        return Room.databaseBuilder<GlobalDatabase>(
            name = dbPath,
            factory = GlobalDatabaseProvider
        )
            .setDriver(BundledSQLiteDriver())
            .setQueryCoroutineContext(Dispatchers.IO)
            .addMigrations(*migrations)
            .addCallback(callback)
            .build()
    }
}
