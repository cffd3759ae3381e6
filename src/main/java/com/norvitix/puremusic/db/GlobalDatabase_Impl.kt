/*
 * Implements GlobalDatabase for Room by supplying three things: an open delegate that creates,
 * drops and checks the five tables, an invalidation tracker that watches those tables, and DAO
 * objects that are created lazily. When Room opens the file, it uses the delegate's version and
 * identity hashes to decide whether to create the tables, migrate them or open directly. After
 * creating or migrating, Room calls onValidateSchema to compare each live table with its expected
 * layout. The table names in createAllTables, dropAllTables, onValidateSchema and
 * createInvalidationTracker must agree. Each DAO implementation takes this database instance as
 * its only argument.
 */
package com.norvitix.puremusic.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.norvitix.puremusic.db.dao.FolderDao2
import com.norvitix.puremusic.db.dao.FolderDaoImpl2
import com.norvitix.puremusic.db.dao.HistoryDao2
import com.norvitix.puremusic.db.dao.HistoryDaoImpl2
import com.norvitix.puremusic.db.dao.MatchArtistCoverDao
import com.norvitix.puremusic.db.dao.MatchArtistCoverDaoImpl
import com.norvitix.puremusic.db.dao.PlayCountDao2
import com.norvitix.puremusic.db.dao.PlayCountDaoImpl2
import com.norvitix.puremusic.db.dao.PlaybackSongDao2
import com.norvitix.puremusic.db.dao.PlaybackSongDaoImpl2
import kotlin.reflect.KClass

internal class GlobalDatabase_Impl : GlobalDatabase() {
  /**
   * Each DAO is built on first access and then reused. Kotlin's default lazy is synchronized, so
   * two threads calling at the same time still get a single instance per DAO.
   */
  private val folderDaoLazy: Lazy<FolderDaoImpl2> = lazy({
    FolderDaoImpl2(this)
  })

  private val historyEntityDaoLazy: Lazy<HistoryDaoImpl2> = lazy({
    HistoryDaoImpl2(this)
  })

  /**
   * This field holds a PlayCountDaoImpl2 and serves playbackSongDao(). The next field holds a
   * PlaybackSongDaoImpl2 and serves playCountEntityDao().
   */
  private val playbackSongDaoLazy: Lazy<PlayCountDaoImpl2> = lazy({
    PlayCountDaoImpl2(this)
  })

  private val playCountEntityDaoLazy: Lazy<PlaybackSongDaoImpl2> = lazy({
    PlaybackSongDaoImpl2(this)
  })

  private val matchArtistCoverDaoLazy: Lazy<MatchArtistCoverDaoImpl> = lazy({
    MatchArtistCoverDaoImpl(this)
  })

  public override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version and must equal the @Database version of 4. The
    // second is the identity hash that createAllTables also stores in room_master_table. The third
    // is a legacy hash, which Room accepts as an alternative match when it checks the stored hash.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4,
        "52d6963e16a5dd8caf2a08179fce6c0a", "ad10c6e6c42f365a876c31674963943d") {
      // Runs when Room creates a new file, and after dropAllTables when the schema is recreated.
      // IF NOT EXISTS stops a repeated run from failing on tables that already exist.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `Folder` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `title` TEXT NOT NULL, `desc` TEXT NOT NULL, `noteName` TEXT NOT NULL, `tokenJson` TEXT NOT NULL, `extJson` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `isHide` INTEGER NOT NULL, `tokenInvalid` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // HistoryEntity keeps one row per id. Inserting the same id again therefore conflicts with
        // the primary key instead of adding a second entry.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `HistoryEntity` (`id` INTEGER NOT NULL, `timePlayed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Only PlaybackSong uses AUTOINCREMENT, so SQLite never reuses an id. For example, with
        // rows 1, 2 and 3, deleting 3 and then inserting gives id 4, not 3.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `PlaybackSong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `position` INTEGER NOT NULL, `songId` INTEGER NOT NULL, `type` INTEGER NOT NULL)")
        // PlayCountEntity is keyed by songId, so a song's count and play time share one row, and a
        // second insert for the same songId hits the key.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `PlayCountEntity` (`songId` INTEGER NOT NULL, `timePlayed` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, PRIMARY KEY(`songId`))")
        // MatchArtistCover is keyed by the text column name, so the table holds at most one
        // provider and cover per name.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `MatchArtistCover` (`name` TEXT NOT NULL, `provider` TEXT NOT NULL, `cover` TEXT NOT NULL, PRIMARY KEY(`name`))")
        // On later opens, Room reads the identity_hash in this table and compares it with the
        // delegate's hashes. This catches a schema change that was made without raising the
        // version.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row with id 42. Recreating the tables therefore
        // overwrites the stored hash instead of failing on the primary key.
        connection.execSQL(
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '52d6963e16a5dd8caf2a08179fce6c0a')")
      }

      // Drops the five entity tables but leaves room_master_table in place. When the schema is
      // rebuilt, createAllTables then replaces the hash row.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Folder`")
        connection.execSQL("DROP TABLE IF EXISTS `HistoryEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `PlaybackSong`")
        connection.execSQL("DROP TABLE IF EXISTS `PlayCountEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `MatchArtistCover`")
      }

      // Nothing runs after creation, so a new file starts with empty tables.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Sets up change tracking on every opened connection, so observers of the five tables are
      // notified after writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Before any migration step runs, this removes Room's FTS sync triggers. onPostMigrate below
      // adds nothing back.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table, reads the live layout with TableInfo.read
      // and returns at the first mismatch. As a result, a report names only one table even when
      // several differ. A valid result comes back only when all five tables match, and Room treats
      // an invalid result as a failed create or migration.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsFolder: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are: name, SQL type, not-null flag, primary-key position, default value
        // and origin. Position 1 marks the first key column and 0 marks a column outside the key,
        // so Folder's key is id alone.
        _columnsFolder.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFolder.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFolder.put("createTime", TableInfo.Column("createTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFolder.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFolder.put("desc", TableInfo.Column("desc", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFolder.put("noteName", TableInfo.Column("noteName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFolder.put("tokenJson", TableInfo.Column("tokenJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFolder.put("extJson", TableInfo.Column("extJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFolder.put("isOnline", TableInfo.Column("isOnline", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFolder.put("isHide", TableInfo.Column("isHide", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFolder.put("tokenInvalid", TableInfo.Column("tokenInvalid", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFolder: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFolder: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFolder: TableInfo = TableInfo("Folder", _columnsFolder, _foreignKeysFolder,
            _indicesFolder)
        // The live layout is compared field by field. For example, if a migration created
        // tokenInvalid as nullable, the found not-null flag would be false while the expected one
        // is true, and the check below would fail.
        val _existingFolder: TableInfo = TableInfo.read(connection, "Folder")
        if (!_infoFolder.equals(_existingFolder)) {
          // The message prints the expected layout and then the found one, so a migration that
          // leaves Folder out of shape shows both side by side.
          return ValidationResult(false, """
              |Folder(com.norvitix.puremusic.db.model.Folder).
              | Expected:
              |""".trimMargin() + _infoFolder + """
              |
              | Found:
              |""".trimMargin() + _existingFolder)
        }
        val _columnsHistoryEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHistoryEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHistoryEntity.put("timePlayed", TableInfo.Column("timePlayed", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHistoryEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHistoryEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHistoryEntity: TableInfo = TableInfo("HistoryEntity", _columnsHistoryEntity,
            _foreignKeysHistoryEntity, _indicesHistoryEntity)
        val _existingHistoryEntity: TableInfo = TableInfo.read(connection, "HistoryEntity")
        if (!_infoHistoryEntity.equals(_existingHistoryEntity)) {
          return ValidationResult(false, """
              |HistoryEntity(com.norvitix.puremusic.db.model.HistoryEntity).
              | Expected:
              |""".trimMargin() + _infoHistoryEntity + """
              |
              | Found:
              |""".trimMargin() + _existingHistoryEntity)
        }
        val _columnsPlaybackSong: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Only the type, nullability and key position are compared here; the AUTOINCREMENT keyword
        // used in createAllTables is not part of this column description.
        _columnsPlaybackSong.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaybackSong.put("position", TableInfo.Column("position", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaybackSong.put("songId", TableInfo.Column("songId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaybackSong.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlaybackSong: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlaybackSong: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlaybackSong: TableInfo = TableInfo("PlaybackSong", _columnsPlaybackSong,
            _foreignKeysPlaybackSong, _indicesPlaybackSong)
        val _existingPlaybackSong: TableInfo = TableInfo.read(connection, "PlaybackSong")
        if (!_infoPlaybackSong.equals(_existingPlaybackSong)) {
          return ValidationResult(false, """
              |PlaybackSong(com.norvitix.puremusic.db.model.PlaybackSong).
              | Expected:
              |""".trimMargin() + _infoPlaybackSong + """
              |
              | Found:
              |""".trimMargin() + _existingPlaybackSong)
        }
        val _columnsPlayCountEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // songId is the only key column, which matches PRIMARY KEY(`songId`) in createAllTables.
        _columnsPlayCountEntity.put("songId", TableInfo.Column("songId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlayCountEntity.put("timePlayed", TableInfo.Column("timePlayed", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlayCountEntity.put("playCount", TableInfo.Column("playCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlayCountEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlayCountEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlayCountEntity: TableInfo = TableInfo("PlayCountEntity", _columnsPlayCountEntity,
            _foreignKeysPlayCountEntity, _indicesPlayCountEntity)
        val _existingPlayCountEntity: TableInfo = TableInfo.read(connection, "PlayCountEntity")
        if (!_infoPlayCountEntity.equals(_existingPlayCountEntity)) {
          return ValidationResult(false, """
              |PlayCountEntity(com.norvitix.puremusic.db.model.PlayCountEntity).
              | Expected:
              |""".trimMargin() + _infoPlayCountEntity + """
              |
              | Found:
              |""".trimMargin() + _existingPlayCountEntity)
        }
        val _columnsMatchArtistCover: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // name is a TEXT column with key position 1, which matches PRIMARY KEY(`name`) in the
        // CREATE statement.
        _columnsMatchArtistCover.put("name", TableInfo.Column("name", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchArtistCover.put("provider", TableInfo.Column("provider", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMatchArtistCover.put("cover", TableInfo.Column("cover", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMatchArtistCover: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMatchArtistCover: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMatchArtistCover: TableInfo = TableInfo("MatchArtistCover",
            _columnsMatchArtistCover, _foreignKeysMatchArtistCover, _indicesMatchArtistCover)
        val _existingMatchArtistCover: TableInfo = TableInfo.read(connection, "MatchArtistCover")
        if (!_infoMatchArtistCover.equals(_existingMatchArtistCover)) {
          return ValidationResult(false, """
              |MatchArtistCover(com.norvitix.puremusic.db.model.MatchArtistCover).
              | Expected:
              |""".trimMargin() + _infoMatchArtistCover + """
              |
              | Found:
              |""".trimMargin() + _existingMatchArtistCover)
        }
        // Reached only after all five live tables have equalled their expected TableInfo.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow-table map is empty because none of the CREATE statements makes an FTS table, and
   * the view map is empty because no views are defined. The names listed are the tables whose
   * writes notify observers, and they must match the tables created above.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Folder", "HistoryEntity",
        "PlaybackSong", "PlayCountEntity", "MatchArtistCover")
  }

  /**
   * Maps each DAO interface to the converter classes that its implementation declares. Room checks
   * these against the converters given to the builder.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(FolderDao2::class, FolderDaoImpl2.getRequiredConverters())
    _typeConvertersMap.put(HistoryDao2::class, HistoryDaoImpl2.getRequiredConverters())
    _typeConvertersMap.put(PlayCountDao2::class, PlayCountDaoImpl2.getRequiredConverters())
    _typeConvertersMap.put(PlaybackSongDao2::class, PlaybackSongDaoImpl2.getRequiredConverters())
    _typeConvertersMap.put(MatchArtistCoverDao::class,
        MatchArtistCoverDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so the set is returned empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class contributes no automatic migrations. Bringing an existing
   * file to version 4 depends on migrations or fallback handling set on the Room builder.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the same lazily built instance on every call.
   */
  public override fun folderDao(): FolderDao2 = folderDaoLazy.value

  public override fun historyEntityDao(): HistoryDao2 = historyEntityDaoLazy.value

  public override fun playbackSongDao(): PlayCountDao2 = playbackSongDaoLazy.value

  public override fun playCountEntityDao(): PlaybackSongDao2 = playCountEntityDaoLazy.value

  public override fun matchArtistCoverDao(): MatchArtistCoverDao = matchArtistCoverDaoLazy.value
}
