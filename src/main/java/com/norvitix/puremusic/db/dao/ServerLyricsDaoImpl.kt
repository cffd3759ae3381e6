/*
 * Writes ServerLyrics rows and reads them back by id through the RoomDatabase it receives. The two
 * insert methods share one INSERT OR REPLACE adapter that binds id, sourceId, url and modifyTime.
 * The lookup and the delete prepare a statement per call, bind their single argument at index 1,
 * and close the statement in finally. Reads run read-only with no transaction; writes run writable
 * inside a transaction.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.ServerLyrics
import kotlin.reflect.KClass

/**
 * Implementation of ServerLyricsDao in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class ServerLyricsDaoImpl(database: RoomDatabase) : ServerLyricsDao {
  /**
   * The database every call runs on. It is assigned once in init.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfServerLyrics: EntityInsertAdapter<ServerLyrics>
  init {
    this.__db = database
    this.__insertAdapterOfServerLyrics = object : EntityInsertAdapter<ServerLyrics>() {
      // The column order here fixes the bind indexes below: 1 is id, 2 sourceId, 3 url and 4
      // modifyTime. REPLACE overwrites any row with a clashing key.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ServerLyrics` (`id`,`sourceId`,`url`,`modifyTime`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ServerLyrics) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.sourceId)
        statement.bindText(3, entity.url)
        // modifyTime is bound as an integer, so it is stored as a number.
        statement.bindLong(4, entity.modifyTime)
      }
    }
  }

  public override suspend fun insert(entity: ServerLyrics): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfServerLyrics.insert(_connection, entity)
  }

  /**
   * Every element goes through the adapter inside one transaction. If one element fails, the
   * transaction rolls back and none of the list is kept.
   */
  public override suspend fun insertAll(list: List<ServerLyrics>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfServerLyrics.insert(_connection, list)
  }

  /**
   * Looks the row up by id in a read-only session with no transaction, and returns null when no
   * row matches.
   */
  public override suspend fun getById(id: Long): ServerLyrics? {
    val _sql: String = "SELECT * FROM ServerLyrics WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfModifyTime: Int = getColumnIndexOrThrow(_stmt, "modifyTime")
        val _result: ServerLyrics?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpModifyTime: Long
          _tmpModifyTime = _stmt.getLong(_columnIndexOfModifyTime)
          _result = ServerLyrics(_tmpId,_tmpSourceId,_tmpUrl,_tmpModifyTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBySourceId(sourceId: Long): Unit {
    val _sql: String = "DELETE FROM ServerLyrics WHERE sourceId = ?"
    // Runs writable and inside a transaction, like the inserts. A sourceId that has no rows leaves
    // the table unchanged.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sourceId)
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
