/*
 * Implements BlackSongDao with each call run through performSuspending on the given database.
 * Inserts use an insert-or-replace adapter that is built once in init. Reads and deletes prepare a
 * statement on each call, bind their arguments, step through the rows and close the statement in
 * finally.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.BlackSongEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class BlackSongDaoImpl(
  __db: RoomDatabase,
) : BlackSongDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfBlackSongEntity: EntityInsertAdapter<BlackSongEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBlackSongEntity = object : EntityInsertAdapter<BlackSongEntity>() {
      // The column order here must match the bind indices below: id is 1 and time is 2.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `BlackSong` (`id`,`time`) VALUES (?,?)"

      public override fun bind(statement: SQLiteStatement, entity: BlackSongEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.time)
      }
    }
  }

  /**
   * The flags mark this work as a write (not read-only) that runs inside a transaction.
   */
  public override suspend fun insertBlackSong(entity: BlackSongEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBlackSongEntity.insert(_connection, entity)
  }

  public override suspend fun getAllBlackSongs(): List<BlackSongEntity> {
    val _sql: String = "SELECT * FROM BlackSong ORDER BY time DESC"
    // Runs read-only and outside a transaction. Column indices are found by name once, before the
    // row loop starts.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _result: MutableList<BlackSongEntity> = mutableListOf()
        // Each step yields one row, so an empty table returns an empty list.
        while (_stmt.step()) {
          val _item: BlackSongEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          _item = BlackSongEntity(_tmpId,_tmpTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBlackSong(id: Long) {
    val _sql: String = "DELETE FROM BlackSong WHERE id =?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // One step runs the delete. An id with no row deletes nothing and raises no error.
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
