/*
 * Implements SyncTaskDao over the SyncTask table with prepared statements run through
 * performSuspending, read-only for SELECTs and inside a transaction for the deletes and the
 * insert. Reads resolve each column position by name before stepping. They then build a SyncTask
 * from seven values in constructor order: id, step, position, created_at, folder_id, error_count,
 * extendId. Only extendId is read as nullable; the other six are read as Long. Each statement is
 * closed in a finally block, so a failing bind or read does not leave it open.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.SyncTask
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class SyncTaskDaoImpl(
    private val __db: RoomDatabase
) : SyncTaskDao {
  /**
   * INSERT OR REPLACE means a task whose id already exists overwrites the old row instead of
   * failing.
   */
  private val insertAdapter: EntityInsertAdapter<SyncTask> = object : EntityInsertAdapter<SyncTask>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `SyncTask` (`id`,`step`,`position`,`created_at`,`folder_id`,`error_count`,`extendId`) VALUES (?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: SyncTask) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.step)
      statement.bindLong(3, entity.position)
      statement.bindLong(4, entity.createdAt)
      statement.bindLong(5, entity.folderId)
      statement.bindLong(6, entity.errorCount)
      // A null extendId is stored as SQL NULL through bindNull, because bindText takes only
      // non-null text.
      val _tmpExtendId: String? = entity.extendId
      if (_tmpExtendId == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpExtendId)
      }
    }
  }

  public override suspend fun getSyncTaskById(id: Long): SyncTask? {
    val _sql: String = "SELECT * FROM SyncTask WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // getColumnIndexOrThrow throws if the result lacks a column. A renamed column among these
        // seven therefore fails here instead of producing a wrong value.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStep: Int = getColumnIndexOrThrow(_stmt, "step")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folder_id")
        val _columnIndexOfErrorCount: Int = getColumnIndexOrThrow(_stmt, "error_count")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _result: SyncTask?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStep: Long
          _tmpStep = _stmt.getLong(_columnIndexOfStep)
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpFolderId: Long
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          val _tmpErrorCount: Long
          _tmpErrorCount = _stmt.getLong(_columnIndexOfErrorCount)
          val _tmpExtendId: String?
          if (_stmt.isNull(_columnIndexOfExtendId)) {
            _tmpExtendId = null
          } else {
            _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          }
          // Constructor arguments are positional, so their order must match the SyncTask parameter
          // list.
          _result = SyncTask(_tmpId,_tmpStep,_tmpPosition,_tmpCreatedAt,_tmpFolderId,_tmpErrorCount,_tmpExtendId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllSyncTasks(): List<SyncTask> {
    // DESC puts the newest task first; rows with equal created_at come back in whatever order
    // SQLite yields.
    val _sql: String = "SELECT * FROM SyncTask ORDER BY created_at DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStep: Int = getColumnIndexOrThrow(_stmt, "step")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folder_id")
        val _columnIndexOfErrorCount: Int = getColumnIndexOrThrow(_stmt, "error_count")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _result: MutableList<SyncTask> = mutableListOf()
        // Each step() that returns true maps one row; an empty table gives an empty list.
        while (_stmt.step()) {
          val _item: SyncTask
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStep: Long
          _tmpStep = _stmt.getLong(_columnIndexOfStep)
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpFolderId: Long
          _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
          val _tmpErrorCount: Long
          _tmpErrorCount = _stmt.getLong(_columnIndexOfErrorCount)
          val _tmpExtendId: String?
          if (_stmt.isNull(_columnIndexOfExtendId)) {
            _tmpExtendId = null
          } else {
            _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          }
          _item = SyncTask(_tmpId,_tmpStep,_tmpPosition,_tmpCreatedAt,_tmpFolderId,_tmpErrorCount,_tmpExtendId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSyncTaskById(id: Long) {
    val _sql: String = "DELETE FROM SyncTask WHERE id = ?"
    // Runs in a transaction; an id with no row deletes nothing and does not throw.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes a single task through the shared replacing insert adapter inside a transaction.
   */
  public override suspend fun insertSyncTask(syncTask: SyncTask): Unit = performSuspending(__db, false, true) { _connection ->
    insertAdapter.insert(_connection, syncTask)
  }

  /**
   * Clears the whole table, so getAllSyncTasks returns an empty list until tasks are inserted
   * again.
   */
  public override suspend fun deleteAllSyncTasks() {
    val _sql: String = "DELETE FROM SyncTask"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No converters are listed because every column maps directly to Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
