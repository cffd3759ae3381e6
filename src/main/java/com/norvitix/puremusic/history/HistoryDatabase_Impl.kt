/*
 * Implements HistoryDatabase for Room, building each DAO lazily and keeping one instance per
 * database. Room calls createOpenDelegate when it opens the file. The delegate it returns creates
 * both tables on a new file and drops them for a destructive rebuild. On each open it checks that
 * the PlayRecord and PlaySongRecord tables on disk match the expected columns, then starts the
 * invalidation tracker so observers of either table learn of writes.
 */
package com.norvitix.puremusic.history

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.norvitix.puremusic.history.dao.PlayRecordDao
import com.norvitix.puremusic.history.dao.PlayRecordDaoImpl
import com.norvitix.puremusic.history.dao.PlaySongRecordDao
import com.norvitix.puremusic.history.dao.PlaySongRecordDaoImpl
import kotlin.reflect.KClass

internal class HistoryDatabase_Impl : HistoryDatabase() {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build a single DAO,
     * which is handed this database.
     */
    private val _playSongRecordDao: Lazy<PlayRecordDao> = lazy {
        PlayRecordDaoImpl(this@HistoryDatabase_Impl)
    }

    private val _playRecordDao: Lazy<PlaySongRecordDao> = lazy {
        PlaySongRecordDaoImpl(this@HistoryDatabase_Impl)
    }

    /**
     * No FTS shadow tables or views exist, so both maps stay empty and only the two named tables
     * are tracked for changes.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, Set<String>>()
        return InvalidationTracker(this, shadowTablesMap, viewTables, "PlayRecord", "PlaySongRecord")
    }

    /**
     * Maps each DAO interface to the converters its implementation declares, so Room can verify
     * they were registered when the database was built.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mapOf(
            PlayRecordDao::class to PlayRecordDaoImpl.getRequiredConverters(),
            PlaySongRecordDao::class to PlaySongRecordDaoImpl.getRequiredConverters()
        )

    /**
     * At version 1 there are no auto-migrations, so no spec classes are required and the migration
     * list below stays empty.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
        List<Migration> {
        val autoMigrations = mutableListOf<Migration>()
        return autoMigrations
    }

    /**
     * Both accessors return the lazily built instance, so repeated calls give the same DAO.
     */
    override fun playSongRecordDao(): PlayRecordDao = _playSongRecordDao.value

    override fun playRecordDao(): PlaySongRecordDao = _playRecordDao.value

    override fun createOpenDelegate(): RoomOpenDelegateMarker {
        // The first hash must equal the identity hash written into room_master_table below. Room
        // compares the stored value on open to detect a schema that changed without a migration.
        val _openDelegate = object : RoomOpenDelegate(1, "6e75a913ebc7f5b65f7f671d14ceb5a2",
            "72e00efcde1c1cdabcfe9f1b758afa46") {
            override fun createAllTables(connection: SQLiteConnection) {
                // start is the primary key, so a second PlayRecord with the same start value
                // collides with the first.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `PlayRecord` (`start` INTEGER NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`start`))")
                // Only start is keyed, so the same songId may appear in many rows with different
                // start values.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `PlaySongRecord` (`start` INTEGER NOT NULL, `songId` INTEGER NOT NULL, PRIMARY KEY(`start`))")
                // IF NOT EXISTS and INSERT OR REPLACE let this run repeatedly: row 42 is
                // overwritten with the current hash rather than duplicated.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e75a913ebc7f5b65f7f671d14ceb5a2')")
            }

            // Only the two entity tables are dropped. room_master_table stays, and createAllTables
            // later overwrites its hash row.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `PlayRecord`")
                connection.execSQL("DROP TABLE IF EXISTS `PlaySongRecord`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                // Runs on every open so the invalidation tracker is set up on this connection
                // before queries observe changes.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // No FTS entities are declared, so this schema adds no sync triggers for this step
                // to remove.
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Checks each expected table against what TableInfo.read finds on disk and returns at
            // the first mismatch, so a PlayRecord mismatch hides any PlaySongRecord one.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsPlayRecord = mutableMapOf<String, TableInfo.Column>()
                // The arguments are the name, SQL type, notNull, primary-key position, default
                // value and origin. Here start has position 1 and duration has 0, which matches
                // PRIMARY KEY(start) with duration outside the key.
                _columnsPlayRecord.put("start", TableInfo.Column("start", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlayRecord.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPlayRecord = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesPlayRecord = mutableSetOf<TableInfo.Index>()
                val _infoPlayRecord = TableInfo("PlayRecord", _columnsPlayRecord, _foreignKeysPlayRecord, _indicesPlayRecord)
                val _existingPlayRecord = TableInfo.read(connection, "PlayRecord")
                // Equality covers columns, foreign keys and indices, so an extra column or a
                // nullable start on disk fails validation. The message shows the expected table,
                // then the one found.
                if (!_infoPlayRecord.equals(_existingPlayRecord)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |PlayRecord(com.norvitix.puremusic.history.PlayRecord).
                            | Expected:
                            |""".trimMargin() + _infoPlayRecord + """
                            |
                            | Found:
                            |""".trimMargin() + _existingPlayRecord)
                }
                val _columnsPlaySongRecord = mutableMapOf<String, TableInfo.Column>()
                _columnsPlaySongRecord.put("start", TableInfo.Column("start", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaySongRecord.put("songId", TableInfo.Column("songId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPlaySongRecord = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesPlaySongRecord = mutableSetOf<TableInfo.Index>()
                val _infoPlaySongRecord = TableInfo("PlaySongRecord", _columnsPlaySongRecord, _foreignKeysPlaySongRecord, _indicesPlaySongRecord)
                val _existingPlaySongRecord = TableInfo.read(connection, "PlaySongRecord")
                if (!_infoPlaySongRecord.equals(_existingPlaySongRecord)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |PlaySongRecord(com.norvitix.puremusic.history.PlaySongRecord).
                            | Expected:
                            |""".trimMargin() + _infoPlaySongRecord + """
                            |
                            | Found:
                            |""".trimMargin() + _existingPlaySongRecord)
                }
                // Both tables matched, so opening proceeds with no error message.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }
}
