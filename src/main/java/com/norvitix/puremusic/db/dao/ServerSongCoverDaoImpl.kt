/*
 * Stores and fetches ServerSongCover rows through the RoomDatabase it receives. Inserts share one
 * INSERT OR REPLACE adapter that binds the text id, the sourceId and the url. The lookup and the
 * two deletes each prepare a statement, bind one argument and close the statement in finally.
 * Reads run read-only with no transaction; writes run writable inside a transaction.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.ServerSongCover
import kotlin.reflect.KClass

/**
 * Implementation of ServerSongCoverDao in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class ServerSongCoverDaoImpl(database: RoomDatabase) : ServerSongCoverDao {
  /**
   * The database every call runs on. It is assigned once in init.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfServerSongCover: EntityInsertAdapter<ServerSongCover>
  init {
    this.__db = database
    this.__insertAdapterOfServerSongCover = object : EntityInsertAdapter<ServerSongCover>() {
      // Three columns. id is bound as text, which sets this table apart from its sibling tables
      // with Long ids. REPLACE swaps out any row with a clashing key.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ServerSongCover` (`id`,`sourceId`,`url`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ServerSongCover) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.sourceId)
        statement.bindText(3, entity.url)
      }
    }
  }

  public override suspend fun insert(entity: ServerSongCover): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfServerSongCover.insert(_connection, entity)
  }

  public override suspend fun insertAll(list: List<ServerSongCover>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfServerSongCover.insert(_connection, list)
  }

  /**
   * Binds the id as text and returns the first matching row mapped to ServerSongCover, or null
   * when no row matches.
   */
  public override suspend fun getById(id: String): ServerSongCover? {
    val _sql: String = "SELECT * FROM ServerSongCover WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _result: ServerSongCover?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          _result = ServerSongCover(_tmpId,_tmpSourceId,_tmpUrl)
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
   * Removes every cover saved for one source with a single statement inside a transaction. Rows of
   * other sources are untouched.
   */
  public override suspend fun deleteBySourceId(sourceId: Long): Unit {
    val _sql: String = "DELETE FROM ServerSongCover WHERE sourceId = ?"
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

  /**
   * Binds the id as text at index 1 and runs one DELETE inside a write transaction.
   */
  public override suspend fun deleteById(id: String): Unit {
    val _sql: String = "DELETE FROM ServerSongCover WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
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
