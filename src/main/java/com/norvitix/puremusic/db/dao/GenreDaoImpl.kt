/*
 * Runs the Genre table's SQL on top of a RoomDatabase. Inserts go through one prebuilt INSERT OR
 * IGNORE adapter. Reads map each result row into a GenreEntity of id, name and nameLetter, and
 * deletes work by a single id or by a list. Every method passes its work to performSuspending:
 * queries run read-only without a transaction, inserts and deletes run writable inside one.
 * Methods that take an id list build their SQL before taking a connection, with one ? per id, then
 * bind the ids in list order. Each statement is closed in a finally block.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.GenreEntity
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
public class GenreDaoImpl(
  database: RoomDatabase,
) : GenreDao {
  private val database: RoomDatabase

  /**
   * With INSERT OR IGNORE, an entity that clashes with a stored row on a key or unique constraint
   * is skipped. The stored name and nameLetter stay unchanged.
   */
  private val insertAdapter: EntityInsertAdapter<GenreEntity>

  init {
    this.database = database
    this.insertAdapter = object : EntityInsertAdapter<GenreEntity>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `Genre` (`id`,`name`,`nameLetter`) VALUES (?,?,?)"

      // Positions follow the column list in createQuery: id 1, name 2, nameLetter 3.
      protected override fun bind(statement: SQLiteStatement, entity: GenreEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.nameLetter)
      }
    }
  }

  /**
   * The whole batch shares one transaction, so an exception partway rolls back the rows already
   * inserted. An empty list writes nothing.
   */
  public override suspend fun insert(entities: List<GenreEntity>): Unit = performSuspending(database, false, true) { _connection ->
    insertAdapter.insert(_connection, entities)
  }

  /**
   * LIMIT comes before OFFSET in the SQL, so size binds to parameter 1 and offset to 2 despite the
   * argument order. For example, offset 40 with size 20 returns the 41st to 60th genres by
   * nameLetter.
   */
  public override suspend fun getGenresPage(offset: Int, size: Int): List<GenreEntity> {
    val _sql: String = "SELECT * FROM Genre ORDER BY nameLetter ASC LIMIT ? OFFSET ?"
    return performSuspending(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, size.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNameLetter: Int = getColumnIndexOrThrow(_stmt, "nameLetter")
        val _result: MutableList<GenreEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: GenreEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNameLetter: String
          _tmpNameLetter = _stmt.getText(_columnIndexOfNameLetter)
          _item = GenreEntity(_tmpId,_tmpName,_tmpNameLetter)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rows that tie on nameLetter come back in no guaranteed order.
   */
  public override suspend fun searchByName(name: String): List<GenreEntity> {
    val _sql: String = "SELECT * FROM Genre WHERE name LIKE ? ORDER BY nameLetter ASC"
    return performSuspending(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNameLetter: Int = getColumnIndexOrThrow(_stmt, "nameLetter")
        val _result: MutableList<GenreEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: GenreEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNameLetter: String
          _tmpNameLetter = _stmt.getText(_columnIndexOfNameLetter)
          _item = GenreEntity(_tmpId,_tmpName,_tmpNameLetter)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * For genreIds [5, 9] the SQL becomes SELECT * FROM Genre WHERE id IN (?,?), with 5 bound at 1
   * and 9 at 2. Rows come back in table order, not list order. A repeated id yields its row once.
   */
  public override suspend fun findByIds(genreIds: List<Long>): List<GenreEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM Genre WHERE id IN (")
    val _inputSize: Int = genreIds.size
    // An empty list gives IN (), which SQLite accepts and which matches nothing. The list size is
    // bounded by SQLite's host-parameter limit.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in genreIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNameLetter: Int = getColumnIndexOrThrow(_stmt, "nameLetter")
        val _result: MutableList<GenreEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: GenreEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNameLetter: String
          _tmpNameLetter = _stmt.getText(_columnIndexOfNameLetter)
          _item_1 = GenreEntity(_tmpId,_tmpName,_tmpNameLetter)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only id is selected, so each value is read from column 0 without a name lookup.
   */
  public override suspend fun getAllIds(): List<Long> {
    val _sql: String = "SELECT id FROM Genre"
    return performSuspending(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds its placeholders the same way as findByIds and removes all matches in one transaction.
   * Ids that are not in the table are passed over without error.
   */
  public override suspend fun deleteByIds(deleteGenreIds: ArrayList<Long>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM Genre WHERE id IN (")
    val _inputSize: Int = deleteGenreIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(database, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in deleteGenreIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that is not stored changes nothing and raises no error.
   */
  public override suspend fun deleteById(id: Long): Unit {
    val _sql: String = "DELETE FROM Genre WHERE id=?"
    return performSuspending(database, false, true) { _connection ->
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

  public companion object {
    /**
     * Empty because id, name and nameLetter bind as plain Long and String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
