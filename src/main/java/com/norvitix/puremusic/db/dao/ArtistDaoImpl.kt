/*
 * Maps Room DAO calls for the Artist table to SQLite statements. Every method hands a block to
 * performSuspending, which lends a connection: read-only without a transaction for queries, and
 * writable inside a transaction for inserts and deletes. Query methods prepare a statement, bind
 * arguments from index 1, look up result columns by name, step through rows into ArtistEntity
 * objects and close the statement in finally, so it is released even if mapping throws. Inserts go
 * through ArtistIgnoreAdapter, so an id already stored is never overwritten. deleteArtists instead
 * wraps the interface's own default body in one transaction.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.ArtistEntity
import kotlin.reflect.KClass

/**
 * Implementation of ArtistDao in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class ArtistDaoImpl(database: RoomDatabase) : ArtistDao {
  /**
   * Database that every call borrows its connections from; it is set once in init.
   */
  private val __db: RoomDatabase

  /**
   * Holds an ArtistIgnoreAdapter, so both insert methods use INSERT OR IGNORE and keep the stored
   * row when the id already exists.
   */
  private val __insertAdapterOfArtistEntity: EntityInsertAdapter<ArtistEntity>
  init {
    this.__db = database
    this.__insertAdapterOfArtistEntity = ArtistIgnoreAdapter()
  }

  /**
   * Runs as a write in its own transaction; inserting an artist whose id is already stored leaves
   * the old row in place and raises no error.
   */
  public override suspend fun insertArtist(artist: ArtistEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfArtistEntity.insert(_connection, artist)
  }

  /**
   * The whole list is inserted inside one transaction, so if one insert throws, the rows written
   * before it are rolled back; an empty list writes nothing.
   */
  public override suspend fun insertArtists(artists: List<ArtistEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfArtistEntity.insert(_connection, artists)
  }

  /**
   * Returns the first row with the given id, or null when the step finds none.
   */
  public override suspend fun getArtistById(id: Long): ArtistEntity? {
    val _sql: String = "SELECT * FROM Artist WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Column positions are resolved by name once, before stepping, so the SELECT * column
        // order does not matter; a missing column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNameLetter: Int = getColumnIndexOrThrow(_stmt, "nameLetter")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _result: ArtistEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNameLetter: String
          _tmpNameLetter = _stmt.getText(_columnIndexOfNameLetter)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          _result = ArtistEntity(_tmpId,_tmpName,_tmpNameLetter,_tmpExtendId)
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
   * Pages through artists sorted by nameLetter, then name. For example, count 20 and offset 40
   * skips the first 40 sorted rows and returns rows 41 to 60, fewer on the last page and none past
   * the end.
   */
  public override suspend fun getArtistsPage(count: Int, offset: Int): List<ArtistEntity> {
    val _sql: String = "SELECT * FROM Artist ORDER BY nameLetter,name LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // LIMIT is bound first and OFFSET second, matching the order of the two placeholders.
        _stmt.bindLong(_argIndex, count.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNameLetter: Int = getColumnIndexOrThrow(_stmt, "nameLetter")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _result: MutableList<ArtistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ArtistEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNameLetter: String
          _tmpNameLetter = _stmt.getText(_columnIndexOfNameLetter)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          _item = ArtistEntity(_tmpId,_tmpName,_tmpNameLetter,_tmpExtendId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The query is bound unchanged as the LIKE pattern, so callers supply their own wildcards:
   * "%ab%" finds names containing ab, while "ab" matches only a name equal to ab, ignoring ASCII
   * case under SQLite's default LIKE.
   */
  public override suspend fun searchArtists(query: String): List<ArtistEntity> {
    val _sql: String = "SELECT * FROM Artist WHERE name LIKE ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNameLetter: Int = getColumnIndexOrThrow(_stmt, "nameLetter")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _result: MutableList<ArtistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ArtistEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNameLetter: String
          _tmpNameLetter = _stmt.getText(_columnIndexOfNameLetter)
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          _item = ArtistEntity(_tmpId,_tmpName,_tmpNameLetter,_tmpExtendId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes at most the row with this id; an id that is not stored changes nothing and raises no
   * error.
   */
  public override suspend fun deleteArtist(id: Long): Unit {
    val _sql: String = "DELETE FROM Artist WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A single step executes the DELETE; there is no result row to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the interface's default deleteArtists body inside one transaction, so whatever it deletes
   * commits together or is rolled back if it throws.
   */
  public override suspend fun deleteArtists(list: ArrayList<Long>): Unit = performInTransactionSuspending(__db) {
    super.deleteArtists(list)
  }

  /**
   * count(id) skips rows whose id is NULL. The Long result is narrowed to Int, and 0 is returned
   * if the statement yields no row.
   */
  public override suspend fun getArtistCount(): Int {
    val _sql: String = "SELECT count(id) FROM Artist"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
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
   * Returns every stored id, in whatever order SQLite scans the table.
   */
  public override suspend fun getArtistIds(): List<Long> {
    val _sql: String = "SELECT id FROM Artist"
    return performSuspending(__db, true, false) { _connection ->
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
   * Returns which of the given ids are stored. The SQL is built per call with one placeholder per
   * element: three ids give "IN (?,?,?)", and the loop then binds them at 1, 2 and 3. Each stored
   * row appears at most once even if artistIds repeats a value, and no ORDER BY fixes the order.
   */
  public override suspend fun getArtistIdsIn(artistIds: List<Long>): List<Long> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id FROM Artist WHERE id IN (")
    val _inputSizeArtistIds: Int = artistIds.size
    appendPlaceholders(_stringBuilder, _inputSizeArtistIds)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in artistIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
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

  public companion object {
    /**
     * Empty because every column maps directly to a Long or a String, so no type converters are
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
