/*
 * Reads every legacy PlayCountEntity row as PlayCountEntityOld in one read-only call through
 * performSuspending. Columns are found by name, each step builds one object, and the statement is
 * closed in finally. There is no insert adapter, since the DAO only reads.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.PlayCountEntityOld
import kotlin.reflect.KClass

/**
 * Implementation of PlayCountDao in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class PlayCountDaoImpl(database: RoomDatabase) : PlayCountDao {
  private val __db: RoomDatabase
  init {
    this.__db = database
  }

  /**
   * Loads the whole table into memory at once; an empty table gives an empty list, and no ORDER BY
   * fixes the order.
   */
  public override suspend fun getAll(): List<PlayCountEntityOld> {
    val _sql: String = "SELECT * FROM PlayCountEntity"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A missing songId, timePlayed or playCount column throws here, before any row is read.
        val _columnIndexOfSongId: Int = getColumnIndexOrThrow(_stmt, "songId")
        val _columnIndexOfTimePlayed: Int = getColumnIndexOrThrow(_stmt, "timePlayed")
        val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
        val _result: MutableList<PlayCountEntityOld> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlayCountEntityOld
          val _tmpSongId: Long
          _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
          val _tmpTimePlayed: Long
          _tmpTimePlayed = _stmt.getLong(_columnIndexOfTimePlayed)
          val _tmpPlayCount: Long
          _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount)
          _item = PlayCountEntityOld(_tmpSongId,_tmpTimePlayed,_tmpPlayCount)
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
