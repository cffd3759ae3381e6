/*
 * Stores and reads per-song play statistics in the PlayCountEntity table through Room. Both insert
 * overloads share one INSERT OR REPLACE adapter and run on a writer connection inside a
 * transaction, so a list is written all or nothing. The lookups each prepare their own statement
 * on a read-only connection and map columns by name into PlayCountEntity. They close the statement
 * in finally, whether or not the read fails.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.PlayCountEntity
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class PlayCountDaoImpl2(database: RoomDatabase) : PlayCountDao2 {
  private val __db: RoomDatabase

  private val __insertAdapterOfPlayCountEntity: EntityInsertAdapter<PlayCountEntity>

  private val __updateAdapterOfPlayCountEntity: EntityDeleteOrUpdateAdapter<PlayCountEntity>
  init {
    this.__db = database
    this.__insertAdapterOfPlayCountEntity = object : EntityInsertAdapter<PlayCountEntity>() {
      // REPLACE overwrites the whole row rather than adding to it. If a song holds playCount 5 and
      // an entity with playCount 6 is inserted, the row then holds 6, so counting up means writing
      // the value that has already been incremented.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `PlayCountEntity` (`songId`,`timePlayed`,`playCount`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlayCountEntity) {
        statement.bindLong(1, entity.songId)
        statement.bindLong(2, entity.timePlayed)
        statement.bindLong(3, entity.playCount)
      }
    }
    // Built but not used by any method of this class
    this.__updateAdapterOfPlayCountEntity = object : EntityDeleteOrUpdateAdapter<PlayCountEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `PlayCountEntity` SET `songId` = ?,`timePlayed` = ?,`playCount` = ? WHERE `songId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PlayCountEntity) {
        statement.bindLong(1, entity.songId)
        statement.bindLong(2, entity.timePlayed)
        statement.bindLong(3, entity.playCount)
        statement.bindLong(4, entity.songId)
      }
    }
  }

  public override suspend fun insert(entity: PlayCountEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfPlayCountEntity.insert(_connection, entity)
  }

  public override suspend fun insert(entities: List<PlayCountEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfPlayCountEntity.insert(_connection, entities)
  }

  public override suspend fun getBySongId(songId: Long): PlayCountEntity? {
    val _sql: String = "SELECT * FROM PlayCountEntity WHERE songId=?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, songId)
        // Columns are resolved by name, so the order in which SELECT * yields them does not
        // matter. A missing column throws before any row is read.
        val _columnIndexOfSongId: Int = getColumnIndexOrThrow(_stmt, "songId")
        val _columnIndexOfTimePlayed: Int = getColumnIndexOrThrow(_stmt, "timePlayed")
        val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
        val _result: PlayCountEntity?
        if (_stmt.step()) {
          val _tmpSongId: Long
          _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
          val _tmpTimePlayed: Long
          _tmpTimePlayed = _stmt.getLong(_columnIndexOfTimePlayed)
          val _tmpPlayCount: Long
          _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount)
          _result = PlayCountEntity(_tmpSongId,_tmpTimePlayed,_tmpPlayCount)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTop(count: Int): List<PlayCountEntity> {
    // Rows come back with the highest playCount first, and rows with equal counts come in no set
    // order. A negative count means no limit in SQLite. Example: counts 12, 3 and 7 with count = 2
    // give the songs with 12 and 7.
    val _sql: String = "SELECT * FROM PlayCountEntity ORDER BY playCount DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, count.toLong())
        val _columnIndexOfSongId: Int = getColumnIndexOrThrow(_stmt, "songId")
        val _columnIndexOfTimePlayed: Int = getColumnIndexOrThrow(_stmt, "timePlayed")
        val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
        val _result: MutableList<PlayCountEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlayCountEntity
          val _tmpSongId: Long
          _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
          val _tmpTimePlayed: Long
          _tmpTimePlayed = _stmt.getLong(_columnIndexOfTimePlayed)
          val _tmpPlayCount: Long
          _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount)
          _item = PlayCountEntity(_tmpSongId,_tmpTimePlayed,_tmpPlayCount)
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
     * No type converters are needed because every column maps to Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
