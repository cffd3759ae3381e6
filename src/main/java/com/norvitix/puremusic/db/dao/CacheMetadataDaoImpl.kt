/*
 * Implements CacheMetadataDao over the given database. Writes use an insert-or-replace adapter,
 * created once in init, that binds all fourteen fields of CacheMetadata by position. The lookup
 * prepares a SELECT on each call, binds the id and finds every column by name. It builds at most
 * one CacheMetadata from the first row and closes the statement whatever happens.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.CacheMetadata
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CacheMetadataDaoImpl(
  __db: RoomDatabase,
) : CacheMetadataDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCacheMetadata: EntityInsertAdapter<CacheMetadata>
  init {
    this.__db = __db
    this.__insertAdapterOfCacheMetadata = object : EntityInsertAdapter<CacheMetadata>() {
      // The fourteen placeholders follow this column list, so bind must use the same positions:
      // title is 2, sourceId is 13 and genre is 14. Adding a column means changing the list,
      // adding a placeholder and adding a bind call together.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `CacheMetadata` (`id`,`title`,`trackNumber`,`year`,`duration`,`dateModified`,`albumName`,`composer`,`dateAdded`,`discNumber`,`artist`,`albumArtist`,`sourceId`,`genre`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      public override fun bind(statement: SQLiteStatement, entity: CacheMetadata) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        // Int fields such as trackNumber, year and discNumber are widened to Long for SQLite and
        // narrowed back with toInt when read.
        statement.bindLong(3, entity.trackNumber.toLong())
        statement.bindLong(4, entity.year.toLong())
        statement.bindLong(5, entity.duration)
        statement.bindLong(6, entity.dateModified)
        statement.bindText(7, entity.albumName)
        statement.bindText(8, entity.composer)
        statement.bindLong(9, entity.dateAdded)
        statement.bindLong(10, entity.discNumber.toLong())
        statement.bindText(11, entity.artist)
        statement.bindText(12, entity.albumArtist)
        statement.bindLong(13, entity.sourceId)
        statement.bindText(14, entity.genre)
      }
    }
  }

  /**
   * Runs as a write inside a transaction. A row with an existing id is overwritten in full.
   */
  public override suspend fun insertCacheMetadata(metadata: CacheMetadata): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCacheMetadata.insert(_connection, metadata)
  }

  public override suspend fun getCacheMetadataById(id: Long): CacheMetadata? {
    val _sql: String = "SELECT * FROM CacheMetadata WHERE id = ?"
    // Runs read-only and outside a transaction. Argument index 1 is the single ? in the query.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Every column is found by name before stepping, so a missing column throws before any row
        // is read rather than partway through mapping.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfAlbumArtist: Int = getColumnIndexOrThrow(_stmt, "albumArtist")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfGenre: Int = getColumnIndexOrThrow(_stmt, "genre")
        val _result: CacheMetadata?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          // toInt keeps only the low 32 bits, so a stored value outside Int range comes back
          // changed. For example, 4294967297 becomes 1.
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumName: String
          _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
          val _tmpComposer: String
          _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpAlbumArtist: String
          _tmpAlbumArtist = _stmt.getText(_columnIndexOfAlbumArtist)
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpGenre: String
          _tmpGenre = _stmt.getText(_columnIndexOfGenre)
          _result = CacheMetadata(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpDateModified,_tmpAlbumName,_tmpComposer,_tmpDateAdded,_tmpDiscNumber,_tmpArtist,_tmpAlbumArtist,_tmpSourceId,_tmpGenre)
        } else {
          // A missing row yields null rather than an exception.
          _result = null
        }
        _result
      } finally {
        // finally closes the statement on success, when no row is found and when a lookup throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every field maps straight to a SQLite integer or text
     * column.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
