/*
 * Runs HistoryDao2's statements against the HistoryEntity table. Inserts go through an inline
 * INSERT OR REPLACE adapter inside a write transaction, and queryRecent reads a filtered, sorted
 * and limited slice on a read-only connection. Each statement is closed in finally, so it is
 * released even when reading throws.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.HistoryEntity
import kotlin.reflect.KClass

/**
 * Implementation of HistoryDao2 in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class HistoryDaoImpl2(database: RoomDatabase) : HistoryDao2 {
  private val __db: RoomDatabase

  /**
   * Adapter that binds id, then timePlayed; REPLACE means a second play of a song overwrites its
   * earlier timePlayed.
   */
  private val __insertAdapterOfHistoryEntity: EntityInsertAdapter<HistoryEntity>
  init {
    this.__db = database
    this.__insertAdapterOfHistoryEntity = object : EntityInsertAdapter<HistoryEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `HistoryEntity` (`id`,`timePlayed`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HistoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.timePlayed)
      }
    }
  }

  public override suspend fun insert(entity: HistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHistoryEntity.insert(_connection, entity)
  }

  /**
   * The whole list goes in one transaction, so a failure partway rolls back the earlier rows.
   */
  public override suspend fun insert(entities: List<HistoryEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHistoryEntity.insert(_connection, entities)
  }

  /**
   * Filters before sorting and limiting. For example, since 1000 and limit 2 over rows played at
   * 900, 1100, 1200 and 1500 returns 1500, then 1200; the filter drops 900 and the limit drops
   * 1100.
   */
  public override suspend fun queryRecent(since: Long, limit: Int): List<HistoryEntity> {
    val _sql: String = "SELECT * FROM HistoryEntity WHERE timePlayed >= ? ORDER BY timePlayed DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, since)
        _argIndex = 2
        // limit is bound second, matching the LIMIT placeholder that follows the timePlayed one.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimePlayed: Int = getColumnIndexOrThrow(_stmt, "timePlayed")
        val _result: MutableList<HistoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: HistoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimePlayed: Long
          _tmpTimePlayed = _stmt.getLong(_columnIndexOfTimePlayed)
          _item = HistoryEntity(_tmpId,_tmpTimePlayed)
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
