/*
 * Reads every row of the Folder table into FolderOld objects, newest createTime first.
 * getAllFolders takes a read-only connection through performSuspending and prepares the query. It
 * resolves each column's index by name and builds one object per row. The statement is closed
 * whatever happens.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.FolderOld
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
public class FolderDaoImpl(
  database: RoomDatabase,
) : FolderDao {
  private val database: RoomDatabase

  init {
    this.database = database
  }

  /**
   * Returns an empty list when the table has no rows. Rows tied on createTime come back in no
   * guaranteed order.
   */
  public override suspend fun getAllFolders(): List<FolderOld> {
    val _sql: String = "SELECT * FROM Folder ORDER BY createTime DESC"
    return performSuspending(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The lookups run once, before the loop, and throw if any of the eight columns is absent.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDesc: Int = getColumnIndexOrThrow(_stmt, "desc")
        val _columnIndexOfNoteName: Int = getColumnIndexOrThrow(_stmt, "noteName")
        val _columnIndexOfTokenJson: Int = getColumnIndexOrThrow(_stmt, "tokenJson")
        val _columnIndexOfExtJson: Int = getColumnIndexOrThrow(_stmt, "extJson")
        val _result: MutableList<FolderOld> = mutableListOf()
        while (_stmt.step()) {
          val _item: FolderOld
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpType: Int
          // type is read as a 64-bit integer and narrowed with toInt(), which keeps the low 32
          // bits. A stored 2 stays 2, but a value past Int range would wrap.
          _tmpType = _stmt.getLong(_columnIndexOfType).toInt()
          val _tmpCreateTime: Long
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDesc: String
          _tmpDesc = _stmt.getText(_columnIndexOfDesc)
          val _tmpNoteName: String
          _tmpNoteName = _stmt.getText(_columnIndexOfNoteName)
          val _tmpTokenJson: String
          _tmpTokenJson = _stmt.getText(_columnIndexOfTokenJson)
          val _tmpExtJson: String
          _tmpExtJson = _stmt.getText(_columnIndexOfExtJson)
          _item = FolderOld(_tmpId,_tmpType,_tmpCreateTime,_tmpTitle,_tmpDesc,_tmpNoteName,_tmpTokenJson,_tmpExtJson)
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
