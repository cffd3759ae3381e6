/*
 * Reads and writes the SongEntity table, which holds the rows that place songs in playlists. Each
 * method prepares its SQL on the connection that performSuspending lends it. It binds arguments by
 * position, steps the statement, and closes it in a finally block, so a failed bind or read never
 * leaves it open. Reads run read-only and outside a transaction. Inserts, deletes and the title
 * update run writable inside one. Queries look up column indexes by name once, then map each row
 * to a SongEntity.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.SongEntity
import kotlin.reflect.KClass

/**
 * Implementation of SongDao in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class SongDaoImpl(database: RoomDatabase) : SongDao {
  /**
   * The database every call goes through. The DAO holds no other state.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertSongs. It holds the insert SQL and the mapping from
   * each entity's fields to its placeholders.
   */
  private val __insertAdapterOfSongEntity: EntityInsertAdapter<SongEntity>
  init {
    this.__db = database
    this.__insertAdapterOfSongEntity = object : EntityInsertAdapter<SongEntity>() {
      // OR REPLACE means an insert whose key, or any other unique column, matches an existing row
      // replaces that row. nullif turns a key of 0 into NULL, so an entity built with key 0 is
      // inserted with a NULL key rather than 0.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `SongEntity` (`key`,`playlistId`,`songId`,`title`,`sourceId`) VALUES (nullif(?, 0),?,?,?,?)"

      // Placeholder numbers follow the column list of the query: key is 1, playlistId 2, songId 3,
      // title 4, sourceId 5. Reordering one side without the other puts values in the wrong
      // columns.
      protected override fun bind(statement: SQLiteStatement, entity: SongEntity) {
        statement.bindLong(1, entity.key)
        statement.bindLong(2, entity.playlistId)
        statement.bindLong(3, entity.songId)
        statement.bindText(4, entity.title)
        statement.bindLong(5, entity.sourceId)
      }
    }
  }

  /**
   * The whole list goes in one transaction, so a failure partway through leaves none of the batch
   * inserted. An empty list writes nothing.
   */
  public override suspend fun insertSongs(songs: List<SongEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSongEntity.insert(_connection, songs)
  }

  public override suspend fun getSongsByPlaylistId(playlistId: Long): List<SongEntity> {
    // Rows come back sorted by key, lowest first. A playlist with no rows gives an empty list, not
    // null.
    val _sql: String = "SELECT * FROM SongEntity WHERE playlistId = ? ORDER BY `key` ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, playlistId)
        // With SELECT *, column positions depend on the table layout, so each index is looked up
        // by name. A column missing from the table throws here, before any row is read.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfPlaylistId: Int = getColumnIndexOrThrow(_stmt, "playlistId")
        val _columnIndexOfSongId: Int = getColumnIndexOrThrow(_stmt, "songId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _result: MutableList<SongEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SongEntity
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfKey)
          val _tmpPlaylistId: Long
          _tmpPlaylistId = _stmt.getLong(_columnIndexOfPlaylistId)
          val _tmpSongId: Long
          _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          _item = SongEntity(_tmpKey,_tmpPlaylistId,_tmpSongId,_tmpTitle,_tmpSourceId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun searchSongs(playlistId: Long, query: String): List<SongEntity> {
    // The query goes to LIKE unchanged, so the caller supplies any wildcards. "%rain%" matches
    // titles containing rain, while "rain" matches only a title equal to it. SQLite's LIKE ignores
    // ASCII case.
    val _sql: String = "SELECT * FROM SongEntity WHERE playlistId = ? AND title LIKE ? ORDER BY `key` ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, playlistId)
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfPlaylistId: Int = getColumnIndexOrThrow(_stmt, "playlistId")
        val _columnIndexOfSongId: Int = getColumnIndexOrThrow(_stmt, "songId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _result: MutableList<SongEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SongEntity
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfKey)
          val _tmpPlaylistId: Long
          _tmpPlaylistId = _stmt.getLong(_columnIndexOfPlaylistId)
          val _tmpSongId: Long
          _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          _item = SongEntity(_tmpKey,_tmpPlaylistId,_tmpSongId,_tmpTitle,_tmpSourceId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSong(playlistId: Long, songId: Long): SongEntity? {
    // LIMIT 1 keeps a single match when a song appears in the playlist more than once. Without
    // ORDER BY, which copy comes back is not fixed.
    val _sql: String = "SELECT * FROM SongEntity WHERE playlistId = ? AND songId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, playlistId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, songId)
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfPlaylistId: Int = getColumnIndexOrThrow(_stmt, "playlistId")
        val _columnIndexOfSongId: Int = getColumnIndexOrThrow(_stmt, "songId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _result: SongEntity?
        if (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfKey)
          val _tmpPlaylistId: Long
          _tmpPlaylistId = _stmt.getLong(_columnIndexOfPlaylistId)
          val _tmpSongId: Long
          _tmpSongId = _stmt.getLong(_columnIndexOfSongId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          _result = SongEntity(_tmpKey,_tmpPlaylistId,_tmpSongId,_tmpTitle,_tmpSourceId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun countSongs(playlistId: Long): Int {
    // COUNT always yields one row, so step returns true and the 0 branch below is only a fallback.
    // The count is read as a Long and narrowed to Int.
    val _sql: String = "SELECT COUNT(`key`) FROM SongEntity WHERE playlistId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, playlistId)
        val _result: Int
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

  public override suspend fun containsSong(songId: Long, playlistId: Long): Int {
    // Gives the number of rows for the pair, not a flag: 0 means absent, and 2 means the song sits
    // in the playlist twice. The arguments come songId first, the reverse of getSong.
    val _sql: String = "SELECT COUNT(`key`) FROM SongEntity WHERE songId = ? AND playlistId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, songId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, playlistId)
        val _result: Int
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

  public override suspend fun deleteSongFromPlaylist(songId: Long, playlistId: Long): Unit {
    // Removes every row of the song in that playlist, duplicates included. Finding no matching row
    // is not an error.
    val _sql: String = "DELETE FROM SongEntity WHERE songId = ? AND playlistId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, songId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, playlistId)
        // A DELETE returns no rows, so one step runs it to the end. The value step returns is
        // ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByPlaylistId(playlistId: Long): Unit {
    val _sql: String = "DELETE FROM SongEntity WHERE playlistId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, playlistId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByKey(key: Long): Unit {
    val _sql: String = "DELETE FROM SongEntity WHERE `key` = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, key)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBySongId(songId: Long): Unit {
    // Matches songId alone, so the song leaves every playlist at once.
    val _sql: String = "DELETE FROM SongEntity WHERE songId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, songId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBySourceId(sourceId: Long): Unit {
    // Drops every playlist row that came from one source, across all playlists.
    val _sql: String = "DELETE FROM SongEntity WHERE sourceId = ?"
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

  public override suspend fun updateTitle(songId: Long, title: String): Unit {
    // Renames the song in every playlist row that holds it, since only songId is matched.
    val _sql: String = "UPDATE SongEntity SET title = ? WHERE songId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindLong(_argIndex, songId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every SongEntity column is a plain long or text that the statement binds
     * directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
