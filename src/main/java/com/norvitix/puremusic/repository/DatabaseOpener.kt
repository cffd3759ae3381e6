/*
 * Builds Room databases on the bundled SQLite driver and runs their queries on Dispatchers.IO.
 * Each function returns a new instance from build(), so opening the same path twice yields two
 * separate database objects over one file.
 */
package com.norvitix.puremusic.repository

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.norvitix.puremusic.db.GlobalDatabase
import com.norvitix.puremusic.db.MainDatabase
import com.norvitix.puremusic.history.HistoryDatabase
import com.norvitix.puremusic.media.fast.subsonic.SubsonicCacheDatabase
import com.norvitix.puremusic.media.fast.subsonic.SubsonicCacheDatabase_Impl
import kotlinx.coroutines.Dispatchers

/**
 * Opens each of the app's Room databases on a given file with the bundled SQLite driver. The
 * file names and the data folder are chosen by [DatabaseFactory]; the Subsonic cache database is
 * opened on the file its scan downloaded.
 */
object DatabaseOpener {
    /**
     * Migrations are matched by their version ranges. If none are passed, a version change that
     * Room cannot bridge fails when the database is first opened.
     */
    fun openMainDatabase(path: String, vararg migrations: Migration): MainDatabase {
        return Room.databaseBuilder<MainDatabase>(
            name = path
        )
            .setDriver(BundledSQLiteDriver())
            .setQueryCoroutineContext(Dispatchers.IO)
            .addMigrations(*migrations)
            .build()
    }

    fun openHistoryDatabase(path: String): HistoryDatabase {
        // Same driver as the main database, but no migrations are registered.
        return Room.databaseBuilder<HistoryDatabase>(
            name = path
        )
            .setDriver(BundledSQLiteDriver())
            .setQueryCoroutineContext(Dispatchers.IO)
            .build()
    }

    fun openGlobalDatabase(
        path: String,
        callback: RoomDatabase.Callback,
        vararg migrations: Migration
    ): GlobalDatabase {
        // GlobalDatabaseProvider is the factory that constructs the database instance. The
        // callback's hooks run when Room creates or opens the file.
        return Room.databaseBuilder<GlobalDatabase>(
            name = path,
            factory = GlobalDatabaseProvider
        )
            .setDriver(BundledSQLiteDriver())
            .setQueryCoroutineContext(Dispatchers.IO)
            .addMigrations(*migrations)
            .addCallback(callback)
            .build()
    }

    fun openSubsonicCacheDatabase(path: String): SubsonicCacheDatabase {
        // The factory lambda constructs SubsonicCacheDatabase_Impl directly. No migrations are
        // registered, so the downloaded file has to match the schema version Room expects.
        return Room.databaseBuilder<SubsonicCacheDatabase>(
            name = path,
            factory = { SubsonicCacheDatabase_Impl() }
        )
            .setDriver(BundledSQLiteDriver())
            .setQueryCoroutineContext(Dispatchers.IO)
            .build()
    }
}
