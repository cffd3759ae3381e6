/*
 * Writes ServerAudioFormat rows and reads them back by id through the RoomDatabase given to the
 * constructor. Both insert methods share one EntityInsertAdapter, whose INSERT OR REPLACE
 * statement binds the five columns in a fixed order; the read and the delete prepare their own
 * statement on each call. Every call goes through performSuspending. The read runs on a read-only
 * connection with no transaction, and writes run on a writable connection inside a transaction.
 * Each prepared statement is closed in a finally block, even when stepping throws.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.ServerAudioFormat
import kotlin.reflect.KClass

/**
 * Implementation of ServerAudioFormatDao in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class ServerAudioFormatDaoImpl(database: RoomDatabase) : ServerAudioFormatDao {
  /**
   * The database that every call runs against. It is set once in init and never changed.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insert and insertAll, so the INSERT text stays the same for
   * the life of this object.
   */
  private val __insertAdapterOfServerAudioFormat: EntityInsertAdapter<ServerAudioFormat>
  init {
    this.__db = database
    this.__insertAdapterOfServerAudioFormat = object : EntityInsertAdapter<ServerAudioFormat>() {
      // OR REPLACE means that when a new row clashes with an existing key, SQLite deletes the old
      // row and stores the new one. A refetch therefore overwrites the old row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ServerAudioFormat` (`id`,`sourceId`,`bitRate`,`sampleRate`,`mimeType`) VALUES (?,?,?,?,?)"

      // Placeholder indexes start at 1 and must follow the column list above: id, sourceId,
      // bitRate, sampleRate, mimeType.
      protected override fun bind(statement: SQLiteStatement, entity: ServerAudioFormat) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.sourceId)
        // bitRate and sampleRate are bound as text, so they are stored as strings, not numbers.
        statement.bindText(3, entity.bitRate)
        statement.bindText(4, entity.sampleRate)
        statement.bindText(5, entity.mimeType)
      }
    }
  }

  /**
   * The flags false and true open a writable connection and wrap the single insert in a
   * transaction.
   */
  public override suspend fun insert(entity: ServerAudioFormat): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfServerAudioFormat.insert(_connection, entity)
  }

  public override suspend fun insertAll(list: List<ServerAudioFormat>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfServerAudioFormat.insert(_connection, list)
  }

  /**
   * Returns the row whose id equals the argument, or null. Columns are found by name, so the order
   * of columns in the table does not affect the mapping.
   */
  public override suspend fun getById(id: Long): ServerAudioFormat? {
    val _sql: String = "SELECT * FROM ServerAudioFormat WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfBitRate: Int = getColumnIndexOrThrow(_stmt, "bitRate")
        val _columnIndexOfSampleRate: Int = getColumnIndexOrThrow(_stmt, "sampleRate")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _result: ServerAudioFormat?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpBitRate: String
          _tmpBitRate = _stmt.getText(_columnIndexOfBitRate)
          val _tmpSampleRate: String
          _tmpSampleRate = _stmt.getText(_columnIndexOfSampleRate)
          val _tmpMimeType: String
          _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          _result = ServerAudioFormat(_tmpId,_tmpSourceId,_tmpBitRate,_tmpSampleRate,_tmpMimeType)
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
    val _sql: String = "DELETE FROM ServerAudioFormat WHERE sourceId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sourceId)
        // A DELETE returns no rows, so one step() runs it to completion. When no row has this
        // sourceId, nothing changes.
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
