/*
 * Reads pages of song rows through Room and turns each row into a SubsonicSong2 with eighteen
 * fields. getSongs binds LIMIT and OFFSET and resolves all column indexes by name before stepping.
 * It then reads each row field by field, passes the values positionally to the constructor, and
 * closes the statement in a finally block. This class defines only this read and no insert path.
 */
package com.norvitix.puremusic.media.fast.subsonic.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.media.fast.subsonic.SubsonicSong2
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class SongDaoImpl(
  __db: RoomDatabase,
) : SongDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Offset 100 and size 25 yield rows 101 to 125 in SQLite's unspecified order, and a size of 0
   * yields an empty list.
   */
  public override suspend fun getSongs(offset: Long, size: Int): List<SubsonicSong2> {
    val _sql: String = "SELECT * FROM SubsonicSong LIMIT ? OFFSET ?"
    // Runs as a read-only use of a connection, outside a transaction.
    return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Index 1 is LIMIT, so size is bound before offset even though the parameters are declared
        // in the other order.
        _stmt.bindLong(_argIndex, size.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset)
        // All eighteen indexes are fetched up front so the loop reads by position, and an absent
        // column name throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfParent: Int = getColumnIndexOrThrow(_stmt, "parent")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfTrack: Int = getColumnIndexOrThrow(_stmt, "track")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfSuffix: Int = getColumnIndexOrThrow(_stmt, "suffix")
        val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
        val _columnIndexOfSamplingRate: Int = getColumnIndexOrThrow(_stmt, "samplingRate")
        val _columnIndexOfIsDir: Int = getColumnIndexOrThrow(_stmt, "isDir")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfArtistId: Int = getColumnIndexOrThrow(_stmt, "artistId")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfBitRate: Int = getColumnIndexOrThrow(_stmt, "bitRate")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _result: MutableList<SubsonicSong2> = mutableListOf()
        while (_stmt.step()) {
          val _item: SubsonicSong2
          val _tmpId: String
          // id and title are read with no isNull check, matching their non-null constructor
          // parameters.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpParent: String?
          if (_stmt.isNull(_columnIndexOfParent)) {
            _tmpParent = null
          } else {
            _tmpParent = _stmt.getText(_columnIndexOfParent)
          }
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpArtist: String?
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          }
          val _tmpAlbum: String?
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
          }
          val _tmpDuration: Long
          // duration and size keep the full 64-bit value, while track, samplingRate, bitRate and
          // discNumber are narrowed with toInt.
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpTrack: Int
          _tmpTrack = _stmt.getLong(_columnIndexOfTrack).toInt()
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpSuffix: String?
          if (_stmt.isNull(_columnIndexOfSuffix)) {
            _tmpSuffix = null
          } else {
            _tmpSuffix = _stmt.getText(_columnIndexOfSuffix)
          }
          val _tmpContentType: String?
          if (_stmt.isNull(_columnIndexOfContentType)) {
            _tmpContentType = null
          } else {
            _tmpContentType = _stmt.getText(_columnIndexOfContentType)
          }
          val _tmpSamplingRate: Int
          _tmpSamplingRate = _stmt.getLong(_columnIndexOfSamplingRate).toInt()
          val _tmp_isDir: Int
          _tmp_isDir = _stmt.getLong(_columnIndexOfIsDir).toInt()
          val _tmpIsDir: Boolean
          // isDir is stored as an integer: 0 becomes false, and any other value, such as 1 or -1,
          // becomes true.
          _tmpIsDir = _tmp_isDir != 0
          val _tmpPath: String?
          if (_stmt.isNull(_columnIndexOfPath)) {
            _tmpPath = null
          } else {
            _tmpPath = _stmt.getText(_columnIndexOfPath)
          }
          val _tmpAlbumId: String?
          if (_stmt.isNull(_columnIndexOfAlbumId)) {
            _tmpAlbumId = null
          } else {
            _tmpAlbumId = _stmt.getText(_columnIndexOfAlbumId)
          }
          val _tmpArtistId: String?
          if (_stmt.isNull(_columnIndexOfArtistId)) {
            _tmpArtistId = null
          } else {
            _tmpArtistId = _stmt.getText(_columnIndexOfArtistId)
          }
          val _tmpCreated: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmpCreated = null
          } else {
            _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmpBitRate: Int
          _tmpBitRate = _stmt.getLong(_columnIndexOfBitRate).toInt()
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          // Arguments are positional, so their order must match the SubsonicSong2 constructor.
          // Swapping two arguments of the same type would compile and silently mix up fields.
          _item = SubsonicSong2(_tmpId,_tmpParent,_tmpTitle,_tmpArtist,_tmpAlbum,_tmpDuration,_tmpTrack,_tmpSize,_tmpSuffix,_tmpContentType,_tmpSamplingRate,_tmpIsDir,_tmpPath,_tmpAlbumId,_tmpArtistId,_tmpCreated,_tmpBitRate,_tmpDiscNumber)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the statement whether the read completes or throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to text or an integer, with isDir
     * converted by a plain non-zero test.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
