/*
 * Reads and writes song_artist_cross_ref through the RoomDatabase it receives. Inserts go through
 * one INSERT OR REPLACE adapter that binds songId, artistId and sortOrder. Each query prepares its
 * statement, binds arguments in the order of their placeholders, collects the single selected
 * column from index 0, and closes the statement in finally. Reads run read-only with no
 * transaction; inserts and deletes run writable inside a transaction.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import kotlin.reflect.KClass

/**
 * Implementation of SongArtistDao in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class SongArtistDaoImpl(database: RoomDatabase) : SongArtistDao {
  /**
   * The database every call runs on. It is assigned once in init.
   */
  private val __db: RoomDatabase

  /**
   * Shared by every call to insertSongArtists. The INSERT text is built once, when this object is
   * created.
   */
  private val __insertAdapterOfSongArtistCrossRef: EntityInsertAdapter<SongArtistCrossRef>
  init {
    this.__db = database
    this.__insertAdapterOfSongArtistCrossRef = object : EntityInsertAdapter<SongArtistCrossRef>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `song_artist_cross_ref` (`songId`,`artistId`,`sortOrder`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SongArtistCrossRef) {
        statement.bindLong(1, entity.songId)
        statement.bindLong(2, entity.artistId)
        // sortOrder is an Int in the entity and is widened to Long for binding.
        statement.bindLong(3, entity.sortOrder.toLong())
      }
    }
  }

  /**
   * The whole list is written in one transaction. A failing element rolls back every link of the
   * call, and an empty list writes nothing.
   */
  public override suspend fun insertSongArtists(refs: List<SongArtistCrossRef>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSongArtistCrossRef.insert(_connection, refs)
  }

  /**
   * Returns a page of the artist's song ids, highest first. For example, size 20 with offset 40
   * returns the 41st to 60th ids, and an offset past the last link gives an empty list.
   */
  public override suspend fun getSongIdsByArtist(artistId: Long, size: Int, offset: Int): List<Long> {
    val _sql: String = "SELECT songId FROM song_artist_cross_ref WHERE artistId = ? ORDER BY songId DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, artistId)
        // Bind order follows the SQL: artistId, then LIMIT size, then OFFSET offset.
        _argIndex = 2
        _stmt.bindLong(_argIndex, size.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, offset.toLong())
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          // Only one column is selected, so each value sits at index 0.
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
   * Collects the artist ids of one song, lowest sortOrder first. A song with no links gives an
   * empty list.
   */
  public override suspend fun getArtistIdsBySong(songId: Long): List<Long> {
    val _sql: String = "SELECT artistId FROM song_artist_cross_ref WHERE songId = ? ORDER BY sortOrder ASC"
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
   * COUNT without GROUP BY always yields exactly one row, so the else branch below is only a
   * fallback.
   */
  public override suspend fun countSongsByArtist(artistId: Long): Int {
    val _sql: String = "SELECT COUNT(songId) FROM song_artist_cross_ref WHERE artistId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, artistId)
        val _result: Int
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

  /**
   * Reads the whole table in one pass and collects artistId from every row, in the order SQLite
   * scans them.
   */
  public override suspend fun getAllArtistIds(): List<Long> {
    val _sql: String = "SELECT artistId FROM song_artist_cross_ref"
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
   * Deletes every link of the song inside a write transaction. The links of other songs stay.
   */
  public override suspend fun deleteBySongId(songId: Long): Unit {
    val _sql: String = "DELETE FROM song_artist_cross_ref WHERE songId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, songId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
