/*
 * Implements PlaylistDao on top of a RoomDatabase, running every SQL call inside
 * performSuspending, which supplies the connection. Queries pass flags for a read-only call
 * without a transaction. Inserts, updates and deletes pass flags for a writable call inside a
 * transaction. Both insert methods share one EntityInsertAdapter built in init, which binds the
 * seven PlaylistEntity fields by position. Each read prepares a statement, resolves column indices
 * by name, steps through the rows and rebuilds PlaylistEntity objects, turning a SQL NULL in
 * refFolder into a Kotlin null. Each prepared statement is closed in a finally block, so a failing
 * bind or step does not leave it open.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.PlaylistEntity
import kotlin.reflect.KClass

/**
 * Takes the RoomDatabase in its constructor and keeps it for every call; both properties are vals
 * assigned once in init.
 */
@Suppress("UNCHECKED_CAST")
public class PlaylistDaoImpl(
    __db: RoomDatabase,
) : PlaylistDao {
  /**
   * Database whose connections performSuspending hands to each query block.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertPlaylist and insertAllPlaylists, so the column list and
   * the binding order live in one place.
   */
  private val __insertAdapterOfPlaylistEntity: EntityInsertAdapter<PlaylistEntity>

  init {
    // The constructor parameter has the same name as the property, so the assignment needs the
    // explicit this.
    this.__db = __db
    this.__insertAdapterOfPlaylistEntity = object : EntityInsertAdapter<PlaylistEntity>() {
      // With INSERT OR REPLACE, a new row that clashes with an existing row on a unique or primary
      // key replaces that row instead of raising a conflict. The seven placeholders are filled by
      // bind in the same order as this column list.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `PlaylistEntity` (`playListId`,`playlistName`,`extendId`,`sourceId`,`createAt`,`titleLetter`,`refFolder`) VALUES (?,?,?,?,?,?,?)"

      // Indices are 1-based and must follow the column order in createQuery: playListId at 1
      // through refFolder at 7. refFolder is the only nullable field, so it is the only one with a
      // bindNull branch.
      protected override fun bind(statement: SQLiteStatement, entity: PlaylistEntity) {
        statement.bindLong(1, entity.playListId)
        statement.bindText(2, entity.playlistName)
        statement.bindText(3, entity.extendId)
        statement.bindLong(4, entity.sourceId)
        statement.bindLong(5, entity.createAt)
        statement.bindText(6, entity.titleLetter)
        val _tmpRefFolder: String? = entity.refFolder
        // bindText takes a non-null String, so a null refFolder has to be written as SQL NULL
        // explicitly.
        if (_tmpRefFolder == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpRefFolder)
        }
      }
    }
  }

  /**
   * Inserts one entity in a writable transaction; a row clashing on a key is replaced.
   */
  public override suspend fun insertPlaylist(entity: PlaylistEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlaylistEntity.insert(_connection, entity)
  }

  /**
   * Writes the whole list in one transaction, so an exception part way through rolls back the rows
   * already written in this call; an empty list writes nothing.
   */
  public override suspend fun insertAllPlaylists(list: List<PlaylistEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlaylistEntity.insert(_connection, list)
  }

  /**
   * Reads every row with no ORDER BY, so the list order is whatever SQLite returns and should not
   * be relied on; an empty table gives an empty list.
   */
  public override suspend fun getAllPlaylists(): List<PlaylistEntity> {
    val _sql: String = "SELECT * FROM PlaylistEntity"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by column name once, before stepping, so the loop does not depend
        // on the column order of SELECT *; a missing column throws here, before any row is read.
        val _columnIndexOfPlayListId: Int = getColumnIndexOrThrow(_stmt, "playListId")
        val _columnIndexOfPlaylistName: Int = getColumnIndexOrThrow(_stmt, "playlistName")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfCreateAt: Int = getColumnIndexOrThrow(_stmt, "createAt")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfRefFolder: Int = getColumnIndexOrThrow(_stmt, "refFolder")
        val _result: MutableList<PlaylistEntity> = mutableListOf()
        // step returns true while a row is available and false once the rows run out, which ends
        // the loop.
        while (_stmt.step()) {
          val _item: PlaylistEntity
          val _tmpPlayListId: Long
          _tmpPlayListId = _stmt.getLong(_columnIndexOfPlayListId)
          val _tmpPlaylistName: String
          // Only refFolder gets an isNull check; the other text columns are read straight into
          // non-null Strings.
          _tmpPlaylistName = _stmt.getText(_columnIndexOfPlaylistName)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpCreateAt: Long
          _tmpCreateAt = _stmt.getLong(_columnIndexOfCreateAt)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          // isNull is checked first so that a stored NULL becomes a Kotlin null instead of being
          // read as text.
          val _tmpRefFolder: String?
          if (_stmt.isNull(_columnIndexOfRefFolder)) {
            _tmpRefFolder = null
          } else {
            _tmpRefFolder = _stmt.getText(_columnIndexOfRefFolder)
          }
          _item = PlaylistEntity(_tmpPlayListId,_tmpPlaylistName,_tmpExtendId,_tmpSourceId,_tmpCreateAt,_tmpTitleLetter,_tmpRefFolder)
          _result.add(_item)
        }
        // The list is the last expression of the block, so it becomes the value performSuspending
        // returns.
        _result
      } finally {
        // Runs on both the normal path and the exception path, releasing the prepared statement.
        _stmt.close()
      }
    }
  }

  /**
   * Returns one page sorted by titleLetter, with limit as the page size and offset as the number
   * of rows skipped. For example, limit 20 and offset 40 give rows 41 to 60 of the sorted order.
   * Rows that share a titleLetter have no tie-break, so their order can differ from one page query
   * to the next.
   */
  public override suspend fun getPlaylistsPageByTitle(limit: Int, offset: Int): List<PlaylistEntity> {
    val _sql: String = "SELECT * FROM PlaylistEntity ORDER BY titleLetter LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are 1-based and follow their order in the SQL: index 1 is LIMIT and index 2
        // is OFFSET.
        var _argIndex: Int = 1
        // The Int arguments are widened to Long because bindLong is the integer binder.
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfPlayListId: Int = getColumnIndexOrThrow(_stmt, "playListId")
        val _columnIndexOfPlaylistName: Int = getColumnIndexOrThrow(_stmt, "playlistName")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfCreateAt: Int = getColumnIndexOrThrow(_stmt, "createAt")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfRefFolder: Int = getColumnIndexOrThrow(_stmt, "refFolder")
        val _result: MutableList<PlaylistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaylistEntity
          val _tmpPlayListId: Long
          _tmpPlayListId = _stmt.getLong(_columnIndexOfPlayListId)
          val _tmpPlaylistName: String
          _tmpPlaylistName = _stmt.getText(_columnIndexOfPlaylistName)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpCreateAt: Long
          _tmpCreateAt = _stmt.getLong(_columnIndexOfCreateAt)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpRefFolder: String?
          if (_stmt.isNull(_columnIndexOfRefFolder)) {
            _tmpRefFolder = null
          } else {
            _tmpRefFolder = _stmt.getText(_columnIndexOfRefFolder)
          }
          _item = PlaylistEntity(_tmpPlayListId,_tmpPlaylistName,_tmpExtendId,_tmpSourceId,_tmpCreateAt,_tmpTitleLetter,_tmpRefFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one playlist by playListId and returns null when no row matches.
   */
  public override suspend fun getPlaylistById(id: Long): PlaylistEntity? {
    val _sql: String = "SELECT * FROM PlaylistEntity WHERE playListId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfPlayListId: Int = getColumnIndexOrThrow(_stmt, "playListId")
        val _columnIndexOfPlaylistName: Int = getColumnIndexOrThrow(_stmt, "playlistName")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfCreateAt: Int = getColumnIndexOrThrow(_stmt, "createAt")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfRefFolder: Int = getColumnIndexOrThrow(_stmt, "refFolder")
        val _result: PlaylistEntity?
        if (_stmt.step()) {
          val _tmpPlayListId: Long
          _tmpPlayListId = _stmt.getLong(_columnIndexOfPlayListId)
          val _tmpPlaylistName: String
          _tmpPlaylistName = _stmt.getText(_columnIndexOfPlaylistName)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpCreateAt: Long
          _tmpCreateAt = _stmt.getLong(_columnIndexOfCreateAt)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpRefFolder: String?
          if (_stmt.isNull(_columnIndexOfRefFolder)) {
            _tmpRefFolder = null
          } else {
            _tmpRefFolder = _stmt.getText(_columnIndexOfRefFolder)
          }
          _result = PlaylistEntity(_tmpPlayListId,_tmpPlaylistName,_tmpExtendId,_tmpSourceId,_tmpCreateAt,_tmpTitleLetter,_tmpRefFolder)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Compares lower(playlistName) with name using LIKE. name is bound as given, so any % or _
   * wildcards come from the caller. For example, "%rock%" matches "Classic Rock", while a pattern
   * without wildcards has to match the whole lower-cased name.
   */
  public override suspend fun searchPlaylistsByName(name: String): List<PlaylistEntity> {
    val _sql: String = "SELECT * FROM PlaylistEntity WHERE lower(playlistName) LIKE ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfPlayListId: Int = getColumnIndexOrThrow(_stmt, "playListId")
        val _columnIndexOfPlaylistName: Int = getColumnIndexOrThrow(_stmt, "playlistName")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfCreateAt: Int = getColumnIndexOrThrow(_stmt, "createAt")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfRefFolder: Int = getColumnIndexOrThrow(_stmt, "refFolder")
        val _result: MutableList<PlaylistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaylistEntity
          val _tmpPlayListId: Long
          _tmpPlayListId = _stmt.getLong(_columnIndexOfPlayListId)
          val _tmpPlaylistName: String
          _tmpPlaylistName = _stmt.getText(_columnIndexOfPlaylistName)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpCreateAt: Long
          _tmpCreateAt = _stmt.getLong(_columnIndexOfCreateAt)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpRefFolder: String?
          if (_stmt.isNull(_columnIndexOfRefFolder)) {
            _tmpRefFolder = null
          } else {
            _tmpRefFolder = _stmt.getText(_columnIndexOfRefFolder)
          }
          _item = PlaylistEntity(_tmpPlayListId,_tmpPlaylistName,_tmpExtendId,_tmpSourceId,_tmpCreateAt,_tmpTitleLetter,_tmpRefFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the number of rows in the table.
   */
  public override suspend fun countPlaylists(): Int {
    val _sql: String = "SELECT COUNT(*) FROM PlaylistEntity"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields exactly one row even on an empty table, where its value is 0; the else
        // branch also falls back to 0.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the only column in the result; it is read as a Long and converted with
          // toInt.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Pages the same way as getPlaylistsPageByTitle but ordered by createAt, oldest first; rows with
   * equal createAt values have no tie-break.
   */
  public override suspend fun getPlaylistsPageByCreatedAsc(limit: Int, offset: Int): List<PlaylistEntity> {
    val _sql: String = "SELECT * FROM PlaylistEntity ORDER BY createAt ASC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfPlayListId: Int = getColumnIndexOrThrow(_stmt, "playListId")
        val _columnIndexOfPlaylistName: Int = getColumnIndexOrThrow(_stmt, "playlistName")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfCreateAt: Int = getColumnIndexOrThrow(_stmt, "createAt")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfRefFolder: Int = getColumnIndexOrThrow(_stmt, "refFolder")
        val _result: MutableList<PlaylistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaylistEntity
          val _tmpPlayListId: Long
          _tmpPlayListId = _stmt.getLong(_columnIndexOfPlayListId)
          val _tmpPlaylistName: String
          _tmpPlaylistName = _stmt.getText(_columnIndexOfPlaylistName)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpCreateAt: Long
          _tmpCreateAt = _stmt.getLong(_columnIndexOfCreateAt)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpRefFolder: String?
          if (_stmt.isNull(_columnIndexOfRefFolder)) {
            _tmpRefFolder = null
          } else {
            _tmpRefFolder = _stmt.getText(_columnIndexOfRefFolder)
          }
          _item = PlaylistEntity(_tmpPlayListId,_tmpPlaylistName,_tmpExtendId,_tmpSourceId,_tmpCreateAt,_tmpTitleLetter,_tmpRefFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Newest first by createAt; with limit 10 and offset 0 it returns the ten rows with the highest
   * createAt.
   */
  public override suspend fun getPlaylistsPageByCreatedDesc(limit: Int, offset: Int): List<PlaylistEntity> {
    val _sql: String = "SELECT * FROM PlaylistEntity ORDER BY createAt DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfPlayListId: Int = getColumnIndexOrThrow(_stmt, "playListId")
        val _columnIndexOfPlaylistName: Int = getColumnIndexOrThrow(_stmt, "playlistName")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfCreateAt: Int = getColumnIndexOrThrow(_stmt, "createAt")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfRefFolder: Int = getColumnIndexOrThrow(_stmt, "refFolder")
        val _result: MutableList<PlaylistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaylistEntity
          val _tmpPlayListId: Long
          _tmpPlayListId = _stmt.getLong(_columnIndexOfPlayListId)
          val _tmpPlaylistName: String
          _tmpPlaylistName = _stmt.getText(_columnIndexOfPlaylistName)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpCreateAt: Long
          _tmpCreateAt = _stmt.getLong(_columnIndexOfCreateAt)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpRefFolder: String?
          if (_stmt.isNull(_columnIndexOfRefFolder)) {
            _tmpRefFolder = null
          } else {
            _tmpRefFolder = _stmt.getText(_columnIndexOfRefFolder)
          }
          _item = PlaylistEntity(_tmpPlayListId,_tmpPlaylistName,_tmpExtendId,_tmpSourceId,_tmpCreateAt,_tmpTitleLetter,_tmpRefFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Renames the playlist whose playListId equals id. If no row has that id, nothing is updated and
   * no error is raised. With OR ABORT, a constraint violation fails the statement and the
   * surrounding transaction.
   */
  public override suspend fun updatePlaylistName(name: String, id: Long) {
    val _sql: String = "UPDATE OR ABORT PlaylistEntity SET playlistName=? WHERE playListId=?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding follows the placeholder order in the SQL, so name goes to index 1 and id to
        // index 2.
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        // A single step runs the UPDATE; its Boolean result is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with this playListId; an id with no row deletes nothing.
   */
  public override suspend fun deletePlaylist(id: Long) {
    val _sql: String = "DELETE FROM PlaylistEntity WHERE playListId =?"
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
   * Lists the type converters this DAO needs; the list is empty because every column maps directly
   * to a Long or a String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
