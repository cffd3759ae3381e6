/*
 * Opens one SQLite connection with the bundled driver at construction, using the absolute form of
 * the given path, and exposes it as connection.
 */
package com.norvitix.puremusic.repository

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.norvitix.lib.core.data.db.source.DatabaseSource
import java.io.File

internal class SqliteConnectionHolder(path: String) : DatabaseSource {
    private val file = File(path)
    val connection: SQLiteConnection = BundledSQLiteDriver().open(file.absolutePath)

}
