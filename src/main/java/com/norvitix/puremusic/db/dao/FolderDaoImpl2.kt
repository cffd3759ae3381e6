/*
 * Stores and edits Folder rows. Full rows are written with INSERT OR REPLACE through an inline
 * adapter and read back newest first, and single columns are changed by id with UPDATE statements.
 * All calls pass through performSuspending: reads are read-only without a transaction, and writes
 * run inside one. Booleans are stored as 1 or 0 and read back with nonzero meaning true, so the
 * write and read sides must keep the same encoding and the same column list.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.Folder
import kotlin.reflect.KClass

/**
 * Implementation of FolderDao2 in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class FolderDaoImpl2(database: RoomDatabase) : FolderDao2 {
  /**
   * Database that every call borrows its connections from; it is set once in init.
   */
  private val __db: RoomDatabase

  /**
   * Inline adapter that writes all eleven Folder columns with INSERT OR REPLACE.
   */
  private val __insertAdapterOfFolder: EntityInsertAdapter<Folder>
  init {
    this.__db = database
    this.__insertAdapterOfFolder = object : EntityInsertAdapter<Folder>() {
      // REPLACE removes a row with the same id and inserts the new one, so insertFolder overwrites
      // every column, including tokenJson and the flags, with the entity's values.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `Folder` (`id`,`type`,`createTime`,`title`,`desc`,`noteName`,`tokenJson`,`extJson`,`isOnline`,`isHide`,`tokenInvalid`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Folder) {
        // Placeholders 1 to 11 follow the column list above; adding a column means changing the
        // query, this binding and the reader in getAllFolders together.
        statement.bindLong(1, entity.id)
        // type is an Int widened to Long; getAllFolders narrows it back with toInt.
        statement.bindLong(2, entity.type.toLong())
        statement.bindLong(3, entity.createTime)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.desc)
        statement.bindText(6, entity.noteName)
        statement.bindText(7, entity.tokenJson)
        statement.bindText(8, entity.extJson)
        // The three flags are stored as 1 for true and 0 for false.
        statement.bindLong(9, if (entity.isOnline) 1L else 0L)
        statement.bindLong(10, if (entity.isHide) 1L else 0L)
        statement.bindLong(11, if (entity.tokenInvalid) 1L else 0L)
      }
    }
  }

  /**
   * Returns all folders with the largest createTime first; ties have no defined order, and an
   * empty table gives an empty list.
   */
  public override suspend fun getAllFolders(): List<Folder> {
    val _sql: String = "SELECT * FROM Folder ORDER BY createTime DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDesc: Int = getColumnIndexOrThrow(_stmt, "desc")
        val _columnIndexOfNoteName: Int = getColumnIndexOrThrow(_stmt, "noteName")
        val _columnIndexOfTokenJson: Int = getColumnIndexOrThrow(_stmt, "tokenJson")
        val _columnIndexOfExtJson: Int = getColumnIndexOrThrow(_stmt, "extJson")
        val _columnIndexOfIsOnline: Int = getColumnIndexOrThrow(_stmt, "isOnline")
        val _columnIndexOfIsHide: Int = getColumnIndexOrThrow(_stmt, "isHide")
        val _columnIndexOfTokenInvalid: Int = getColumnIndexOrThrow(_stmt, "tokenInvalid")
        val _result: MutableList<Folder> = mutableListOf()
        while (_stmt.step()) {
          val _item: Folder
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpType: Int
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
          val _tmpIsOnline: Boolean
          // Any nonzero stored value reads as true, so 1 becomes true and 0 becomes false.
          _tmpIsOnline = _stmt.getLong(_columnIndexOfIsOnline).toInt() != 0
          val _tmpIsHide: Boolean
          _tmpIsHide = _stmt.getLong(_columnIndexOfIsHide).toInt() != 0
          val _tmpTokenInvalid: Boolean
          _tmpTokenInvalid = _stmt.getLong(_columnIndexOfTokenInvalid).toInt() != 0
          // Constructor arguments follow the column order of the insert query.
          _item = Folder(_tmpId,_tmpType,_tmpCreateTime,_tmpTitle,_tmpDesc,_tmpNoteName,_tmpTokenJson,_tmpExtJson,_tmpIsOnline,_tmpIsHide,_tmpTokenInvalid)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the folder with this id; an unknown id deletes nothing and raises no error.
   */
  public override suspend fun deleteFolder(id: Long): Unit {
    val _sql: String = "DELETE FROM Folder WHERE id =?"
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
   * Writes the whole folder in one transaction, replacing any stored folder with the same id.
   */
  public override suspend fun insertFolder(folder: Folder): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFolder.insert(_connection, folder)
  }

  /**
   * Changes only tokenJson for folder fid and leaves the other columns as they are; no row changes
   * if fid is not stored.
   */
  public override suspend fun updateFolderToken(fid: Long, json: String): Unit {
    val _sql: String = "UPDATE Folder SET tokenJson =? WHERE id =?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The new value goes to placeholder 1 and the id to placeholder 2, matching SET before
        // WHERE in the SQL.
        _stmt.bindText(_argIndex, json)
        _argIndex = 2
        _stmt.bindLong(_argIndex, fid)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only noteName; a missing id updates nothing.
   */
  public override suspend fun updateFolderNoteName(id: Long, noteName: String): Unit {
    val _sql: String = "UPDATE Folder SET noteName =? WHERE id =?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, noteName)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Stores hide as 1 or 0 in isHide, the same encoding the adapter and getAllFolders use.
   */
  public override suspend fun updateFolderHidden(id: Long, hide: Boolean): Unit {
    val _sql: String = "UPDATE Folder SET isHide =? WHERE id =?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, if (hide) 1L else 0L)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets tokenInvalid to 1 or 0 for one folder without touching its tokenJson.
   */
  public override suspend fun updateFolderTokenInvalid(id: Long, tokenInvalid: Boolean): Unit {
    val _sql: String = "UPDATE Folder SET tokenInvalid =? WHERE id =?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, if (tokenInvalid) 1L else 0L)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every Folder field maps to a Long, Int, Boolean or String without converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
