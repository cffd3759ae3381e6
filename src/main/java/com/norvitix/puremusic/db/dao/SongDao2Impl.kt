/*
 * Reads and writes the Song table: paged listings in several sort orders, album and folder views,
 * LIKE searches, counts, random picks, per-folder summaries, deletions and a duration update. Each
 * query takes the same path. It fixes its SQL text, enters performSuspending (read-only with no
 * transaction for SELECTs, writable inside a transaction for changes), prepares a statement and
 * binds arguments by 1-based index. It then maps each row to Song through column indexes found by
 * name, and closes the statement in finally. The library-wide listings and the album queries skip
 * ids found in BlackSong; the folder, path, id and count queries do not.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.norvitix.puremusic.db.model.Song
import kotlin.reflect.KClass

/**
 * Implementation of SongDao2 in the form Room generates (each call runs its SQL through performSuspending).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
internal class SongDao2Impl(database: RoomDatabase) : SongDao2 {
  /**
   * The database every call runs on. It is assigned once in init and never changed.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertSongs and insertSong. Its INSERT text and column bindings come from
   * SongReplaceAdapter.
   */
  private val __insertAdapterOfSong: EntityInsertAdapter<Song>

  /**
   * Used by updateSong. SongUpdateAdapter supplies the UPDATE statement and the way a Song's
   * fields are bound to it.
   */
  private val __updateAdapterOfSong: EntityDeleteOrUpdateAdapter<Song>
  /**
   * Both adapters are created once per DAO instance and reused by every call.
   */
  init {
    this.__db = database
    this.__insertAdapterOfSong = SongReplaceAdapter()
    this.__updateAdapterOfSong = SongUpdateAdapter()
  }

  /**
   * Writes the whole list in one writable transaction through the shared adapter, binding and
   * running each element in turn. If any element fails, the transaction rolls back and none of the
   * list is kept. An empty list writes nothing.
   */
  public override suspend fun insertSongs(songs: List<Song>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSong.insert(_connection, songs)
  }

  /**
   * The single-row form of insertSongs, still wrapped in its own write transaction.
   */
  public override suspend fun insertSong(song: Song): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSong.insert(_connection, song)
  }

  /**
   * Applies the update adapter to one Song inside a write transaction. The row it touches is
   * chosen by that adapter's WHERE clause, and when no row matches, nothing changes.
   */
  public override suspend fun updateSong(song: Song): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSong.handle(_connection, song)
  }

  /**
   * Runs the body of insertSongsInChunks inside one transaction through
   * performInTransactionSuspending. Every write that body makes for the given start and end
   * commits together, or rolls back together if it throws.
   */
  public override suspend fun insertSongsInChunks(songs: List<Song>, start: Int, end: Int): Unit = performInTransactionSuspending(__db) {
    // super calls the default body declared on SongDao2 itself, so the chunking logic lives there
    // and this override only adds the transaction.
    super.insertSongsInChunks(songs, start, end)
  }

  /**
   * Returns one page of the library sorted by titleLetter, then by title within the same letter,
   * leaving out songs listed in BlackSong. count is the page size and offset the number of rows
   * skipped: count 50 with offset 100 gives rows 101 to 150 of that order. Rows that are equal on
   * both keys have no fixed order among themselves.
   */
  public override suspend fun getSongsSortedByTitle(count: Int, offset: Int): List<Song> {
    // NOT EXISTS keeps a Song row only when BlackSong has no row with the same id. The filter runs
    // before LIMIT and OFFSET, so blacklisted songs neither appear in a page nor take up room in
    // it.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY titleLetter, title LIMIT ? OFFSET ?"
    // The arguments true and false put the block on a read-only connection with no transaction,
    // which is all a single SELECT needs.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are numbered from 1 in the order they appear in the SQL: 1 is LIMIT and 2
        // is OFFSET. Swapping the two values would still run, but it would return the wrong page.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, count.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        // Each column index is found by name once, before the loop. getColumnIndexOrThrow throws
        // when the result lacks that column, so a renamed column fails on the first call instead
        // of filling the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        // Starts empty. A page past the end of the table returns this empty list, never null.
        val _result: MutableList<Song> = mutableListOf()
        // step() advances one row and returns false after the last, so the loop reads every row of
        // the page exactly once.
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          // trackNumber, year, sourceType and discNumber are stored as integers, read as Long and
          // narrowed to Int with toInt().
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          // composer is the only column checked for SQL NULL, which becomes Kotlin null; any other
          // value is read as text. The other text columns go straight into non-null Song fields.
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          // The arguments are positional, so their order must match Song's constructor: id, title,
          // trackNumber, year, duration, url, path, dateModified, albumId, composer, dateAdded,
          // sourceType, sourceId, size, titleLetter, discNumber, extendId, parentPath.
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a read throws, before
        // performSuspending returns or rethrows.
        _stmt.close()
      }
    }
  }

  /**
   * One page of non-blacklisted songs ordered by year, lowest first. Songs that share a year have
   * no defined order among themselves, so their relative places can differ between calls. Example:
   * count 30 with offset 0 gives the 30 songs with the smallest year values.
   */
  public override suspend fun getSongsSortedByYear(count: Int, offset: Int): List<Song> {
    // Same BlackSong filter as the other library-wide listings; only the ORDER BY column is
    // different.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY year LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding order: 1 is the page size and 2 the number of rows skipped.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, count.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        // Looking columns up by name keeps the mapping correct whatever the physical column order
        // of Song.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          // year is read as a Long and narrowed to Int before it reaches Song.
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          // A NULL composer maps to null. Every other field is read without a NULL check.
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          // Each row becomes one Song, built with the same argument order as every other listing
          // in this class.
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One page of non-blacklisted songs, most recently added first, ordered by dateAdded descending.
   * Example: count 20 with offset 0 returns the 20 largest dateAdded values, and offset 20
   * continues with the next 20.
   */
  public override suspend fun getSongsSortedByDateAddedDesc(count: Int, offset: Int): List<Song> {
    // DESC puts the largest dateAdded first. BlackSong ids are removed before paging, so each page
    // holds up to count visible songs.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY dateAdded DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholder 1 takes count and placeholder 2 takes offset, both widened from Int to Long.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, count.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          // dateAdded, like dateModified, duration and size, is read as a Long without narrowing.
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Works like the date-added listing but sorts on dateModified descending, so the most recently
   * changed songs come first.
   */
  public override suspend fun getSongsSortedByDateModifiedDesc(count: Int, offset: Int): List<Song> {
    // Blacklisted ids are filtered out before LIMIT and OFFSET apply, so offsets count visible
    // songs only.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY dateModified DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // count fills LIMIT and offset fills OFFSET, in that order.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, count.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          // The dateModified that drives this sort is copied into Song unchanged.
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the Song with this id, or null when none exists. Unlike the listings, it applies no
   * BlackSong filter, so a blacklisted song is still found here.
   */
  public override suspend fun getSongById(id: Long): Song? {
    // Only the first result row is read, even if several rows were to match.
    val _sql: String = "SELECT * FROM Song WHERE id =?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        // _result gets either one mapped row or null in the branches below, never both.
        val _result: Song?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          // The mapping matches the listings, so a Song looked up by id is built field for field
          // like one read from a page.
          _result = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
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
   * Empties the Song table inside one write transaction. The statement names no other table.
   */
  public override suspend fun deleteAllSongs(): Unit {
    val _sql: String = "DELETE FROM Song"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE returns no rows, so a single step() runs it fully.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every song that came from the given source; the parameter id holds a sourceId, not a
   * song id. When no row matches, nothing changes.
   */
  public override suspend fun deleteSongsBySourceId(id: Long): Unit {
    val _sql: String = "DELETE FROM Song WHERE sourceId =?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the Song whose id matches. A missing id leaves the table unchanged.
   */
  public override suspend fun deleteSongById(id: Long): Unit {
    val _sql: String = "DELETE FROM Song WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes, in one statement, the songs of one source that sit directly in parentPath or whose
   * parentPath matches the LIKE pattern parentPathPrefix. The caller builds the pattern. With
   * parentPath /a/b and prefix /a/b/%, songs in /a/b and in every folder below it are deleted.
   * Songs in /a/bc stay, because /a/bc neither equals /a/b nor starts with /a/b/.
   */
  public override suspend fun deleteSongsByParentPath(sourceId: Long, parentPath: String, parentPathPrefix: String): Unit {
    // The parentheses matter: AND binds tighter than OR, so without them the LIKE branch would
    // match songs of every source.
    val _sql: String = "DELETE FROM Song WHERE sourceId = ? AND (parentPath = ? OR parentPath LIKE ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The bind order follows the placeholders: sourceId first, then the exact folder, then the
        // pattern.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sourceId)
        _argIndex = 2
        _stmt.bindText(_argIndex, parentPath)
        _argIndex = 3
        // In LIKE, % matches any run of characters and _ matches any single character, so an
        // underscore in the prefix also acts as a wildcard.
        _stmt.bindText(_argIndex, parentPathPrefix)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One page of an album's non-blacklisted songs in disc-and-track order: by discNumber, then
   * trackNumber. Example: disc 1 track 9 comes before disc 2 track 1. size is the page length and
   * offset the number of rows skipped.
   */
  public override suspend fun getAlbumSongs(albumId: Long, size: Int, offset: Int): List<Song> {
    // The albumId test is joined to the BlackSong filter with AND, so blacklisted tracks are
    // skipped and do not count toward the page size.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) AND albumId=? ORDER BY discNumber, trackNumber LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Three placeholders: albumId, then LIMIT size, then OFFSET offset.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, albumId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, size.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          // discNumber, the primary sort key here, is read as a Long and narrowed to Int, like
          // trackNumber.
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An album's non-blacklisted songs ordered by title, with trackNumber breaking ties between
   * equal titles. maxValue is the LIMIT and offset the number of rows skipped: maxValue 10 with
   * offset 10 gives the 11th to 20th titles.
   */
  public override suspend fun getAlbumSongsSortedByTitle(albumId: Long, maxValue: Int, offset: Int): List<Song> {
    // Sorts on the title column directly. getSongsSortedByTitle sorts on titleLetter first.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) AND albumId=? ORDER BY title, trackNumber LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, albumId)
        _argIndex = 2
        // maxValue fills the LIMIT placeholder.
        _stmt.bindLong(_argIndex, maxValue.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one non-blacklisted song of the album whose sourceType equals type, or null when none
   * exists. The SQL has no ORDER BY, so SQLite decides which matching song comes back.
   */
  public override suspend fun getFirstAlbumSongOfType(id: Long, type: Int): Song? {
    // LIMIT 1 stops after the first match, so at most one row is read.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) AND albumId=? AND sourceType=? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _argIndex = 2
        // type is widened from Int to Long for binding, because sourceType is stored as an
        // integer.
        _stmt.bindLong(_argIndex, type.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        // Only the first row, if there is one, is mapped.
        val _result: Song?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _result = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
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
   * Returns every non-blacklisted song whose title matches the LIKE pattern title, with no limit
   * and no ORDER BY. The caller supplies the wildcards: %rain% matches titles containing rain
   * anywhere, while rain alone matches only that exact title, ignoring ASCII case.
   */
  public override suspend fun searchSongsByTitle(title: String): List<Song> {
    // The pattern is compared with the title column, not titleLetter or path.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) AND title LIKE ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The pattern is bound as text at placeholder 1, and any % or _ in it acts as a wildcard.
        _stmt.bindText(_argIndex, title)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        // With no LIMIT, the list holds every match, however many there are.
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the songs whose ids appear in the list, using an IN clause with one placeholder per
   * id. BlackSong is not consulted, and rows come back in the order SQLite scans them, not the
   * order of ids. An id listed twice still yields one row, and ids with no song are simply absent
   * from the result.
   */
  public override suspend fun getSongsByIds(ids: List<Long>): List<Song> {
    // The SQL is built on each call, because the number of placeholders depends on ids.size.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM Song WHERE id IN (")
    val _inputSizeIds: Int = ids.size
    // appendPlaceholders writes ids.size question marks separated by commas: three ids give IN
    // (?,?,?), and an empty list gives IN (), which SQLite accepts and which matches no row.
    appendPlaceholders(_stringBuilder, _inputSizeIds)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The SQL string is complete before the database block starts; only binding and reading happen
    // on the connection.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds each id to the next placeholder in list order, starting at 1, so the k-th id fills
        // the k-th question mark.
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        // The result size equals the number of distinct ids that exist in Song, which can be less
        // than ids.size.
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every Song row with this albumId, with no BlackSong filter, so the total can exceed the
   * number of songs getAlbumSongs returns for the same album.
   */
  public override suspend fun countAlbumSongs(albumId: Long): Int {
    val _sql: String = "SELECT COUNT(id) FROM Song WHERE albumId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, albumId)
        val _result: Int
        // An aggregate without GROUP BY always yields one row, so this branch always runs; the 0
        // in the else branch is only a fallback.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the only column, COUNT(id). The Long it returns is narrowed to Int.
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

  /**
   * Counts the Song rows of one source. A source with no songs gives 0, because COUNT over no rows
   * is 0.
   */
  public override suspend fun countSourceSongs(sourceId: Long): Int {
    val _sql: String = "SELECT COUNT(id) FROM Song WHERE sourceId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sourceId)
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

  /**
   * Counts every row of Song, blacklisted or not. An empty table gives 0.
   */
  public override suspend fun countAllSongs(): Int {
    val _sql: String = "SELECT COUNT(id) FROM Song"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  /**
   * Lists the songs of one source whose parentPath equals path exactly, with no order, paging or
   * BlackSong filter. foldId is bound to the sourceId column. Subfolders are left out because the
   * test is equality, not a prefix match.
   */
  public override suspend fun getFolderSongs(foldId: Long, path: String): List<Song> {
    // Equality on parentPath means /music and /music/ are different values, so path must be
    // written the way parentPath is stored.
    val _sql: String = "SELECT * FROM Song WHERE sourceId = ? AND parentPath = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // foldId fills the sourceId placeholder, and path fills parentPath at index 2.
        _stmt.bindLong(_argIndex, foldId)
        _argIndex = 2
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        // Rows arrive in the order SQLite scans them, since the query sorts nothing.
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the songs whose parentPath equals path across every source, with no order and no
   * BlackSong filter. It is getFolderSongs without the sourceId test, so two sources with the same
   * folder path both contribute.
   */
  public override suspend fun getSongsByParentPath(path: String): List<Song> {
    val _sql: String = "SELECT * FROM Song WHERE parentPath = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // path is the only argument and fills placeholder 1.
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Songs of one source in exactly one folder, newest dateAdded first. There is no paging, so the
   * whole folder comes back at once.
   */
  public override suspend fun getFolderSongsByDateAddedDesc(foldId: Long, path: String): List<Song> {
    // sourceId and parentPath narrow the rows before the sort is applied.
    val _sql: String = "SELECT * FROM Song WHERE sourceId = ? AND parentPath = ? ORDER BY dateAdded DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // foldId at index 1 and path at index 2, the same order as in the WHERE clause.
        _stmt.bindLong(_argIndex, foldId)
        _argIndex = 2
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All songs in the folder path, from every source, newest dateAdded first and unpaged.
   */
  public override suspend fun getSongsByParentPathByDateAddedDesc(path: String): List<Song> {
    // Without a sourceId test, equal folder paths from different sources are merged into one
    // sorted list.
    val _sql: String = "SELECT * FROM Song WHERE parentPath = ? ORDER BY dateAdded DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A page of one source's folder sorted by dateModified, most recent first. Four placeholders
   * bind sourceId, parentPath, LIMIT and OFFSET in that order: size 25 with offset 50 returns the
   * 51st to 75th songs.
   */
  public override suspend fun getFolderSongsByDateModifiedDescPage(foldId: Long, path: String, size: Int, offset: Int): List<Song> {
    val _sql: String = "SELECT * FROM Song WHERE sourceId = ? AND parentPath = ? ORDER BY dateModified DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The two filter values come first, then the page bounds, matching their order in the SQL.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, foldId)
        _argIndex = 2
        _stmt.bindText(_argIndex, path)
        _argIndex = 3
        // size fills LIMIT at index 3; offset follows at index 4.
        _stmt.bindLong(_argIndex, size.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A paged folder listing by dateModified descending, across every source. Its three placeholders
   * are path, size and offset.
   */
  public override suspend fun getSongsByParentPathByDateModifiedDescPage(path: String, size: Int, offset: Int): List<Song> {
    val _sql: String = "SELECT * FROM Song WHERE parentPath = ? ORDER BY dateModified DESC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, path)
        // size at index 2 and offset at index 3 follow the single path filter.
        _argIndex = 2
        _stmt.bindLong(_argIndex, size.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One source's folder in ascending dateAdded, oldest first. It is the unpaged mirror of
   * getFolderSongsByDateAddedDesc.
   */
  public override suspend fun getFolderSongsByDateAddedAsc(foldId: Long, path: String): List<Song> {
    // ASC puts the smallest dateAdded first. Songs with equal dateAdded have no fixed order among
    // themselves.
    val _sql: String = "SELECT * FROM Song WHERE sourceId = ? AND parentPath = ? ORDER BY dateAdded ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, foldId)
        _argIndex = 2
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The folder path across every source, oldest dateAdded first, unpaged and without the BlackSong
   * filter.
   */
  public override suspend fun getSongsByParentPathByDateAddedAsc(path: String): List<Song> {
    val _sql: String = "SELECT * FROM Song WHERE parentPath = ? ORDER BY dateAdded ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One source's folder ordered by dateModified, oldest change first, returned in full.
   */
  public override suspend fun getFolderSongsByDateModifiedAsc(foldId: Long, path: String): List<Song> {
    // The same filters as the other folder queries; only the sort column and its direction differ.
    val _sql: String = "SELECT * FROM Song WHERE sourceId = ? AND parentPath = ? ORDER BY dateModified ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, foldId)
        _argIndex = 2
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The folder path across every source, oldest dateModified first, with no limit.
   */
  public override suspend fun getSongsByParentPathByDateModifiedAsc(path: String): List<Song> {
    val _sql: String = "SELECT * FROM Song WHERE parentPath = ? ORDER BY dateModified ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One source's folder ordered by year, highest first. Songs that share a year keep no guaranteed
   * order.
   */
  public override suspend fun getFolderSongsByYearDesc(foldId: Long, path: String): List<Song> {
    // DESC on year puts the largest year value first; there is no secondary sort key.
    val _sql: String = "SELECT * FROM Song WHERE sourceId = ? AND parentPath = ? ORDER BY year DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, foldId)
        _argIndex = 2
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The folder path across every source, ordered by year from highest to lowest, unpaged.
   */
  public override suspend fun getSongsByParentPathByYearDesc(path: String): List<Song> {
    val _sql: String = "SELECT * FROM Song WHERE parentPath = ? ORDER BY year DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the songs of one source that sit directly in this folder. Subfolders are not counted,
   * because parentPath must equal path.
   */
  public override suspend fun countFolderSongs(foldId: Long, path: String): Int {
    val _sql: String = "SELECT COUNT(id) FROM Song WHERE sourceId = ? AND parentPath = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, foldId)
        _argIndex = 2
        _stmt.bindText(_argIndex, path)
        val _result: Int
        // The single COUNT row is always present, so the fallback of 0 applies only if no row were
        // returned.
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

  /**
   * Counts the songs whose parentPath equals path in every source together, without the BlackSong
   * filter.
   */
  public override suspend fun countSongsByParentPath(path: String): Int {
    val _sql: String = "SELECT COUNT(id) FROM Song WHERE parentPath = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, path)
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

  /**
   * Returns one Song per distinct parentPath among the songs of the source whose path matches the
   * LIKE pattern. GROUP BY collapses each folder into a single row. The other columns are not
   * aggregated, so SQLite fills them from one row of the group without saying which; only
   * parentPath identifies the group. With pattern /music/% and songs in /music/a and /music/b, the
   * result has two entries.
   */
  public override suspend fun getFolderParentPathGroups(foldId: Long, path: String): List<Song> {
    // The pattern is tested against path, the song's own path, not parentPath.
    val _sql: String = "SELECT * FROM Song WHERE sourceId = ? AND path LIKE ? GROUP BY parentPath"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // foldId fills the sourceId placeholder, and the LIKE pattern goes to index 2.
        _stmt.bindLong(_argIndex, foldId)
        _argIndex = 2
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same grouping as getFolderParentPathGroups, but over every source: one Song per distinct
   * parentPath among the songs whose path matches the pattern.
   */
  public override suspend fun getParentPathGroups(path: String): List<Song> {
    // Folders from different sources that share a parentPath fall into the same group and yield
    // one row.
    val _sql: String = "SELECT * FROM Song WHERE path LIKE ? GROUP BY parentPath"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, path)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns up to limit non-blacklisted songs of the album whose sourceType equals type, in no
   * defined order. limit 1 behaves like getFirstAlbumSongOfType but returns a list, and SQLite
   * treats a negative limit as no cap.
   */
  public override suspend fun getAlbumSongsOfType(albumId: Long, type: Int, limit: Int): List<Song> {
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) AND albumId=? AND sourceType=? LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders in order: albumId, sourceType, then LIMIT.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, albumId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, type.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns up to count non-blacklisted songs in random order. ORDER BY RANDOM() gives every
   * visible row a random key and sorts the whole set before LIMIT takes the first count, so the
   * work grows with the size of the library. When fewer visible songs exist than count, all of
   * them are returned, shuffled.
   */
  public override suspend fun getRandomSongs(count: Int): List<Song> {
    // Separate calls draw independently, so two results can share songs.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY RANDOM() LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // count fills the single LIMIT placeholder.
        _stmt.bindLong(_argIndex, count.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns each albumId that appears in Song once, in the order GROUP BY produces. Blacklisted
   * songs still count here, so an album whose songs are all blacklisted still appears.
   */
  public override suspend fun getSongAlbumIds(): List<Long> {
    val _sql: String = "SELECT albumId FROM Song GROUP BY albumId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          // Only one column is selected, so it is read at index 0.
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One page of non-blacklisted songs, oldest dateAdded first. count 40 with offset 0 gives the 40
   * earliest additions.
   */
  public override suspend fun getSongsSortedByDateAddedAsc(count: Int, offset: Int): List<Song> {
    // The mirror of getSongsSortedByDateAddedDesc, with the same filter and paging; only the
    // direction differs.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY dateAdded ASC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // count goes to LIMIT and offset to OFFSET.
        _stmt.bindLong(_argIndex, count.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One page of non-blacklisted songs ordered by dateModified, least recently changed first.
   */
  public override suspend fun getSongsSortedByDateModifiedAsc(count: Int, offset: Int): List<Song> {
    // The BlackSong filter runs before paging, as in the other library-wide listings.
    val _sql: String = "SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY dateModified ASC LIMIT ? OFFSET ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholder 1 is the page size and placeholder 2 the number of rows skipped.
        _stmt.bindLong(_argIndex, count.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites the duration of the Song with this id inside a write transaction. Other columns
   * stay as they are, and an unknown id changes no row.
   */
  public override suspend fun updateSongDuration(id: Long, duration: Long): Unit {
    val _sql: String = "UPDATE Song SET duration = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholder 1 is the new duration and placeholder 2 the id. That is the reverse of the
        // parameter order, so the binds follow the SQL, not the signature.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, duration)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Summarises one source folder by folder: one Song per distinct parentPath, with songCount set
   * to the number of that source's songs in the folder. The other columns come from a row of the
   * group that SQLite picks, so they describe some song of the folder, not a chosen one. Example:
   * a source with 3 songs in /x and 5 in /y yields two entries, with songCount 3 and 5.
   */
  public override suspend fun getFolderSongSummaries(foldId: Long): List<Song> {
    // COUNT(id) is aliased songCount so that it can be found by name beside the Song columns that
    // SELECT * returns.
    val _sql: String = "SELECT *, COUNT(id) as songCount FROM Song WHERE sourceId = ? GROUP BY parentPath"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // foldId is the only argument and fills the sourceId placeholder.
        _stmt.bindLong(_argIndex, foldId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        // getColumnIndex returns -1 instead of throwing when a column is absent. songCount is
        // looked up this way, and it falls back to 0 below.
        val _columnIndexOfSongCount: Int = getColumnIndex(_stmt, "songCount")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          val _tmpSongCount: Int
          // -1 means the result has no songCount column, so the count becomes 0 instead of being
          // read from an invalid index.
          if (_columnIndexOfSongCount == -1) {
            _tmpSongCount = 0
          } else {
            _tmpSongCount = _stmt.getLong(_columnIndexOfSongCount).toInt()
          }
          // The 19-argument call passes songCount last, after parentPath. Only the three summary
          // queries pass it; the other reads use 18 arguments.
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath,_tmpSongCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One Song per distinct parentPath across the whole table, with songCount for each folder, and
   * no source, BlackSong or path filter. Folders of two sources that share a parentPath merge into
   * one group, and their counts add up.
   */
  public override suspend fun getAllSongSummaries(): List<Song> {
    // With no WHERE clause, every row of Song takes part in the grouping.
    val _sql: String = "SELECT *, COUNT(id) as songCount FROM Song GROUP BY parentPath"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        // Looked up leniently, as in getFolderSongSummaries, so a missing alias yields 0, not an
        // exception.
        val _columnIndexOfSongCount: Int = getColumnIndex(_stmt, "songCount")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          val _tmpSongCount: Int
          if (_columnIndexOfSongCount == -1) {
            _tmpSongCount = 0
          } else {
            _tmpSongCount = _stmt.getLong(_columnIndexOfSongCount).toInt()
          }
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath,_tmpSongCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Folder summaries for the songs whose path matches the LIKE pattern searchText, with at most
   * limit groups. songCount counts only the matching songs in each folder, not the folder's total.
   * With pattern %live% and a folder of 10 songs of which 3 match, that folder appears with
   * songCount 3.
   */
  public override suspend fun searchSongSummaries(searchText: String, limit: Int): List<Song> {
    // LIMIT applies after GROUP BY, so it caps the number of folders, not the number of songs.
    val _sql: String = "SELECT *, COUNT(id) as songCount FROM Song WHERE path LIKE ? GROUP BY parentPath LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // searchText fills the LIKE placeholder and limit the LIMIT, in that order.
        _stmt.bindText(_argIndex, searchText)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(_stmt, "trackNumber")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfDateModified: Int = getColumnIndexOrThrow(_stmt, "dateModified")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        val _columnIndexOfComposer: Int = getColumnIndexOrThrow(_stmt, "composer")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfTitleLetter: Int = getColumnIndexOrThrow(_stmt, "titleLetter")
        val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(_stmt, "discNumber")
        val _columnIndexOfExtendId: Int = getColumnIndexOrThrow(_stmt, "extendId")
        val _columnIndexOfParentPath: Int = getColumnIndexOrThrow(_stmt, "parentPath")
        val _columnIndexOfSongCount: Int = getColumnIndex(_stmt, "songCount")
        val _result: MutableList<Song> = mutableListOf()
        while (_stmt.step()) {
          val _item: Song
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTrackNumber: Int
          _tmpTrackNumber = _stmt.getLong(_columnIndexOfTrackNumber).toInt()
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          val _tmpDateModified: Long
          _tmpDateModified = _stmt.getLong(_columnIndexOfDateModified)
          val _tmpAlbumId: Long
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmpComposer: String?
          if (_stmt.isNull(_columnIndexOfComposer)) {
            _tmpComposer = null
          } else {
            _tmpComposer = _stmt.getText(_columnIndexOfComposer)
          }
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpSourceType: Int
          _tmpSourceType = _stmt.getLong(_columnIndexOfSourceType).toInt()
          val _tmpSourceId: Long
          _tmpSourceId = _stmt.getLong(_columnIndexOfSourceId)
          val _tmpSize: Long
          _tmpSize = _stmt.getLong(_columnIndexOfSize)
          val _tmpTitleLetter: String
          _tmpTitleLetter = _stmt.getText(_columnIndexOfTitleLetter)
          val _tmpDiscNumber: Int
          _tmpDiscNumber = _stmt.getLong(_columnIndexOfDiscNumber).toInt()
          val _tmpExtendId: String
          _tmpExtendId = _stmt.getText(_columnIndexOfExtendId)
          val _tmpParentPath: String
          _tmpParentPath = _stmt.getText(_columnIndexOfParentPath)
          val _tmpSongCount: Int
          if (_columnIndexOfSongCount == -1) {
            _tmpSongCount = 0
          } else {
            // For a matching folder, songCount is at least 1, since a group exists only when one
            // of its songs matched.
            _tmpSongCount = _stmt.getLong(_columnIndexOfSongCount).toInt()
          }
          _item = Song(_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpUrl,_tmpPath,_tmpDateModified,_tmpAlbumId,_tmpComposer,_tmpDateAdded,_tmpSourceType,_tmpSourceId,_tmpSize,_tmpTitleLetter,_tmpDiscNumber,_tmpExtendId,_tmpParentPath,_tmpSongCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list, because every mapped field is a primitive or a String and needs no type
   * converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
