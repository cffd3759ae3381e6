/*
 * Implements the album queries over a RoomDatabase with hand-prepared SQLite statements. Every
 * method follows one pattern: it builds the SQL, runs a block through performSuspending with
 * read-only or transaction flags, binds arguments by 1-based index, looks up column indices by
 * name, steps through rows into AlbumEntity objects and closes the statement in finally. Both
 * inserts go through one adapter whose INSERT OR IGNORE text and bind order must match
 * AlbumEntity's six columns.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.AlbumEntity
import kotlin.reflect.KClass

/**
 * Implementation of AlbumDao in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class AlbumDaoImpl(database: RoomDatabase) : AlbumDao {
  /**
   * Kept so every method can run its block on a connection through performSuspending.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert methods.
   */
  private val __insertAdapterOfAlbumEntity: EntityInsertAdapter<AlbumEntity>
  init {
    this.__db = database
    this.__insertAdapterOfAlbumEntity = object : EntityInsertAdapter<AlbumEntity>() {
      // The column list fixes the bind positions in bind below. OR IGNORE means that inserting a
      // row whose id already exists leaves the stored row as it was.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `Album` (`id`,`year`,`dateModified`,`albumName`,`nameLetter`,`extendId`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AlbumEntity) {
        statement.bindLong(1, entity.id)
        // year is an Int in the entity but is bound as a Long; every read converts it back with
        // toInt.
        statement.bindLong(2, entity.year.toLong())
        statement.bindLong(3, entity.dateModified)
        statement.bindText(4, entity.albumName)
        statement.bindText(5, entity.nameLetter)
        statement.bindText(6, entity.extendId)
      }
    }
  }

  /**
   * The flags are read-only false and in-transaction true, so the insert runs inside a write
   * transaction.
   */
  public override suspend fun insertAlbum(album: AlbumEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAlbumEntity.insert(_connection, album)
  }

  /**
   * The whole list goes in one transaction, so an exception partway through rolls back every row
   * of the batch.
   */
  public override suspend fun insertAlbums(albums: List<AlbumEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAlbumEntity.insert(_connection, albums)
  }

  public override suspend fun getAlbumById(id: Long): AlbumEntity? {
    val _sql: String = "SELECT * FROM Album WHERE id = ?"
    // Read-only and outside a transaction, as with every lookup here.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // getColumnIndexOrThrow throws if the result lacks the column, so a renamed column fails
        // here instead of at a later read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
        val _columnIndexOfNameLetter: Int = getColumnIndexOrThrow(_stmt, "nameLetter")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _result: AlbumEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumName: String
          _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          val _tmpNameLetter: String
          _tmpNameLetter = _stmt.getText(_columnIndexOfNameLetter)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          _result = AlbumEntity(_tmpId,_tmpYear,_tmpDateModified,_tmpAlbumName,_tmpNameLetter,_tmpExtendId)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement whether the mapping succeeds or throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAlbumsByIds(ids: List<Long>): List<AlbumEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM Album WHERE id IN (")
    val _inputSizeIds: Int = ids.size
    // Adds one ? per id, comma separated, so three ids give IN (?,?,?); the ids then bind to 1, 2
    // and 3 in list order. An empty list leaves IN (), which SQLite accepts and which matches no
    // rows.
    appendPlaceholders(_stringBuilder, _inputSizeIds)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A duplicate id is bound twice, but IN is a membership test, so each row still comes back
        // once.
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
        val _columnIndexOfNameLetter: Int = getColumnIndexOrThrow(_stmt, "nameLetter")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _result: MutableList<AlbumEntity> = mutableListOf()
        // No ORDER BY is given, so rows come back in SQLite's order and not in the order of ids.
        while (_stmt.step()) {
          val _item: AlbumEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumName: String
          _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          val _tmpNameLetter: String
          _tmpNameLetter = _stmt.getText(_columnIndexOfNameLetter)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          _item = AlbumEntity(_tmpId,_tmpYear,_tmpDateModified,_tmpAlbumName,_tmpNameLetter,_tmpExtendId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAlbumsPage(count: Int, offset: Int): List<AlbumEntity> {
    // count binds to the LIMIT placeholder at index 1 and offset to the OFFSET placeholder at
    // index 2.
    val _sql: String = "SELECT * FROM Album ORDER BY nameLetter, albumName LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, count.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
        val _columnIndexOfNameLetter: Int = getColumnIndexOrThrow(_stmt, "nameLetter")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _result: MutableList<AlbumEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AlbumEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumName: String
          _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          val _tmpNameLetter: String
          _tmpNameLetter = _stmt.getText(_columnIndexOfNameLetter)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          _item = AlbumEntity(_tmpId,_tmpYear,_tmpDateModified,_tmpAlbumName,_tmpNameLetter,_tmpExtendId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun searchAlbums(query: String): List<AlbumEntity> {
    val _sql: String = "SELECT * FROM Album WHERE albumName LIKE ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The query is bound as text unchanged, so the caller's % and _ wildcards take effect.
        // Without them, LIKE matches only the whole name, ignoring case for ASCII letters.
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
        val _columnIndexOfNameLetter: Int = getColumnIndexOrThrow(_stmt, "nameLetter")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _result: MutableList<AlbumEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AlbumEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumName: String
          _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          val _tmpNameLetter: String
          _tmpNameLetter = _stmt.getText(_columnIndexOfNameLetter)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          _item = AlbumEntity(_tmpId,_tmpYear,_tmpDateModified,_tmpAlbumName,_tmpNameLetter,_tmpExtendId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAlbum(id: Long): Unit {
    val _sql: String = "DELETE FROM Album WHERE id = ?"
    // A write like the inserts: step runs the DELETE, and its result is ignored.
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

  public override suspend fun renameAlbum(id: Long, name: String): Unit {
    val _sql: String = "UPDATE Album SET albumName = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // name binds to the SET placeholder at 1 and id to the WHERE placeholder at 2, following
        // their order in the SQL.
        _stmt.bindText(1, name)
        _stmt.bindLong(2, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAlbumCount(): Int {
    val _sql: String = "SELECT count(id) FROM Album"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // count returns one row even for an empty table, where it reads 0. The else branch only
        // covers a statement that yields no row at all.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read as a Long and narrowed to Int.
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

  public override suspend fun getAlbumIds(): List<Long> {
    val _sql: String = "SELECT id FROM Album"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          // The single selected column sits at index 0, so no lookup by name is needed.
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, since every column is a plain number or string.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
