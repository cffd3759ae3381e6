/*
 * Supplies the concrete database behind SubsonicCacheDatabase: it builds each DAO lazily on first
 * access, tells the invalidation tracker which three tables to watch, and gives Room an open
 * delegate that creates, drops and validates the SubsonicSong, SubsonicAlbum and SubsonicArtist
 * tables. When a database file is first created Room runs createAllTables, which also records the
 * schema identity hash. On later opens onValidateSchema compares the live table layout with the
 * expected one and reports the first table that differs. onOpen initialises invalidation tracking
 * on the connection, and each DAO implementation is handed this database instance.
 */
package com.norvitix.puremusic.media.fast.subsonic

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.norvitix.puremusic.media.fast.subsonic.dao.AlbumDaoImpl
import com.norvitix.puremusic.media.fast.subsonic.dao.ArtistDaoImpl
import com.norvitix.puremusic.media.fast.subsonic.dao.SongDao
import com.norvitix.puremusic.media.fast.subsonic.dao.SongDaoImpl
import com.norvitix.puremusic.media.fast.subsonic.dao.AlbumDao
import com.norvitix.puremusic.media.fast.subsonic.dao.ArtistDao
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class SubsonicCacheDatabase_Impl : SubsonicCacheDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so even concurrent first reads create a single
   * SongDaoImpl per database instance; the album and artist fields below follow the same rule.
   */
  private val _songDao: Lazy<SongDao> = lazy {
    SongDaoImpl(this)
  }

  private val _albumDao: Lazy<AlbumDao> = lazy {
    AlbumDaoImpl(this)
  }

  private val _artistDao: Lazy<ArtistDao> = lazy {
    ArtistDaoImpl(this)
  }

  /**
   * Registers the three table names whose writes drive invalidation; the empty maps mean no FTS
   * shadow tables and no views need mapping to base tables, so a new entity table has to be added
   * to this list as well.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, shadowTablesMap, viewTables, "SubsonicSong", "SubsonicAlbum",
        "SubsonicArtist")
  }

  /**
   * The delegate carries version 1 plus two identity hash strings; Room compares the hash stored
   * in room_master_table against them to decide whether the schema on disk matches this code.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "99ee0dcb5ec10138d648901274b306d0", "4754d8d1ceb76503fc2b02e55cee5c35") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Column types and NOT NULL flags here must stay in step with the TableInfo entries in
        // onValidateSchema, or a freshly created database would fail its own validation; IF NOT
        // EXISTS makes a repeated call harmless.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SubsonicSong` (`id` TEXT NOT NULL, `parent` TEXT, `title` TEXT NOT NULL, `artist` TEXT, `album` TEXT, `duration` INTEGER NOT NULL, `track` INTEGER NOT NULL, `size` INTEGER NOT NULL, `suffix` TEXT, `contentType` TEXT, `samplingRate` INTEGER NOT NULL, `isDir` INTEGER NOT NULL, `path` TEXT, `albumId` TEXT, `artistId` TEXT, `created` TEXT, `bitRate` INTEGER NOT NULL, `discNumber` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SubsonicAlbum` (`id` TEXT NOT NULL, `name` TEXT, `artist` TEXT, `songCount` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `created` TEXT, `artistId` TEXT, `coverArt` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SubsonicArtist` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `coverArt` TEXT, `albumCount` INTEGER NOT NULL, `artistImageUrl` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE with the fixed id 42 overwrites the existing row instead of adding
        // one, so room_master_table keeps a single identity row even if this runs again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99ee0dcb5ec10138d648901274b306d0')")
      }

      // Drops only the three entity tables and leaves room_master_table in place; Room calls this
      // before it recreates the schema.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `SubsonicSong`")
        connection.execSQL("DROP TABLE IF EXISTS `SubsonicAlbum`")
        connection.execSQL("DROP TABLE IF EXISTS `SubsonicArtist`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open so invalidation tracking is ready on this connection before observed
      // queries depend on it.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes FTS sync triggers before a migration runs; no FTS tables are declared in
      // createInvalidationTracker, so this only matters if such tables appear later.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table in turn and compares it with what read()
      // finds on the connection, returning a failure at the first mismatch with both layouts in
      // the message, so later tables are not checked.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsSubsonicSong: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, declared type, not-null flag, primary-key position, default
        // value and origin; for example id is TEXT, not null, at key position 1 as the sole key
        // column, while parent is nullable at position 0, meaning outside the key.
        _columnsSubsonicSong.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("parent", TableInfo.Column("parent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("artist", TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("album", TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("track", TableInfo.Column("track", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("size", TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("suffix", TableInfo.Column("suffix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("contentType", TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("samplingRate", TableInfo.Column("samplingRate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("isDir", TableInfo.Column("isDir", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("path", TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("albumId", TableInfo.Column("albumId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("artistId", TableInfo.Column("artistId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("bitRate", TableInfo.Column("bitRate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicSong.put("discNumber", TableInfo.Column("discNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets record that this table declares no foreign keys and no indices.
        val _foreignKeysSubsonicSong: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubsonicSong: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSubsonicSong: TableInfo = TableInfo("SubsonicSong", _columnsSubsonicSong, _foreignKeysSubsonicSong, _indicesSubsonicSong)
        val _existingSubsonicSong: TableInfo = read(connection, "SubsonicSong")
        // Any difference in columns, types, nullability or key positions yields a failed result,
        // which Room treats as an error when opening rather than reading mismatched rows.
        if (!_infoSubsonicSong.equals(_existingSubsonicSong)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |SubsonicSong(com.norvitix.puremusic.media.fast.subsonic.SubsonicSong).
              | Expected:
              |""".trimMargin() + _infoSubsonicSong + """
              |
              | Found:
              |""".trimMargin() + _existingSubsonicSong)
        }
        // The album table is checked only if the song table matched; its three count columns are
        // INTEGER NOT NULL.
        val _columnsSubsonicAlbum: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSubsonicAlbum.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicAlbum.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicAlbum.put("artist", TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicAlbum.put("songCount", TableInfo.Column("songCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicAlbum.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicAlbum.put("playCount", TableInfo.Column("playCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicAlbum.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicAlbum.put("artistId", TableInfo.Column("artistId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicAlbum.put("coverArt", TableInfo.Column("coverArt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubsonicAlbum: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubsonicAlbum: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSubsonicAlbum: TableInfo = TableInfo("SubsonicAlbum", _columnsSubsonicAlbum, _foreignKeysSubsonicAlbum, _indicesSubsonicAlbum)
        val _existingSubsonicAlbum: TableInfo = read(connection, "SubsonicAlbum")
        if (!_infoSubsonicAlbum.equals(_existingSubsonicAlbum)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |SubsonicAlbum(com.norvitix.puremusic.media.fast.subsonic.SubsonicAlbum).
              | Expected:
              |""".trimMargin() + _infoSubsonicAlbum + """
              |
              | Found:
              |""".trimMargin() + _existingSubsonicAlbum)
        }
        // In the artist table, name is the only non-key text column declared NOT NULL, so the
        // stored schema must agree on that flag too.
        val _columnsSubsonicArtist: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSubsonicArtist.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicArtist.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicArtist.put("coverArt", TableInfo.Column("coverArt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicArtist.put("albumCount", TableInfo.Column("albumCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubsonicArtist.put("artistImageUrl", TableInfo.Column("artistImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubsonicArtist: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubsonicArtist: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSubsonicArtist: TableInfo = TableInfo("SubsonicArtist", _columnsSubsonicArtist, _foreignKeysSubsonicArtist, _indicesSubsonicArtist)
        val _existingSubsonicArtist: TableInfo = read(connection, "SubsonicArtist")
        if (!_infoSubsonicArtist.equals(_existingSubsonicArtist)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |SubsonicArtist(com.norvitix.puremusic.media.fast.subsonic.SubsonicArtist).
              | Expected:
              |""".trimMargin() + _infoSubsonicArtist + """
              |
              | Found:
              |""".trimMargin() + _existingSubsonicArtist)
        }
        // All three tables matched, so validation passes with no message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so Room can check
   * when the database is built that every required type converter was supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SongDao::class, SongDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(AlbumDao::class, AlbumDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ArtistDao::class, ArtistDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared; this set and the list from createAutoMigrations are both
   * returned empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each DAO getter returns the lazily built instance, so repeated reads of songDao, albumDao or
   * artistDao give back the same object for this database.
   */
  public override val songDao: SongDao get() = _songDao.value

  public override val albumDao: AlbumDao get() = _albumDao.value

  public override val artistDao: ArtistDao get() = _artistDao.value
}
