/*
 * Implements the album-artist link queries on a RoomDatabase. One insert adapter is built at
 * construction and reused for every batch insert. Each query prepares its own statement, binds it,
 * steps it and closes it inside performSuspending. Reads run on a read-only connection without a
 * transaction. insertAll and deleteByAlbumId take a writer connection inside a transaction, so a
 * batch is written whole or not at all.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class AlbumArtistDaoImpl(database: RoomDatabase) : AlbumArtistDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAlbumArtistCrossRef: EntityInsertAdapter<AlbumArtistCrossRef>
  init {
    this.__db = database
    this.__insertAdapterOfAlbumArtistCrossRef = object : EntityInsertAdapter<AlbumArtistCrossRef>()
        {
      // REPLACE deletes any row that clashes on a unique key before it writes the new one. Links
      // of the same album that are absent from the new list stay in place.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `album_artist_cross_ref` (`albumId`,`artistId`,`sortOrder`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AlbumArtistCrossRef) {
        statement.bindLong(1, entity.albumId)
        statement.bindLong(2, entity.artistId)
        // sortOrder is an Int stored as a 64-bit integer, and getArtistIdsByAlbum sorts on it.
        statement.bindLong(3, entity.sortOrder.toLong())
      }
    }
  }

  public override suspend fun insertAll(refs: List<AlbumArtistCrossRef>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfAlbumArtistCrossRef.insert(_connection, refs)
  }

  public override suspend fun getAlbumIdsByArtist(artistId: Long, count: Int): List<Long> {
    // SQLite treats a negative LIMIT as no limit, so count = -1 returns every album id. There is
    // no ORDER BY, so SQLite decides which rows fill a smaller limit.
    val _sql: String = "SELECT albumId FROM album_artist_cross_ref WHERE artistId=? LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, artistId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, count.toLong())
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

  public override suspend fun countAlbumsByArtist(artistId: Long): Int {
    val _sql: String = "SELECT COUNT(albumId) FROM album_artist_cross_ref WHERE artistId=?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, artistId)
        val _result: Int
        // COUNT always returns one row, so an artist with no links yields 0 from the column
        // itself.
        if (_stmt.step()) {
          val _tmp: Int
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

  public override suspend fun getArtistIdsByAlbum(albumId: Long): List<Long> {
    val _sql: String = "SELECT artistId FROM album_artist_cross_ref WHERE albumId=? ORDER BY sortOrder ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, albumId)
        val _result: MutableList<Long> = mutableListOf()
        // Rows arrive in ascending sortOrder. For example, links (artist 9, sortOrder 1) and
        // (artist 4, sortOrder 0) give [4, 9].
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

  public override suspend fun getAllArtistIds(): List<Long> {
    // There is no DISTINCT, so an artist linked to three albums appears three times in the list.
    val _sql: String = "SELECT artistId FROM album_artist_cross_ref"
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

  public override suspend fun deleteByAlbumId(albumId: Long): Unit {
    val _sql: String = "DELETE FROM album_artist_cross_ref WHERE albumId=?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, albumId)
        // Stepping a DELETE once runs it. An album with no links deletes nothing and raises no
        // error.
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
