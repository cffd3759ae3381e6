/*
 * Reads pages of album rows through Room and maps each row into a SubsonicAlbum2. getAlbums
 * prepares one statement, binds the page bounds, resolves every column index once, and then steps
 * through the rows, building one object per row. The statement is closed however the read ends. An
 * insert adapter holds the statement and binding order for writing the same nine columns with
 * INSERT OR REPLACE.
 */
package com.norvitix.puremusic.media.fast.subsonic.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.media.fast.subsonic.SubsonicAlbum2
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class AlbumDaoImpl(
  __db: RoomDatabase,
) : AlbumDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSubsonicAlbum2: EntityInsertAdapter<SubsonicAlbum2>

  init {
    this.__db = __db
    this.__insertAdapterOfSubsonicAlbum2 = object : EntityInsertAdapter<SubsonicAlbum2>() {
      // On a UNIQUE or PRIMARY KEY conflict, SQLite deletes the clashing row and inserts this one
      // instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `SubsonicAlbum` (`id`,`name`,`artist`,`songCount`,`duration`,`playCount`,`created`,`artistId`,`coverArt`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list above. Nullable text fields bind SQL
      // NULL when absent, and the three counts are widened to Long because SQLite binds integers
      // as 64-bit.
      protected override fun bind(statement: SQLiteStatement, entity: SubsonicAlbum2) {
        statement.bindText(1, entity.id)
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpName)
        }
        val _tmpArtist: String? = entity.artist
        if (_tmpArtist == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpArtist)
        }
        statement.bindLong(4, entity.songCount.toLong())
        statement.bindLong(5, entity.duration.toLong())
        statement.bindLong(6, entity.playCount.toLong())
        val _tmpCreated: String? = entity.created
        if (_tmpCreated == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCreated)
        }
        val _tmpArtistId: String? = entity.artistId
        if (_tmpArtistId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpArtistId)
        }
        val _tmpCoverArt: String? = entity.coverArt
        if (_tmpCoverArt == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCoverArt)
        }
      }
    }
  }

  /**
   * With offset 40 and size 20, the query returns rows 41 to 60. If only 45 rows exist it returns
   * 5, and an offset past the end gives an empty list. The query has no ORDER BY, so which rows
   * land in a page depends on SQLite's scan order.
   */
  public override suspend fun getAlbums(offset: Long, size: Int): List<SubsonicAlbum2> {
    val _sql: String = "SELECT * FROM SubsonicAlbum LIMIT ? OFFSET ?"
    // The flags run the block as a read-only use of a connection, outside any transaction.
    return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // LIMIT comes first in the SQL, so size binds to index 1 and offset to index 2, which is
        // the reverse of the parameter order.
        _stmt.bindLong(_argIndex, size.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset)
        // Indexes are looked up once by name before the loop, so a missing column throws here
        // instead of yielding misplaced data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfSongCount: Int = getColumnIndexOrThrow(_stmt, "songCount")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfArtistId: Int = getColumnIndexOrThrow(_stmt, "artistId")
        val _columnIndexOfCoverArt: Int = getColumnIndexOrThrow(_stmt, "coverArt")
        val _result: MutableList<SubsonicAlbum2> = mutableListOf()
        while (_stmt.step()) {
          val _item: SubsonicAlbum2
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpArtist: String?
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          }
          val _tmpSongCount: Int
          // Stored integers are read as Long and narrowed with toInt, which keeps only the low 32
          // bits of a larger value.
          _tmpSongCount = _stmt.getLong(_columnIndexOfSongCount).toInt()
          val _tmpDuration: Int
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration).toInt()
          val _tmpPlayCount: Int
          _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount).toInt()
          val _tmpCreated: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmpCreated = null
          } else {
            _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmpArtistId: String?
          if (_stmt.isNull(_columnIndexOfArtistId)) {
            _tmpArtistId = null
          } else {
            _tmpArtistId = _stmt.getText(_columnIndexOfArtistId)
          }
          val _tmpCoverArt: String?
          if (_stmt.isNull(_columnIndexOfCoverArt)) {
            _tmpCoverArt = null
          } else {
            _tmpCoverArt = _stmt.getText(_columnIndexOfCoverArt)
          }
          _item = SubsonicAlbum2(_tmpId,_tmpName,_tmpArtist,_tmpSongCount,_tmpDuration,_tmpPlayCount,_tmpCreated,_tmpArtistId,_tmpCoverArt)
          _result.add(_item)
        }
        _result
      } finally {
        // This runs whether the loop finishes or throws, so a failed read never leaves the
        // prepared statement open.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No column needs a type converter, since every column maps directly to text or an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
