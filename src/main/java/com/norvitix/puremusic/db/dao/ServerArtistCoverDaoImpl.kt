/*
 * Keeps ServerArtistCover rows, each a text id with a sourceId and a url. An inline INSERT OR
 * REPLACE adapter writes them, getById reads one, and two deletes remove rows either by id or by
 * sourceId. All calls go through performSuspending: writes run inside a transaction and the read
 * runs read-only.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.ServerArtistCover
import kotlin.reflect.KClass

/**
 * Implementation of ServerArtistCoverDao in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class ServerArtistCoverDaoImpl(database: RoomDatabase) : ServerArtistCoverDao {
  private val __db: RoomDatabase

  /**
   * Binds id as text, then sourceId and url; REPLACE means saving a cover for an id already stored
   * overwrites its url and sourceId.
   */
  private val __insertAdapterOfServerArtistCover: EntityInsertAdapter<ServerArtistCover>
  init {
    this.__db = database
    this.__insertAdapterOfServerArtistCover = object : EntityInsertAdapter<ServerArtistCover>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ServerArtistCover` (`id`,`sourceId`,`url`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ServerArtistCover) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.sourceId)
        statement.bindText(3, entity.url)
      }
    }
  }

  public override suspend fun insert(entity: ServerArtistCover): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfServerArtistCover.insert(_connection, entity)
  }

  /**
   * All covers are written in one transaction; if the list repeats an id, the last element's
   * values are the ones kept.
   */
  public override suspend fun insertAll(list: List<ServerArtistCover>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfServerArtistCover.insert(_connection, list)
  }

  /**
   * The id is matched as text; returns null when no row has it.
   */
  public override suspend fun getById(id: String): ServerArtistCover? {
    val _sql: String = "SELECT * FROM ServerArtistCover WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _result: ServerArtistCover?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          _result = ServerArtistCover(_tmpId,_tmpSourceId,_tmpUrl)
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
   * Removes every row with this sourceId in one statement, so all covers of that source go at
   * once; no match deletes nothing.
   */
  public override suspend fun deleteBySourceId(sourceId: Long): Unit {
    val _sql: String = "DELETE FROM ServerArtistCover WHERE sourceId = ?"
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
   * Deletes at most the row with this text id.
   */
  public override suspend fun deleteById(id: String): Unit {
    val _sql: String = "DELETE FROM ServerArtistCover WHERE id = ?"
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
    /**
     * Empty because id, sourceId and url map to String and Long without converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
