/*
 * Implements SongGenreDao with explicit SQL over the song_genre_cross_ref table. Each method runs
 * its work through performSuspending on the held RoomDatabase, flagged read-only for SELECTs and
 * in-transaction for writes. Queries prepare a statement, bind positional arguments starting at 1,
 * step through the rows and close the statement in finally, even when binding or reading throws.
 * Inserts go through one shared adapter whose INSERT OR REPLACE statement binds songId, then
 * genreId.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class SongGenreDaoImpl(
    private val __db: RoomDatabase
) : SongGenreDao {
  /**
   * The column order in createQuery must match the bind indices: 1 is songId and 2 is genreId.
   */
  private val insertAdapter: EntityInsertAdapter<SongGenreCrossRef> = object : EntityInsertAdapter<SongGenreCrossRef>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `song_genre_cross_ref` (`songId`,`genreId`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: SongGenreCrossRef) {
      statement.bindLong(1, entity.songId)
      statement.bindLong(2, entity.genreId)
    }
  }

  /**
   * The whole list is written inside one transaction, so an exception partway through rolls back
   * the entire batch.
   */
  public override suspend fun insertAll(crossRefs: MutableList<SongGenreCrossRef>): Unit = performSuspending(__db, false, true) { _connection ->
    insertAdapter.insert(_connection, crossRefs)
  }

  public override suspend fun countSongsByGenre(id: Long): Int {
    val _sql: String = "SELECT COUNT(songId) FROM song_genre_cross_ref WHERE genreId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: Int
        // COUNT yields a single row; if no row comes back, the count falls back to 0.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else  {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSongIdsByGenrePage(
    genreId: Long,
    size: Int,
    offset: Int,
  ): List<Long> {
    val _sql: String = "SELECT songId FROM song_genre_cross_ref WHERE genreId = ? ORDER BY songId DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, genreId)
        // LIMIT and OFFSET take positions 2 and 3 as longs. For example, size 10 with offset 30
        // skips 30 ids and returns up to 10.
        _argIndex = 2
        _stmt.bindLong(_argIndex, size.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, offset.toLong())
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

  public override suspend fun getGenreIdsBySongId(songId: Long): MutableList<Long> {
    val _sql: String = "SELECT genreId FROM song_genre_cross_ref WHERE songId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, songId)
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
   * Returns the given genreId once per link row that holds it, so the list size equals that
   * genre's link count. For example, three linked songs give [id, id, id].
   */
  public override suspend fun getGenreIdsByGenreId(genreId: Long): MutableList<Long> {
    val _sql: String = "SELECT genreId FROM song_genre_cross_ref WHERE genreId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, genreId)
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
   * Returns one entry per link row with no filtering, so a genre linked to n songs appears n
   * times.
   */
  public override suspend fun getAllGenreIds(): MutableList<Long> {
    val _sql: String = "SELECT genreId FROM song_genre_cross_ref"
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
   * Removes every genre link of the song inside a transaction. A songId with no links deletes
   * nothing.
   */
  public override suspend fun deleteBySongId(id: Long) {
    val _sql: String = "DELETE FROM song_genre_cross_ref WHERE songId = ?"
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

  public companion object {
    /**
     * No type converters are needed because every value bound or read is a plain Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
