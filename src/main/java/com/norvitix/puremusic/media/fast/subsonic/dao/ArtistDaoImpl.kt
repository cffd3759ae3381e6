/*
 * Reads pages of artist rows through Room into SubsonicArtist2 objects. It binds the page bounds,
 * resolves five column indexes once, and closes the statement however the read ends. An insert
 * adapter describes how the same five columns are written with INSERT OR REPLACE.
 */
package com.norvitix.puremusic.media.fast.subsonic.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.media.fast.subsonic.SubsonicArtist2
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class ArtistDaoImpl(
  __db: RoomDatabase,
) : ArtistDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSubsonicArtist2: EntityInsertAdapter<SubsonicArtist2>

  init {
    this.__db = __db
    this.__insertAdapterOfSubsonicArtist2 = object : EntityInsertAdapter<SubsonicArtist2>() {
      // An existing row with a conflicting key is deleted and replaced, so the insert does not
      // fail.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `SubsonicArtist` (`id`,`name`,`coverArt`,`albumCount`,`artistImageUrl`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SubsonicArtist2) {
        statement.bindText(1, entity.id)
        // Both id and name are bound as text with no null check, unlike the optional coverArt and
        // artistImageUrl.
        statement.bindText(2, entity.name)
        val _tmpCoverArt: String? = entity.coverArt
        if (_tmpCoverArt == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCoverArt)
        }
        statement.bindLong(4, entity.albumCount.toLong())
        val _tmpArtistImageUrl: String? = entity.artistImageUrl
        if (_tmpArtistImageUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpArtistImageUrl)
        }
      }
    }
  }

  /**
   * Offset 0 and size 50 give the first 50 rows, or fewer when the table is shorter. An offset at
   * or beyond the row count gives an empty list.
   */
  public override suspend fun getArtists(offset: Long, size: Int): List<SubsonicArtist2> {
    val _sql: String = "SELECT * FROM SubsonicArtist LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // size fills the LIMIT placeholder at index 1, and offset fills the OFFSET placeholder at
        // index 2.
        _stmt.bindLong(_argIndex, size.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCoverArt: Int = getColumnIndexOrThrow(_stmt, "coverArt")
        val _columnIndexOfAlbumCount: Int = getColumnIndexOrThrow(_stmt, "albumCount")
        val _columnIndexOfArtistImageUrl: Int = getColumnIndexOrThrow(_stmt, "artistImageUrl")
        val _result: MutableList<SubsonicArtist2> = mutableListOf()
        while (_stmt.step()) {
          val _item: SubsonicArtist2
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          // name is read without an isNull check, matching its non-null constructor parameter.
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCoverArt: String?
          if (_stmt.isNull(_columnIndexOfCoverArt)) {
            _tmpCoverArt = null
          } else {
            _tmpCoverArt = _stmt.getText(_columnIndexOfCoverArt)
          }
          val _tmpAlbumCount: Int
          // albumCount is narrowed from Long to Int, which drops any bits above the low 32.
          _tmpAlbumCount = _stmt.getLong(_columnIndexOfAlbumCount).toInt()
          val _tmpArtistImageUrl: String?
          if (_stmt.isNull(_columnIndexOfArtistImageUrl)) {
            _tmpArtistImageUrl = null
          } else {
            _tmpArtistImageUrl = _stmt.getText(_columnIndexOfArtistImageUrl)
          }
          _item = SubsonicArtist2(_tmpId,_tmpName,_tmpCoverArt,_tmpAlbumCount,_tmpArtistImageUrl)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or step throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because no column here needs a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
