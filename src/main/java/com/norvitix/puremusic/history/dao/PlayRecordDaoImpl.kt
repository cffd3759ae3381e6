/*
 * Room's implementation of PlayRecordDao, which maps PlayRecord to the start and duration columns.
 * One prepared insert adapter is created in init and reused by every insert. Each call runs its
 * SQL through performSuspending on a connection that Room supplies. Reads bind the range and then
 * step through the rows, building one PlayRecord per row.
 */
package com.norvitix.puremusic.history.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

import com.norvitix.puremusic.history.PlayRecord

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class PlayRecordDaoImpl(
  __db: RoomDatabase,
) : PlayRecordDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPlayRecord: EntityInsertAdapter<PlayRecord>
  init {
    this.__db = __db
    // Both placeholders are bound by position, so the column order in the SQL must match the bind
    // indexes: start goes to 1 and duration to 2.
    this.__insertAdapterOfPlayRecord = object : EntityInsertAdapter<PlayRecord>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `PlayRecord` (`start`,`duration`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlayRecord) {
        statement.bindLong(1, entity.start)
        statement.bindLong(2, entity.duration)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction. A row that conflicts on a key replaces
   * the stored one instead of failing.
   */
  public override suspend fun insert(record: PlayRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlayRecord.insert(_connection, record)
  }

  public override suspend fun getRecordsInRange(start: Long, end: Long): List<PlayRecord> {
    val _sql: String = "SELECT * FROM PlayRecord WHERE start >= ? AND start < ?"
    // Runs as a read-only query with no transaction. If end is less than or equal to start, no row
    // can match and the result is an empty list.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, start)
        _argIndex = 2
        _stmt.bindLong(_argIndex, end)
        // Columns are looked up by name because the query uses SELECT *. A missing column throws
        // instead of reading the wrong field.
        val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _result: MutableList<PlayRecord> = mutableListOf()
        // Each step() moves to the next row and returns false after the last row, so the list
        // keeps the order in which SQLite returns rows.
        while (_stmt.step()) {
          val _item: PlayRecord
          val _tmpStart: Long
          _tmpStart = _stmt.getLong(_columnIndexOfStart)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          _item = PlayRecord(_tmpStart,_tmpDuration)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when binding or reading
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list because every column is a plain Long that needs no type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
