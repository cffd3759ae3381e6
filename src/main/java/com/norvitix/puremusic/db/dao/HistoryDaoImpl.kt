/*
 * Loads the whole HistoryEntity table as HistoryEntityOld objects of id and timePlayed, sorted by
 * timePlayed descending. It reads through a read-only connection without a transaction.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.HistoryEntityOld
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
public class HistoryDaoImpl(
  database: RoomDatabase,
) : HistoryDao {
  private val database: RoomDatabase

  init {
    this.database = database
  }

  /**
   * Resolves both column indices by name before stepping and builds one object per row. An empty
   * table gives an empty list. The statement is closed in finally even if reading throws.
   */
  public override suspend fun getAllHistory(): List<HistoryEntityOld> {
    val _sql: String = "SELECT * FROM HistoryEntity ORDER BY timePlayed DESC"
    return performSuspending(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimePlayed: Int = getColumnIndexOrThrow(_stmt, "timePlayed")
        val _result: MutableList<HistoryEntityOld> = mutableListOf()
        // Rows with equal timePlayed come back in no guaranteed order.
        while (_stmt.step()) {
          val _item: HistoryEntityOld
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimePlayed: Long
          _tmpTimePlayed = _stmt.getLong(_columnIndexOfTimePlayed)
          _item = HistoryEntityOld(_tmpId,_tmpTimePlayed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
