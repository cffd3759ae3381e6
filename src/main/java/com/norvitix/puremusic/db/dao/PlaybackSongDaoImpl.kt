/*
 * Reads every legacy PlaybackSong row as PlaybackSongOld in one read-only call through
 * performSuspending. It looks up the four columns by name, maps each stepped row and closes the
 * statement in finally. It holds no insert adapter, since the DAO only reads.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.PlaybackSongOld
import kotlin.reflect.KClass

/**
 * Implementation of PlaybackSongDao in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class PlaybackSongDaoImpl(database: RoomDatabase) : PlaybackSongDao {
  private val __db: RoomDatabase
  init {
    this.__db = database
  }

  /**
   * Rows come back in whatever order SQLite scans, not sorted by position, so a caller that needs
   * queue order must sort them.
   */
  public override suspend fun getAll(): List<PlaybackSongOld> {
    val _sql: String = "SELECT * FROM PlaybackSong"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfSongId: Int = getColumnIndexOrThrow(_stmt, "songId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _result: MutableList<PlaybackSongOld> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaybackSongOld
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPosition: Int
          // position and type are read as Long and narrowed to Int for PlaybackSongOld.
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpSongId: Long
          _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
          val _tmpType: Int
          _tmpType = _stmt.getLong(_columnIndexOfType).toInt()
          _item = PlaybackSongOld(_tmpId,_tmpPosition,_tmpSongId,_tmpType)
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
