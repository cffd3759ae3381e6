/*
 * Room implementation of PlaybackSongDao2 that saves and reloads playback song lists, with each
 * row tagged by a type and a position. insertAll writes a whole list through one reused adapter in
 * a single transaction. getByType reads one type back in position order, and deleteAll empties the
 * table across all types. Reads use a read-only connection, and writes use a writer connection
 * inside a transaction.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.PlaybackSong
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class PlaybackSongDaoImpl2(database: RoomDatabase) : PlaybackSongDao2 {
  private val __db: RoomDatabase

  private val __insertAdapterOfPlaybackSong: EntityInsertAdapter<PlaybackSong>
  init {
    this.__db = database
    this.__insertAdapterOfPlaybackSong = object : EntityInsertAdapter<PlaybackSong>() {
      // nullif turns an id of 0 into NULL, so the database generates the id. Any other id, such as
      // 7, is written as given and replaces an existing row 7.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `PlaybackSong` (`id`,`position`,`songId`,`type`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaybackSong) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.position.toLong())
        statement.bindLong(3, entity.songId)
        statement.bindLong(4, entity.type.toLong())
      }
    }
  }

  public override suspend fun insertAll(song: List<PlaybackSong>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfPlaybackSong.insert(_connection, song)
  }

  public override suspend fun getByType(type: Int): List<PlaybackSong> {
    val _sql: String = "SELECT * FROM PlaybackSong WHERE type=? ORDER BY position ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, type.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfSongId: Int = getColumnIndexOrThrow(_stmt, "songId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _result: MutableList<PlaybackSong> = mutableListOf()
        // Rows come back sorted by ascending position. For example, stored positions 2, 0 and 1
        // return the songs in the order 0, 1, 2.
        while (_stmt.step()) {
          val _item: PlaybackSong
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPosition: Int
          // toInt keeps only the low 32 bits, so values stored from Int fields round-trip
          // unchanged.
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpSongId: Long
          _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
          val _tmpType: Int
          _tmpType = _stmt.getLong(_columnIndexOfType).toInt()
          _item = PlaybackSong(_tmpId,_tmpPosition,_tmpSongId,_tmpType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM PlaybackSong"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE, and it clears every type, not just one.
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
