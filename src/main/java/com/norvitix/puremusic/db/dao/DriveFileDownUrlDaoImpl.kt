/*
 * Stores, reads and deletes DriveFileDownUrlInfo rows, each holding a fileId, sourceId, url,
 * expiration and size. Every method hands its SQL to Room's performSuspending, which supplies the
 * connection. The lookup runs read-only without a transaction. The insert and both deletes run on
 * a writable connection inside a transaction. Rows written by the insert come back from the fileId
 * lookup field for field, and can be removed per file or for a whole sourceId.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.DriveFileDownUrlInfo
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
public class DriveFileDownUrlDaoImpl(
  database: RoomDatabase,
) : DriveFileDownUrlInfoDao {
  private val database: RoomDatabase

  /**
   * Built once in init and reused by every insert. Its INSERT OR REPLACE makes a row that clashes
   * with an existing one on a key or unique constraint replace that row instead of failing.
   */
  private val insertAdapter: EntityInsertAdapter<DriveFileDownUrlInfo>

  init {
    this.database = database
    this.insertAdapter = object : EntityInsertAdapter<DriveFileDownUrlInfo>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `DriveFileDownUrlInfo` (`fileId`,`sourceId`,`url`,`expiration`,`size`) VALUES (?,?,?,?,?)"

      // Parameter positions are 1-based and follow the column list in createQuery: fileId 1,
      // sourceId 2, url 3, expiration 4, size 5. Reordering either side would store values in the
      // wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: DriveFileDownUrlInfo) {
        statement.bindText(1, entity.fileId)
        statement.bindLong(2, entity.sourceId)
        statement.bindText(3, entity.url)
        statement.bindLong(4, entity.expiration)
        statement.bindLong(5, entity.size)
      }
    }
  }

  /**
   * The insert runs inside a transaction, so an exception leaves nothing written and reaches the
   * caller.
   */
  public override suspend fun insertDriveFileDownUrlInfo(info: DriveFileDownUrlInfo): Unit = performSuspending(database, false, true) { _connection ->
    insertAdapter.insert(_connection, info)
  }

  /**
   * Returns every row for fileId, or an empty list when none match. Nothing here filters on
   * expiration.
   */
  public override suspend fun getDriveFileDownUrlInfosByFileId(fileId: String): List<DriveFileDownUrlInfo> {
    val _sql: String = "SELECT * FROM DriveFileDownUrlInfo WHERE fileId = ?"
    return performSuspending(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, fileId)
        // Columns are found by name, so the column order of SELECT * does not matter. A missing
        // column throws before any row is read.
        val _columnIndexOfFileId: Int = getColumnIndexOrThrow(_stmt, "fileId")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfExpiration: Int = getColumnIndexOrThrow(_stmt, "expiration")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _result: MutableList<DriveFileDownUrlInfo> = mutableListOf()
        while (_stmt.step()) {
          val _tmpFileId: String
          _tmpFileId = _stmt.getText(_columnIndexOfFileId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpExpiration: Long
          _tmpExpiration = _stmt.getLong(_columnIndexOfExpiration)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          _result.add(DriveFileDownUrlInfo(_tmpFileId,_tmpSourceId,_tmpUrl,_tmpExpiration,_tmpSize))
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or reading a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteDriveFileDownUrlInfosByFileId(fileId: String): Unit {
    val _sql: String = "DELETE FROM DriveFileDownUrlInfo WHERE fileId = ?"
    return performSuspending(database, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, fileId)
        // One step() runs the DELETE to completion. Matching no rows is not an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the rows of every fileId that share this sourceId.
   */
  public override suspend fun deleteDriveFileDownUrlInfosBySourceId(sourceId: Long): Unit {
    val _sql: String = "DELETE FROM DriveFileDownUrlInfo WHERE sourceId=?"
    return performSuspending(database, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sourceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column binds directly as Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
