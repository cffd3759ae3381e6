/*
 * Room's implementation of PlaySongRecordDao, which maps PlaySongRecord to the start and songId
 * columns. A single insert adapter built in init serves every insert. Each query prepares its SQL,
 * binds start and then end, reads the rows and closes the statement in finally. Reads are
 * read-only and run without a transaction. Writes run inside one.
 */
package com.norvitix.puremusic.history.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

import com.norvitix.puremusic.history.PlaySongRecord
import com.norvitix.puremusic.history.TopSong

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class PlaySongRecordDaoImpl(
  __db: RoomDatabase,
) : PlaySongRecordDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPlaySongRecord: EntityInsertAdapter<PlaySongRecord>
  init {
    this.__db = __db
    // Binds start to 1 and songId to 2, matching the column list in the INSERT statement.
    this.__insertAdapterOfPlaySongRecord = object : EntityInsertAdapter<PlaySongRecord>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `PlaySongRecord` (`start`,`songId`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaySongRecord) {
        statement.bindLong(1, entity.start)
        statement.bindLong(2, entity.songId)
      }
    }
  }

  /**
   * Runs as a write inside a transaction. A row that conflicts on a key replaces the stored one.
   */
  public override suspend fun insert(record: PlaySongRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlaySongRecord.insert(_connection, record)
  }

  public override suspend fun getTopSongs(start: Long, end: Long): List<TopSong> {
    val _sql: String = "SELECT songId, COUNT(songId) AS play_count FROM PlaySongRecord WHERE start >= ? AND start < ? GROUP BY songId ORDER BY play_count DESC LIMIT 30"
    // No rows in the range give an empty list. No more than 30 TopSong items are returned.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, start)
        _argIndex = 2
        _stmt.bindLong(_argIndex, end)
        val _result: MutableList<TopSong> = mutableListOf()
        while (_stmt.step()) {
          val _item: TopSong
          val _tmpSongId: Long
          // Reads by position: column 0 is songId and column 1 is play_count, in the order of the
          // SELECT list. Changing that list means changing these indexes.
          _tmpSongId = _stmt.getLong(0)
          val _tmpPlay_count: Long
          _tmpPlay_count = _stmt.getLong(1)
          _item = TopSong(_tmpSongId,_tmpPlay_count)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun countDistinctSongs(start: Long, end: Long): Long {
    val _sql: String = "SELECT COUNT(DISTINCT songId) FROM PlaySongRecord WHERE start >= ? AND start < ?"
    // Runs read-only. The result counts distinct songIds whose start lies in the half-open range.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, start)
        _argIndex = 2
        _stmt.bindLong(_argIndex, end)
        val _result: Long
        // An aggregate COUNT always returns one row, giving 0 when nothing matches. The else
        // branch covers a statement that yields no row at all.
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Needs no type converters, since both columns are plain Long values.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
