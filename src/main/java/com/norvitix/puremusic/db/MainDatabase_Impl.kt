/*
 * Backs MainDatabase with a Room database of 22 tables at schema version 9. DAO objects are built
 * lazily on first request and bound to this instance. The invalidation tracker watches the same 22
 * tables, and each DAO interface is mapped to the type converters its implementation needs. The
 * open delegate creates, drops and validates the schema, and it turns on foreign keys and starts
 * tracking when the file opens. The table list appears in createInvalidationTracker,
 * createAllTables, dropAllTables and onValidateSchema, so changing a table means editing all four
 * and the identity hash together.
 */
package com.norvitix.puremusic.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.norvitix.puremusic.db.dao.AlbumArtistDao
import com.norvitix.puremusic.db.dao.AlbumArtistDaoImpl
import com.norvitix.puremusic.db.dao.AlbumDao
import com.norvitix.puremusic.db.dao.AlbumDaoImpl
import com.norvitix.puremusic.db.dao.ArtistDao
import com.norvitix.puremusic.db.dao.ArtistDaoImpl
import com.norvitix.puremusic.db.dao.BlackSongDao
import com.norvitix.puremusic.db.dao.BlackSongDaoImpl
import com.norvitix.puremusic.db.dao.CacheMetadataDao
import com.norvitix.puremusic.db.dao.CacheMetadataDaoImpl
import com.norvitix.puremusic.db.dao.DriveFileDownUrlDaoImpl
import com.norvitix.puremusic.db.dao.DriveFileDownUrlInfoDao
import com.norvitix.puremusic.db.dao.FolderDao
import com.norvitix.puremusic.db.dao.FolderDaoImpl
import com.norvitix.puremusic.db.dao.GenreDao
import com.norvitix.puremusic.db.dao.GenreDaoImpl
import com.norvitix.puremusic.db.dao.HistoryDao
import com.norvitix.puremusic.db.dao.HistoryDaoImpl
import com.norvitix.puremusic.db.dao.PlayCountDao
import com.norvitix.puremusic.db.dao.PlayCountDaoImpl
import com.norvitix.puremusic.db.dao.PlaybackSongDao
import com.norvitix.puremusic.db.dao.PlaybackSongDaoImpl
import com.norvitix.puremusic.db.dao.PlaylistDao
import com.norvitix.puremusic.db.dao.PlaylistDaoImpl
import com.norvitix.puremusic.db.dao.SearchAlbumDao
import com.norvitix.puremusic.db.dao.SearchAlbumDaoImpl
import com.norvitix.puremusic.db.dao.ServerArtistCoverDao
import com.norvitix.puremusic.db.dao.ServerArtistCoverDaoImpl
import com.norvitix.puremusic.db.dao.ServerAudioFormatDao
import com.norvitix.puremusic.db.dao.ServerAudioFormatDaoImpl
import com.norvitix.puremusic.db.dao.ServerLyricsDao
import com.norvitix.puremusic.db.dao.ServerLyricsDaoImpl
import com.norvitix.puremusic.db.dao.ServerSongCoverDao
import com.norvitix.puremusic.db.dao.ServerSongCoverDaoImpl
import com.norvitix.puremusic.db.dao.SongArtistDao
import com.norvitix.puremusic.db.dao.SongArtistDaoImpl
import com.norvitix.puremusic.db.dao.SongDao
import com.norvitix.puremusic.db.dao.SongDao2
import com.norvitix.puremusic.db.dao.SongDao2Impl
import com.norvitix.puremusic.db.dao.SongDaoImpl
import com.norvitix.puremusic.db.dao.SongGenreDao
import com.norvitix.puremusic.db.dao.SongGenreDaoImpl
import com.norvitix.puremusic.db.dao.SyncTaskDao
import com.norvitix.puremusic.db.dao.SyncTaskDaoImpl
import kotlin.reflect.KClass

/**
 * Concrete database that Room instantiates for MainDatabase. Every DAO it hands out receives this
 * instance in its constructor, so all DAOs share one connection pool and one invalidation tracker.
 */
public class MainDatabase_Impl : MainDatabase() {
    /**
     * Holds the AlbumDaoImpl returned by albumDao(). The lambda runs only when value is first
     * read, so no DAO object exists until a caller asks for one. Its converters are registered
     * under AlbumDao.
     */
    private val albumDaoHolder: Lazy<AlbumDaoImpl> = lazy {
        AlbumDaoImpl(this)
    }

    /**
     * Holds the ArtistDaoImpl returned by artistDao(). Its converter list is registered under
     * ArtistDao.
     */
    private val artistDaoHolder: Lazy<ArtistDaoImpl> = lazy {
        ArtistDaoImpl(this)
    }

    /**
     * Holds a PlaylistDaoImpl. The accessor that returns it is genreDao(), declared as
     * PlaylistDao, and its converters are keyed by PlaylistDao.
     */
    private val albumArtistDaoHolder: Lazy<PlaylistDaoImpl> = lazy {
        PlaylistDaoImpl(this)
    }

    /**
     * Holds a BlackSongDaoImpl, which songDao() returns as BlackSongDao.
     */
    private val blackSongDaoHolder: Lazy<BlackSongDaoImpl> = lazy {
        BlackSongDaoImpl(this)
    }

    /**
     * Holds a DriveFileDownUrlDaoImpl, which playlistDao() returns as DriveFileDownUrlInfoDao. The
     * converter map uses DriveFileDownUrlInfoDao as its key.
     */
    private val driveFileDaoHolder: Lazy<DriveFileDownUrlDaoImpl> = lazy {
        DriveFileDownUrlDaoImpl(this)
    }

    /**
     * Holds the FolderDaoImpl returned by folderOldDao() as FolderDao.
     */
    private val folderDaoHolder: Lazy<FolderDaoImpl> = lazy {
        FolderDaoImpl(this)
    }

    /**
     * Holds a SearchAlbumDaoImpl, which albumArtistDao() returns as SearchAlbumDao.
     */
    private val historyDaoHolder: Lazy<SearchAlbumDaoImpl> = lazy {
        SearchAlbumDaoImpl(this)
    }

    /**
     * Holds a ServerArtistCoverDaoImpl, which playlistSongDao() returns as ServerArtistCoverDao.
     */
    private val playbackSongDaoHolder: Lazy<ServerArtistCoverDaoImpl> = lazy {
        ServerArtistCoverDaoImpl(this)
    }

    /**
     * Holds a ServerAudioFormatDaoImpl, which songInfoDao() returns as ServerAudioFormatDao.
     */
    private val playCountDaoHolder: Lazy<ServerAudioFormatDaoImpl> = lazy {
        ServerAudioFormatDaoImpl(this)
    }

    /**
     * Holds a ServerLyricsDaoImpl, which searchHistoryDao() returns as ServerLyricsDao.
     */
    private val playlistDaoHolder: Lazy<ServerLyricsDaoImpl> = lazy {
        ServerLyricsDaoImpl(this)
    }

    /**
     * Holds a ServerSongCoverDaoImpl, which downloadDao() returns as ServerSongCoverDao.
     */
    private val searchAlbumDaoHolder: Lazy<ServerSongCoverDaoImpl> = lazy {
        ServerSongCoverDaoImpl(this)
    }

    /**
     * Holds a SyncTaskDaoImpl, which artistInfoDao() returns as SyncTaskDao.
     */
    private val serverArtistCoverDaoHolder: Lazy<SyncTaskDaoImpl> = lazy {
        SyncTaskDaoImpl(this)
    }

    /**
     * Holds a SongDaoImpl, which artistAlbumDao() returns as SongDao.
     */
    private val serverAudioFormatDaoHolder: Lazy<SongDaoImpl> = lazy {
        SongDaoImpl(this)
    }

    /**
     * Holds a SongDao2Impl, which lyricsDao() returns as SongDao2.
     */
    private val serverLyricsDaoHolder: Lazy<SongDao2Impl> = lazy {
        SongDao2Impl(this)
    }

    /**
     * Holds a SongArtistDaoImpl, which playbackQueueDao() returns as SongArtistDao.
     */
    private val serverSongCoverDaoHolder: Lazy<SongArtistDaoImpl> = lazy {
        SongArtistDaoImpl(this)
    }

    /**
     * Holds a CacheMetadataDaoImpl, which genreSongDao() returns as CacheMetadataDao.
     */
    private val syncTaskDaoHolder: Lazy<CacheMetadataDaoImpl> = lazy {
        CacheMetadataDaoImpl(this)
    }

    /**
     * Holds an AlbumArtistDaoImpl, which coverDao() returns as AlbumArtistDao.
     */
    private val songEntityDaoHolder: Lazy<AlbumArtistDaoImpl> = lazy {
        AlbumArtistDaoImpl(this)
    }

    /**
     * Holds a GenreDaoImpl, which songCoverDao() returns as GenreDao.
     */
    private val songDaoHolder: Lazy<GenreDaoImpl> = lazy {
        GenreDaoImpl(this)
    }

    /**
     * Holds a SongGenreDaoImpl, which folderSongDao() returns as SongGenreDao.
     */
    private val cacheMetadataDaoHolder: Lazy<SongGenreDaoImpl> = lazy {
        SongGenreDaoImpl(this)
    }

    /**
     * Holds a HistoryDaoImpl, which legacyHistoryEntityDao() returns as HistoryDao.
     */
    private val songArtistDaoHolder: Lazy<HistoryDaoImpl> = lazy {
        HistoryDaoImpl(this)
    }

    /**
     * Holds a PlayCountDaoImpl, which legacyPlayCountEntityDao() returns as PlayCountDao.
     */
    private val songGenreDaoHolder: Lazy<PlayCountDaoImpl> = lazy {
        PlayCountDaoImpl(this)
    }

    /**
     * Holds a PlaybackSongDaoImpl, which legacyPlaybackSongDao() returns as PlaybackSongDao.
     */
    private val genreDaoHolder: Lazy<PlaybackSongDaoImpl> = lazy {
        PlaybackSongDaoImpl(this)
    }

    /**
     * Builds the tracker that records writes to the listed tables and tells observing queries to
     * rerun. A table missing from this list would still be written, but observers of it would
     * never hear of changes.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
        // Stays empty because no table here is registered as a shadow of another. Adding such a
        // mapping would make a write to the shadow table count as a write to its owner.
        val shadowTablesMap = mutableMapOf<String, String>()
        // Lists all 22 table names, spelled exactly as in the CREATE TABLE statements. A new
        // entity table needs its name added here, or its changes will not reach observers.
        val tableNames = arrayOf("Album", "Artist", "BlackSong", "DriveFileDownUrlInfo", "Folder",
                "HistoryEntity", "PlaybackSong", "PlayCountEntity", "PlaylistEntity",
                "SearchAlbumResult", "ServerArtistCover", "ServerAudioFormat", "ServerLyrics",
                "ServerSongCover", "SyncTask", "SongEntity", "Song", "song_artist_cross_ref",
                "CacheMetadata", "album_artist_cross_ref", "Genre", "song_genre_cross_ref")
        // The second map, for views, is empty because the schema defines no views. The spread
        // operator passes the array as the tracker's vararg list of table names.
        return InvalidationTracker(this, shadowTablesMap, emptyMap(), *tableNames)
    }

    /**
     * Maps each DAO interface to the converter classes its implementation declares. Room uses the
     * map to check that every required converter was supplied when the database was built. There
     * are 22 entries, one per holder, and each is keyed by the interface type the matching
     * accessor declares rather than by the implementation class.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val reqTypesMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
        reqTypesMap.put(AlbumDao::class, AlbumDaoImpl.getRequiredConverters())
        reqTypesMap.put(ArtistDao::class, ArtistDaoImpl.getRequiredConverters())
        reqTypesMap.put(PlaylistDao::class, PlaylistDaoImpl.getRequiredConverters())
        reqTypesMap.put(BlackSongDao::class, BlackSongDaoImpl.getRequiredConverters())
        reqTypesMap.put(DriveFileDownUrlInfoDao::class,
                DriveFileDownUrlDaoImpl.getRequiredConverters())
        reqTypesMap.put(FolderDao::class, FolderDaoImpl.getRequiredConverters())
        reqTypesMap.put(SearchAlbumDao::class, SearchAlbumDaoImpl.getRequiredConverters())
        reqTypesMap.put(ServerArtistCoverDao::class,
                ServerArtistCoverDaoImpl.getRequiredConverters())
        reqTypesMap.put(ServerAudioFormatDao::class,
                ServerAudioFormatDaoImpl.getRequiredConverters())
        reqTypesMap.put(ServerLyricsDao::class, ServerLyricsDaoImpl.getRequiredConverters())
        reqTypesMap.put(ServerSongCoverDao::class, ServerSongCoverDaoImpl.getRequiredConverters())
        reqTypesMap.put(SyncTaskDao::class, SyncTaskDaoImpl.getRequiredConverters())
        reqTypesMap.put(SongDao::class, SongDaoImpl.getRequiredConverters())
        reqTypesMap.put(SongDao2::class, SongDao2Impl.getRequiredConverters())
        reqTypesMap.put(SongArtistDao::class, SongArtistDaoImpl.getRequiredConverters())
        reqTypesMap.put(CacheMetadataDao::class, CacheMetadataDaoImpl.getRequiredConverters())
        reqTypesMap.put(AlbumArtistDao::class, AlbumArtistDaoImpl.getRequiredConverters())
        reqTypesMap.put(GenreDao::class, GenreDaoImpl.getRequiredConverters())
        reqTypesMap.put(SongGenreDao::class, SongGenreDaoImpl.getRequiredConverters())
        reqTypesMap.put(HistoryDao::class, HistoryDaoImpl.getRequiredConverters())
        reqTypesMap.put(PlayCountDao::class, PlayCountDaoImpl.getRequiredConverters())
        reqTypesMap.put(PlaybackSongDao::class, PlaybackSongDaoImpl.getRequiredConverters())
        return reqTypesMap
    }

    /**
     * Returns an empty set, because no automatic migration here needs a spec class.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
        return autoMigrationSpecsSet
    }

    /**
     * Contributes no automatic migrations, and the specs map is never read. Any upgrade from a
     * version below 9 must therefore come from migrations or fallback settings given when the
     * database is built.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
            AutoMigrationSpec>): List<Migration> {
        val autoMigrations = mutableListOf<Migration>()
        return autoMigrations
    }

    /**
     * Each accessor reads its holder's value, so every call returns the same instance. Kotlin's
     * default lazy mode is synchronized, so concurrent first calls still share one object.
     */
    public override fun albumDao(): AlbumDao = albumDaoHolder.value

    public override fun artistDao(): ArtistDao = artistDaoHolder.value

    public override fun genreDao(): PlaylistDao = albumArtistDaoHolder.value

    public override fun songDao(): BlackSongDao = blackSongDaoHolder.value

    public override fun playlistDao(): DriveFileDownUrlInfoDao = driveFileDaoHolder.value

    public override fun folderOldDao(): FolderDao = folderDaoHolder.value

    public override fun albumArtistDao(): SearchAlbumDao = historyDaoHolder.value

    public override fun playlistSongDao(): ServerArtistCoverDao = playbackSongDaoHolder.value

    public override fun songInfoDao(): ServerAudioFormatDao = playCountDaoHolder.value

    public override fun searchHistoryDao(): ServerLyricsDao = playlistDaoHolder.value

    public override fun downloadDao(): ServerSongCoverDao = searchAlbumDaoHolder.value

    public override fun artistInfoDao(): SyncTaskDao = serverArtistCoverDaoHolder.value

    public override fun artistAlbumDao(): SongDao = serverAudioFormatDaoHolder.value

    public override fun lyricsDao(): SongDao2 = serverLyricsDaoHolder.value

    public override fun playbackQueueDao(): SongArtistDao = serverSongCoverDaoHolder.value

    public override fun genreSongDao(): CacheMetadataDao = syncTaskDaoHolder.value

    public override fun coverDao(): AlbumArtistDao = songEntityDaoHolder.value

    public override fun songCoverDao(): GenreDao = songDaoHolder.value

    public override fun folderSongDao(): SongGenreDao = cacheMetadataDaoHolder.value

    public override fun legacyHistoryEntityDao(): HistoryDao = songArtistDaoHolder.value

    public override fun legacyPlayCountEntityDao(): PlayCountDao = songGenreDaoHolder.value

    /**
     * This accessor and the two above it return the history, play-count and playback-song DAOs,
     * whose tables are the HistoryEntity, PlayCountEntity and PlaybackSong tables created below.
     */
    public override fun legacyPlaybackSongDao(): PlaybackSongDao = genreDaoHolder.value

    /**
     * Supplies the object that Room calls while opening the file. It creates the schema for a new
     * file, drops it for a destructive rebuild, hooks into migration, and validates the final
     * layout.
     */
    public override fun createOpenDelegate(): RoomOpenDelegateMarker {
        // The first argument is the schema version, and the next two are the identity hash and the
        // legacy hash. The identity hash must stay equal to the value createAllTables writes into
        // room_master_table, or Room will refuse to open a file whose stored hash differs.
        val _openDelegate = object : RoomOpenDelegate(9,
                "c6dbff0abb8ae35bc407a4d67b4e1bba", "46e3f453863b786b6e66a1d4ee2a08b1") {
            // Runs when the file has no schema yet. IF NOT EXISTS makes each statement a no-op for
            // a table or index already present, so a repeated run does not fail.
            public override fun createAllTables(connection: SQLiteConnection) {
                // Album has six NOT NULL columns and an integer key id without AUTOINCREMENT. The
                // caller supplies the id, and a second row with the same id breaks the primary
                // key.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Album` (`id` INTEGER NOT NULL, `year` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `albumName` TEXT NOT NULL, `nameLetter` TEXT NOT NULL, `extendId` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // Artist is the parent table for both song_artist_cross_ref and
                // album_artist_cross_ref. Deleting an artist therefore removes its link rows, but
                // only while foreign keys are on.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Artist` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `nameLetter` TEXT NOT NULL, `extendId` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // BlackSong has an integer key id and a time column, with no links to Song
                // enforced by the schema.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `BlackSong` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // DriveFileDownUrlInfo is keyed by the text column fileId, so two rows for the
                // same fileId cannot coexist. The expiration and size columns are plain integers.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DriveFileDownUrlInfo` (`fileId` TEXT NOT NULL, `sourceId` INTEGER NOT NULL, `url` TEXT NOT NULL, `expiration` INTEGER NOT NULL, `size` INTEGER NOT NULL, PRIMARY KEY(`fileId`))")
                // Folder has eight NOT NULL columns. The backticks let desc serve as a column name
                // even though DESC is an SQL keyword. tokenJson and extJson are stored as ordinary
                // TEXT.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Folder` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `title` TEXT NOT NULL, `desc` TEXT NOT NULL, `noteName` TEXT NOT NULL, `tokenJson` TEXT NOT NULL, `extJson` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // HistoryEntity has one row per id, holding a timePlayed value.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `HistoryEntity` (`id` INTEGER NOT NULL, `timePlayed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // PlaybackSong uses AUTOINCREMENT, so an id is never handed out twice, even after
                // its row is deleted. The schema does not tie songId to Song, so deleting a song
                // leaves its rows here in place.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `PlaybackSong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `position` INTEGER NOT NULL, `songId` INTEGER NOT NULL, `type` INTEGER NOT NULL)")
                // Keying PlayCountEntity on songId allows at most one count row per song.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `PlayCountEntity` (`songId` INTEGER NOT NULL, `timePlayed` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, PRIMARY KEY(`songId`))")
                // In PlaylistEntity, refFolder is the only column that may be NULL, and
                // onValidateSchema marks it as nullable to match.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `PlaylistEntity` (`playListId` INTEGER NOT NULL, `playlistName` TEXT NOT NULL, `extendId` TEXT NOT NULL, `sourceId` INTEGER NOT NULL, `createAt` INTEGER NOT NULL, `titleLetter` TEXT NOT NULL, `refFolder` TEXT, PRIMARY KEY(`playListId`))")
                // SearchAlbumResult has a text key id and a url that may be NULL.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `SearchAlbumResult` (`id` TEXT NOT NULL, `url` TEXT, PRIMARY KEY(`id`))")
                // ServerArtistCover is keyed by a text id, with a url and sourceId that are both
                // NOT NULL.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `ServerArtistCover` (`id` TEXT NOT NULL, `sourceId` INTEGER NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // ServerAudioFormat keeps bitRate and sampleRate as TEXT even though the key id is
                // an integer.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `ServerAudioFormat` (`id` INTEGER NOT NULL, `sourceId` INTEGER NOT NULL, `bitRate` TEXT NOT NULL, `sampleRate` TEXT NOT NULL, `mimeType` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // ServerLyrics has an integer id key, a url, and an integer modifyTime, all NOT
                // NULL.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `ServerLyrics` (`id` INTEGER NOT NULL, `sourceId` INTEGER NOT NULL, `url` TEXT NOT NULL, `modifyTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // ServerSongCover has the same column layout as ServerArtistCover: a text id,
                // sourceId and url.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `ServerSongCover` (`id` TEXT NOT NULL, `sourceId` INTEGER NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // SyncTask uses snake_case names for created_at, folder_id and error_count. The
                // validation block must use the same names. extendId is the only column that may
                // be NULL.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `SyncTask` (`id` INTEGER NOT NULL, `step` INTEGER NOT NULL, `position` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `folder_id` INTEGER NOT NULL, `error_count` INTEGER NOT NULL, `extendId` TEXT, PRIMARY KEY(`id`))")
                // SongEntity has an AUTOINCREMENT integer key named key. The schema does not
                // declare playlistId or songId as foreign keys, so no cascade removes these rows.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `SongEntity` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistId` INTEGER NOT NULL, `songId` INTEGER NOT NULL, `title` TEXT NOT NULL, `sourceId` INTEGER NOT NULL)")
                // Song has 18 columns, and composer is the only one that may be NULL. Its id is
                // the parent key for song_artist_cross_ref and song_genre_cross_ref.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Song` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `trackNumber` INTEGER NOT NULL, `year` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `url` TEXT NOT NULL, `path` TEXT NOT NULL, `dateModified` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `composer` TEXT, `dateAdded` INTEGER NOT NULL, `sourceType` INTEGER NOT NULL, `sourceId` INTEGER NOT NULL, `size` INTEGER NOT NULL, `titleLetter` TEXT NOT NULL, `discNumber` INTEGER NOT NULL, `extendId` TEXT NOT NULL, `parentPath` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // The two non-unique indexes on albumId and sourceId speed up lookups by album and
                // by source. Their names, idx_albumId and idx_sourceId, must match the ones
                // onValidateSchema expects.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_albumId` ON `Song` (`albumId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_sourceId` ON `Song` (`sourceId`)")
                // The composite key (songId, artistId) rejects a duplicate link between the same
                // song and artist. ON DELETE CASCADE removes a link when its Song or Artist row is
                // deleted, provided foreign keys are on.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `song_artist_cross_ref` (`songId` INTEGER NOT NULL, `artistId` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`songId`, `artistId`), FOREIGN KEY(`songId`) REFERENCES `Song`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`artistId`) REFERENCES `Artist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Each key column of the link table gets its own index, so a search by artistId
                // alone does not have to scan the table through the songId-first primary key.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_song_artist_cross_ref_songId` ON `song_artist_cross_ref` (`songId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_song_artist_cross_ref_artistId` ON `song_artist_cross_ref` (`artistId`)")
                // CacheMetadata has 14 columns, all NOT NULL, including composer, which may be
                // NULL in Song. Artist, album artist and genre are stored here as text, not as
                // links.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `CacheMetadata` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `trackNumber` INTEGER NOT NULL, `year` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `albumName` TEXT NOT NULL, `composer` TEXT NOT NULL, `dateAdded` INTEGER NOT NULL, `discNumber` INTEGER NOT NULL, `artist` TEXT NOT NULL, `albumArtist` TEXT NOT NULL, `sourceId` INTEGER NOT NULL, `genre` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // album_artist_cross_ref works like the song-artist links: the composite key is
                // (albumId, artistId), it has a sortOrder, and rows are removed by cascade when
                // either parent is deleted.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `album_artist_cross_ref` (`albumId` INTEGER NOT NULL, `artistId` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`albumId`, `artistId`), FOREIGN KEY(`albumId`) REFERENCES `Album`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`artistId`) REFERENCES `Artist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // These two indexes let the table be searched by albumId or by artistId alone.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_album_artist_cross_ref_albumId` ON `album_artist_cross_ref` (`albumId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_album_artist_cross_ref_artistId` ON `album_artist_cross_ref` (`artistId`)")
                // Genre is the parent table for song_genre_cross_ref.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Genre` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `nameLetter` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // song_genre_cross_ref has a composite key of (songId, genreId) and, unlike the
                // artist link tables, no sortOrder column. Rows cascade away when the Song or the
                // Genre row is deleted.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `song_genre_cross_ref` (`songId` INTEGER NOT NULL, `genreId` INTEGER NOT NULL, PRIMARY KEY(`songId`, `genreId`), FOREIGN KEY(`songId`) REFERENCES `Song`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`genreId`) REFERENCES `Genre`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // These two indexes let the table be searched by songId or by genreId alone.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_song_genre_cross_ref_songId` ON `song_genre_cross_ref` (`songId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_song_genre_cross_ref_genreId` ON `song_genre_cross_ref` (`genreId`)")
                // Creates the one-row table where Room stores the identity hash of the schema in
                // the file.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on the fixed key 42 keeps exactly one row. Running this again
                // overwrites the hash instead of adding a second row.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c6dbff0abb8ae35bc407a4d67b4e1bba')")
            }

            // Drops all 22 entity tables, and their indexes go with them. room_master_table is
            // kept, and the next createAllTables overwrites its row.
            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `Album`")
                connection.execSQL("DROP TABLE IF EXISTS `Artist`")
                connection.execSQL("DROP TABLE IF EXISTS `BlackSong`")
                connection.execSQL("DROP TABLE IF EXISTS `DriveFileDownUrlInfo`")
                connection.execSQL("DROP TABLE IF EXISTS `Folder`")
                connection.execSQL("DROP TABLE IF EXISTS `HistoryEntity`")
                connection.execSQL("DROP TABLE IF EXISTS `PlaybackSong`")
                connection.execSQL("DROP TABLE IF EXISTS `PlayCountEntity`")
                connection.execSQL("DROP TABLE IF EXISTS `PlaylistEntity`")
                connection.execSQL("DROP TABLE IF EXISTS `SearchAlbumResult`")
                connection.execSQL("DROP TABLE IF EXISTS `ServerArtistCover`")
                connection.execSQL("DROP TABLE IF EXISTS `ServerAudioFormat`")
                connection.execSQL("DROP TABLE IF EXISTS `ServerLyrics`")
                connection.execSQL("DROP TABLE IF EXISTS `ServerSongCover`")
                connection.execSQL("DROP TABLE IF EXISTS `SyncTask`")
                connection.execSQL("DROP TABLE IF EXISTS `SongEntity`")
                connection.execSQL("DROP TABLE IF EXISTS `Song`")
                connection.execSQL("DROP TABLE IF EXISTS `song_artist_cross_ref`")
                connection.execSQL("DROP TABLE IF EXISTS `CacheMetadata`")
                connection.execSQL("DROP TABLE IF EXISTS `album_artist_cross_ref`")
                connection.execSQL("DROP TABLE IF EXISTS `Genre`")
                connection.execSQL("DROP TABLE IF EXISTS `song_genre_cross_ref`")
            }

            // Nothing beyond createAllTables is needed when the file is first created.
            public override fun onCreate(connection: SQLiteConnection) {
            }

            // Runs after the file is opened and its schema has been accepted.
            public override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                // Sets up the change tracking that createInvalidationTracker described, on this
                // connection.
                internalInitInvalidationTracker(connection)
            }

            // Runs before migrations are applied, so they start without any FTS sync triggers left
            // over.
            public override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            // No extra work follows a migration; onValidateSchema still checks the result.
            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Checks the 22 tables in a fixed order and stops at the first one whose live layout
            // differs from the expected layout. A failure message names only that table, so a
            // second mismatch shows up only after the first is resolved. Room treats a false
            // result as a failed open or migration.
            public override fun onValidateSchema(connection: SQLiteConnection):
                    RoomOpenDelegate.ValidationResult {
                // For each table, the expected column map holds entries of the form (name, type,
                // notNull, primary key position, default value, origin). Position 0 means the
                // column is not part of the key. In Album, id is at position 1 and the other five
                // columns are at 0.
                val _columnsAlbum: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsAlbum.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAlbum.put("year", TableInfo.Column("year", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAlbum.put("dateModified", TableInfo.Column("dateModified", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAlbum.put("albumName", TableInfo.Column("albumName", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAlbum.put("nameLetter", TableInfo.Column("nameLetter", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAlbum.put("extendId", TableInfo.Column("extendId", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // Album declares no foreign keys or indexes, so both expected sets stay empty, and
                // any extra index in the file counts as a mismatch.
                val _foreignKeysAlbum: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesAlbum: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoAlbum: TableInfo = TableInfo("Album", _columnsAlbum, _foreignKeysAlbum,
                        _indicesAlbum)
                // Reads the table's actual columns, foreign keys and indexes from the open
                // connection.
                val _existingAlbum: TableInfo = TableInfo.read(connection, "Album")
                // The expected and found layouts are compared. The message gives the table name,
                // the entity class in parentheses, and both layouts, so a maintainer can see what
                // differs.
                if (!_infoAlbum.equals(_existingAlbum)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "Album(com.norvitix.puremusic.db.model.Album).\n Expected:\n$_infoAlbum\n Found:\n$_existingAlbum")
                }
                // Artist is expected to have four NOT NULL columns, with id alone as the key.
                val _columnsArtist: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsArtist.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsArtist.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsArtist.put("nameLetter", TableInfo.Column("nameLetter", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArtist.put("extendId", TableInfo.Column("extendId", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysArtist: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesArtist: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoArtist: TableInfo = TableInfo("Artist", _columnsArtist, _foreignKeysArtist,
                        _indicesArtist)
                val _existingArtist: TableInfo = TableInfo.read(connection, "Artist")
                if (!_infoArtist.equals(_existingArtist)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "Artist(com.norvitix.puremusic.db.model.Artist).\n Expected:\n$_infoArtist\n Found:\n$_existingArtist")
                }
                // BlackSong is expected to have two integer columns, with id as the key.
                val _columnsBlackSong: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsBlackSong.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsBlackSong.put("time", TableInfo.Column("time", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysBlackSong: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesBlackSong: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoBlackSong: TableInfo = TableInfo("BlackSong", _columnsBlackSong,
                        _foreignKeysBlackSong, _indicesBlackSong)
                val _existingBlackSong: TableInfo = TableInfo.read(connection, "BlackSong")
                if (!_infoBlackSong.equals(_existingBlackSong)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "BlackSong(com.norvitix.puremusic.db.model.BlackSong).\n Expected:\n$_infoBlackSong\n Found:\n$_existingBlackSong")
                }
                // DriveFileDownUrlInfo is expected to have fileId as a TEXT key at position 1,
                // plus four NOT NULL columns.
                val _columnsDriveFileDownUrlInfo: MutableMap<String, TableInfo.Column> =
                        mutableMapOf()
                _columnsDriveFileDownUrlInfo.put("fileId", TableInfo.Column("fileId", "TEXT", true,
                        1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDriveFileDownUrlInfo.put("sourceId", TableInfo.Column("sourceId", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDriveFileDownUrlInfo.put("url", TableInfo.Column("url", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDriveFileDownUrlInfo.put("expiration", TableInfo.Column("expiration",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDriveFileDownUrlInfo.put("size", TableInfo.Column("size", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysDriveFileDownUrlInfo: MutableSet<TableInfo.ForeignKey> =
                        mutableSetOf()
                val _indicesDriveFileDownUrlInfo: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoDriveFileDownUrlInfo: TableInfo = TableInfo("DriveFileDownUrlInfo",
                        _columnsDriveFileDownUrlInfo, _foreignKeysDriveFileDownUrlInfo,
                        _indicesDriveFileDownUrlInfo)
                val _existingDriveFileDownUrlInfo: TableInfo = TableInfo.read(connection,
                        "DriveFileDownUrlInfo")
                if (!_infoDriveFileDownUrlInfo.equals(_existingDriveFileDownUrlInfo)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "DriveFileDownUrlInfo(com.norvitix.puremusic.db.model.DriveFileDownUrlInfo).\n Expected:\n$_infoDriveFileDownUrlInfo\n Found:\n$_existingDriveFileDownUrlInfo")
                }
                // Folder is expected to have eight NOT NULL columns, in line with its CREATE
                // statement. The failure message names the entity class FolderOld.
                val _columnsFolder: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsFolder.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsFolder.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsFolder.put("createTime", TableInfo.Column("createTime", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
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
                val _foreignKeysFolder: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesFolder: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoFolder: TableInfo = TableInfo("Folder", _columnsFolder, _foreignKeysFolder,
                        _indicesFolder)
                val _existingFolder: TableInfo = TableInfo.read(connection, "Folder")
                if (!_infoFolder.equals(_existingFolder)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "Folder(com.norvitix.puremusic.db.model.FolderOld).\n Expected:\n$_infoFolder\n Found:\n$_existingFolder")
                }
                // HistoryEntity is checked against the entity class HistoryEntityOld, with id as
                // the key and timePlayed.
                val _columnsHistoryEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsHistoryEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsHistoryEntity.put("timePlayed", TableInfo.Column("timePlayed", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysHistoryEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesHistoryEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoHistoryEntity: TableInfo = TableInfo("HistoryEntity", _columnsHistoryEntity,
                        _foreignKeysHistoryEntity, _indicesHistoryEntity)
                val _existingHistoryEntity: TableInfo = TableInfo.read(connection, "HistoryEntity")
                if (!_infoHistoryEntity.equals(_existingHistoryEntity)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "HistoryEntity(com.norvitix.puremusic.db.model.HistoryEntityOld).\n Expected:\n$_infoHistoryEntity\n Found:\n$_existingHistoryEntity")
                }
                // PlaybackSong's key is id at position 1. TableInfo does not record AUTOINCREMENT,
                // so this check alone would not catch its removal.
                val _columnsPlaybackSong: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsPlaybackSong.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaybackSong.put("position", TableInfo.Column("position", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaybackSong.put("songId", TableInfo.Column("songId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaybackSong.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPlaybackSong: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesPlaybackSong: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoPlaybackSong: TableInfo = TableInfo("PlaybackSong", _columnsPlaybackSong,
                        _foreignKeysPlaybackSong, _indicesPlaybackSong)
                val _existingPlaybackSong: TableInfo = TableInfo.read(connection, "PlaybackSong")
                if (!_infoPlaybackSong.equals(_existingPlaybackSong)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "PlaybackSong(com.norvitix.puremusic.db.model.PlaybackSongOld).\n Expected:\n$_infoPlaybackSong\n Found:\n$_existingPlaybackSong")
                }
                // PlayCountEntity is expected to have songId as its only key column.
                val _columnsPlayCountEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsPlayCountEntity.put("songId", TableInfo.Column("songId", "INTEGER", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlayCountEntity.put("timePlayed", TableInfo.Column("timePlayed", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlayCountEntity.put("playCount", TableInfo.Column("playCount", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPlayCountEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesPlayCountEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoPlayCountEntity: TableInfo = TableInfo("PlayCountEntity",
                        _columnsPlayCountEntity, _foreignKeysPlayCountEntity,
                        _indicesPlayCountEntity)
                val _existingPlayCountEntity: TableInfo = TableInfo.read(connection,
                        "PlayCountEntity")
                if (!_infoPlayCountEntity.equals(_existingPlayCountEntity)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "PlayCountEntity(com.norvitix.puremusic.db.model.PlayCountEntityOld).\n Expected:\n$_infoPlayCountEntity\n Found:\n$_existingPlayCountEntity")
                }
                // PlaylistEntity is expected to have seven columns. Only refFolder has notNull set
                // to false, matching the one NULL-able column in its CREATE statement.
                val _columnsPlaylistEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsPlaylistEntity.put("playListId", TableInfo.Column("playListId", "INTEGER",
                        true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaylistEntity.put("playlistName", TableInfo.Column("playlistName", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaylistEntity.put("extendId", TableInfo.Column("extendId", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaylistEntity.put("sourceId", TableInfo.Column("sourceId", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaylistEntity.put("createAt", TableInfo.Column("createAt", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaylistEntity.put("titleLetter", TableInfo.Column("titleLetter", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPlaylistEntity.put("refFolder", TableInfo.Column("refFolder", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPlaylistEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesPlaylistEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoPlaylistEntity: TableInfo = TableInfo("PlaylistEntity",
                        _columnsPlaylistEntity, _foreignKeysPlaylistEntity, _indicesPlaylistEntity)
                val _existingPlaylistEntity: TableInfo = TableInfo.read(connection,
                        "PlaylistEntity")
                if (!_infoPlaylistEntity.equals(_existingPlaylistEntity)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "PlaylistEntity(com.norvitix.puremusic.db.model.PlaylistEntity).\n Expected:\n$_infoPlaylistEntity\n Found:\n$_existingPlaylistEntity")
                }
                // SearchAlbumResult is expected to have a TEXT key id and a nullable url.
                val _columnsSearchAlbumResult: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsSearchAlbumResult.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSearchAlbumResult.put("url", TableInfo.Column("url", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSearchAlbumResult: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesSearchAlbumResult: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoSearchAlbumResult: TableInfo = TableInfo("SearchAlbumResult",
                        _columnsSearchAlbumResult, _foreignKeysSearchAlbumResult,
                        _indicesSearchAlbumResult)
                val _existingSearchAlbumResult: TableInfo = TableInfo.read(connection,
                        "SearchAlbumResult")
                if (!_infoSearchAlbumResult.equals(_existingSearchAlbumResult)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "SearchAlbumResult(com.norvitix.puremusic.db.model.SearchAlbumResult).\n Expected:\n$_infoSearchAlbumResult\n Found:\n$_existingSearchAlbumResult")
                }
                // ServerArtistCover is expected to have a TEXT key id, plus sourceId and url.
                val _columnsServerArtistCover: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsServerArtistCover.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsServerArtistCover.put("sourceId", TableInfo.Column("sourceId", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServerArtistCover.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysServerArtistCover: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesServerArtistCover: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoServerArtistCover: TableInfo = TableInfo("ServerArtistCover",
                        _columnsServerArtistCover, _foreignKeysServerArtistCover,
                        _indicesServerArtistCover)
                val _existingServerArtistCover: TableInfo = TableInfo.read(connection,
                        "ServerArtistCover")
                if (!_infoServerArtistCover.equals(_existingServerArtistCover)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "ServerArtistCover(com.norvitix.puremusic.db.model.ServerArtistCover).\n Expected:\n$_infoServerArtistCover\n Found:\n$_existingServerArtistCover")
                }
                // ServerAudioFormat is expected to have an INTEGER key id, plus three TEXT format
                // columns and sourceId.
                val _columnsServerAudioFormat: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsServerAudioFormat.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsServerAudioFormat.put("sourceId", TableInfo.Column("sourceId", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServerAudioFormat.put("bitRate", TableInfo.Column("bitRate", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServerAudioFormat.put("sampleRate", TableInfo.Column("sampleRate", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServerAudioFormat.put("mimeType", TableInfo.Column("mimeType", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysServerAudioFormat: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesServerAudioFormat: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoServerAudioFormat: TableInfo = TableInfo("ServerAudioFormat",
                        _columnsServerAudioFormat, _foreignKeysServerAudioFormat,
                        _indicesServerAudioFormat)
                val _existingServerAudioFormat: TableInfo = TableInfo.read(connection,
                        "ServerAudioFormat")
                if (!_infoServerAudioFormat.equals(_existingServerAudioFormat)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "ServerAudioFormat(com.norvitix.puremusic.db.model.ServerAudioFormat).\n Expected:\n$_infoServerAudioFormat\n Found:\n$_existingServerAudioFormat")
                }
                // ServerLyrics is expected to have four NOT NULL columns, with id as the key.
                val _columnsServerLyrics: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsServerLyrics.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsServerLyrics.put("sourceId", TableInfo.Column("sourceId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServerLyrics.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsServerLyrics.put("modifyTime", TableInfo.Column("modifyTime", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysServerLyrics: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesServerLyrics: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoServerLyrics: TableInfo = TableInfo("ServerLyrics", _columnsServerLyrics,
                        _foreignKeysServerLyrics, _indicesServerLyrics)
                val _existingServerLyrics: TableInfo = TableInfo.read(connection, "ServerLyrics")
                if (!_infoServerLyrics.equals(_existingServerLyrics)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "ServerLyrics(com.norvitix.puremusic.db.model.ServerLyrics).\n Expected:\n$_infoServerLyrics\n Found:\n$_existingServerLyrics")
                }
                // ServerSongCover is expected to have the same layout as ServerArtistCover.
                val _columnsServerSongCover: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsServerSongCover.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsServerSongCover.put("sourceId", TableInfo.Column("sourceId", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServerSongCover.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysServerSongCover: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesServerSongCover: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoServerSongCover: TableInfo = TableInfo("ServerSongCover",
                        _columnsServerSongCover, _foreignKeysServerSongCover,
                        _indicesServerSongCover)
                val _existingServerSongCover: TableInfo = TableInfo.read(connection,
                        "ServerSongCover")
                if (!_infoServerSongCover.equals(_existingServerSongCover)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "ServerSongCover(com.norvitix.puremusic.db.model.ServerSongCover).\n Expected:\n$_infoServerSongCover\n Found:\n$_existingServerSongCover")
                }
                // SyncTask is expected to have seven columns, with the snake_case names from its
                // CREATE statement. Only extendId is nullable.
                val _columnsSyncTask: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsSyncTask.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncTask.put("step", TableInfo.Column("step", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncTask.put("position", TableInfo.Column("position", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncTask.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncTask.put("folder_id", TableInfo.Column("folder_id", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncTask.put("error_count", TableInfo.Column("error_count", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncTask.put("extendId", TableInfo.Column("extendId", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSyncTask: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesSyncTask: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoSyncTask: TableInfo = TableInfo("SyncTask", _columnsSyncTask,
                        _foreignKeysSyncTask, _indicesSyncTask)
                val _existingSyncTask: TableInfo = TableInfo.read(connection, "SyncTask")
                if (!_infoSyncTask.equals(_existingSyncTask)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "SyncTask(com.norvitix.puremusic.db.model.SyncTask).\n Expected:\n$_infoSyncTask\n Found:\n$_existingSyncTask")
                }
                // SongEntity is expected to have key at primary key position 1, and no foreign
                // keys or indexes.
                val _columnsSongEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsSongEntity.put("key", TableInfo.Column("key", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSongEntity.put("playlistId", TableInfo.Column("playlistId", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSongEntity.put("songId", TableInfo.Column("songId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSongEntity.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSongEntity.put("sourceId", TableInfo.Column("sourceId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSongEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesSongEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoSongEntity: TableInfo = TableInfo("SongEntity", _columnsSongEntity,
                        _foreignKeysSongEntity, _indicesSongEntity)
                val _existingSongEntity: TableInfo = TableInfo.read(connection, "SongEntity")
                if (!_infoSongEntity.equals(_existingSongEntity)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "SongEntity(com.norvitix.puremusic.db.model.SongEntity).\n Expected:\n$_infoSongEntity\n Found:\n$_existingSongEntity")
                }
                // Song is expected to have 18 columns, with only composer nullable, and the two
                // indexes listed below.
                val _columnsSong: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsSong.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("trackNumber", TableInfo.Column("trackNumber", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("year", TableInfo.Column("year", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("path", TableInfo.Column("path", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("dateModified", TableInfo.Column("dateModified", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("albumId", TableInfo.Column("albumId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("composer", TableInfo.Column("composer", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("dateAdded", TableInfo.Column("dateAdded", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("sourceType", TableInfo.Column("sourceType", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("sourceId", TableInfo.Column("sourceId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("size", TableInfo.Column("size", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("titleLetter", TableInfo.Column("titleLetter", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("discNumber", TableInfo.Column("discNumber", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("extendId", TableInfo.Column("extendId", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSong.put("parentPath", TableInfo.Column("parentPath", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSong: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesSong: MutableSet<TableInfo.Index> = mutableSetOf()
                // Each Index is given as (name, unique, columns, orders). Both Song indexes are
                // non-unique and ascending on a single column, matching the CREATE INDEX
                // statements.
                _indicesSong.add(TableInfo.Index("idx_albumId", false, listOf("albumId"),
                        listOf("ASC")))
                _indicesSong.add(TableInfo.Index("idx_sourceId", false, listOf("sourceId"),
                        listOf("ASC")))
                val _infoSong: TableInfo = TableInfo("Song", _columnsSong, _foreignKeysSong,
                        _indicesSong)
                val _existingSong: TableInfo = TableInfo.read(connection, "Song")
                if (!_infoSong.equals(_existingSong)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "Song(com.norvitix.puremusic.db.model.Song).\n Expected:\n$_infoSong\n Found:\n$_existingSong")
                }
                // song_artist_cross_ref is expected to have songId at position 1 and artistId at
                // position 2, matching the order in PRIMARY KEY(songId, artistId). sortOrder is at
                // 0 because it is not part of the key.
                val _columnsSongArtistCrossRef: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsSongArtistCrossRef.put("songId", TableInfo.Column("songId", "INTEGER", true,
                        1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSongArtistCrossRef.put("artistId", TableInfo.Column("artistId", "INTEGER",
                        true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSongArtistCrossRef.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSongArtistCrossRef: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // Each ForeignKey is given as (parent table, on delete, on update, child columns,
                // parent columns), matching ON DELETE CASCADE and ON UPDATE NO ACTION in the
                // CREATE statement.
                _foreignKeysSongArtistCrossRef.add(TableInfo.ForeignKey("Song", "CASCADE",
                        "NO ACTION", listOf("songId"), listOf("id")))
                _foreignKeysSongArtistCrossRef.add(TableInfo.ForeignKey("Artist", "CASCADE",
                        "NO ACTION", listOf("artistId"), listOf("id")))
                val _indicesSongArtistCrossRef: MutableSet<TableInfo.Index> = mutableSetOf()
                // Both single-column indexes must exist under exactly these names for validation
                // to pass.
                _indicesSongArtistCrossRef.add(TableInfo.Index("index_song_artist_cross_ref_songId",
                        false, listOf("songId"), listOf("ASC")))
                _indicesSongArtistCrossRef.add(TableInfo.Index(
                        "index_song_artist_cross_ref_artistId", false, listOf("artistId"),
                        listOf("ASC")))
                val _infoSongArtistCrossRef: TableInfo = TableInfo("song_artist_cross_ref",
                        _columnsSongArtistCrossRef, _foreignKeysSongArtistCrossRef,
                        _indicesSongArtistCrossRef)
                val _existingSongArtistCrossRef: TableInfo = TableInfo.read(connection,
                        "song_artist_cross_ref")
                if (!_infoSongArtistCrossRef.equals(_existingSongArtistCrossRef)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "song_artist_cross_ref(com.norvitix.puremusic.db.model.SongArtistCrossRef).\n Expected:\n$_infoSongArtistCrossRef\n Found:\n$_existingSongArtistCrossRef")
                }
                // CacheMetadata is expected to have 14 columns, all with notNull true, including
                // composer.
                val _columnsCacheMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsCacheMetadata.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("trackNumber", TableInfo.Column("trackNumber", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("year", TableInfo.Column("year", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("duration", TableInfo.Column("duration", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("dateModified", TableInfo.Column("dateModified", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("albumName", TableInfo.Column("albumName", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("composer", TableInfo.Column("composer", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("dateAdded", TableInfo.Column("dateAdded", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("discNumber", TableInfo.Column("discNumber", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("artist", TableInfo.Column("artist", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("albumArtist", TableInfo.Column("albumArtist", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("sourceId", TableInfo.Column("sourceId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCacheMetadata.put("genre", TableInfo.Column("genre", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCacheMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesCacheMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoCacheMetadata: TableInfo = TableInfo("CacheMetadata", _columnsCacheMetadata,
                        _foreignKeysCacheMetadata, _indicesCacheMetadata)
                val _existingCacheMetadata: TableInfo = TableInfo.read(connection, "CacheMetadata")
                if (!_infoCacheMetadata.equals(_existingCacheMetadata)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "CacheMetadata(com.norvitix.puremusic.db.model.CacheMetadata).\n Expected:\n$_infoCacheMetadata\n Found:\n$_existingCacheMetadata")
                }
                // album_artist_cross_ref is expected to have albumId at position 1 and artistId at
                // position 2. The failure message names the entity class AlbumArtistRef.
                val _columnsAlbumArtistCrossRef: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsAlbumArtistCrossRef.put("albumId", TableInfo.Column("albumId", "INTEGER",
                        true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAlbumArtistCrossRef.put("artistId", TableInfo.Column("artistId", "INTEGER",
                        true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAlbumArtistCrossRef.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysAlbumArtistCrossRef: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // The link to Album and the link to Artist both cascade on delete and take no
                // action on update.
                _foreignKeysAlbumArtistCrossRef.add(TableInfo.ForeignKey("Album", "CASCADE",
                        "NO ACTION", listOf("albumId"), listOf("id")))
                _foreignKeysAlbumArtistCrossRef.add(TableInfo.ForeignKey("Artist", "CASCADE",
                        "NO ACTION", listOf("artistId"), listOf("id")))
                val _indicesAlbumArtistCrossRef: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesAlbumArtistCrossRef.add(TableInfo.Index("index_album_artist_cross_ref_albumId",
                        false, listOf("albumId"), listOf("ASC")))
                _indicesAlbumArtistCrossRef.add(TableInfo.Index(
                        "index_album_artist_cross_ref_artistId", false, listOf("artistId"),
                        listOf("ASC")))
                val _infoAlbumArtistCrossRef: TableInfo = TableInfo("album_artist_cross_ref",
                        _columnsAlbumArtistCrossRef, _foreignKeysAlbumArtistCrossRef,
                        _indicesAlbumArtistCrossRef)
                val _existingAlbumArtistCrossRef: TableInfo = TableInfo.read(connection,
                        "album_artist_cross_ref")
                if (!_infoAlbumArtistCrossRef.equals(_existingAlbumArtistCrossRef)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "album_artist_cross_ref(com.norvitix.puremusic.db.model.AlbumArtistRef).\n Expected:\n$_infoAlbumArtistCrossRef\n Found:\n$_existingAlbumArtistCrossRef")
                }
                // Genre is expected to have three NOT NULL columns, with id as the key.
                val _columnsGenre: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsGenre.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsGenre.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsGenre.put("nameLetter", TableInfo.Column("nameLetter", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysGenre: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesGenre: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoGenre: TableInfo = TableInfo("Genre", _columnsGenre, _foreignKeysGenre,
                        _indicesGenre)
                val _existingGenre: TableInfo = TableInfo.read(connection, "Genre")
                if (!_infoGenre.equals(_existingGenre)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "Genre(com.norvitix.puremusic.db.model.Genre).\n Expected:\n$_infoGenre\n Found:\n$_existingGenre")
                }
                // song_genre_cross_ref is expected to have two key columns, songId at position 1
                // and genreId at position 2, and no sortOrder.
                val _columnsSongGenreCrossRef: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsSongGenreCrossRef.put("songId", TableInfo.Column("songId", "INTEGER", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSongGenreCrossRef.put("genreId", TableInfo.Column("genreId", "INTEGER", true,
                        2, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSongGenreCrossRef: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // The link rows cascade when the Song or the Genre row they point to is deleted.
                _foreignKeysSongGenreCrossRef.add(TableInfo.ForeignKey("Song", "CASCADE",
                        "NO ACTION", listOf("songId"), listOf("id")))
                _foreignKeysSongGenreCrossRef.add(TableInfo.ForeignKey("Genre", "CASCADE",
                        "NO ACTION", listOf("genreId"), listOf("id")))
                val _indicesSongGenreCrossRef: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesSongGenreCrossRef.add(TableInfo.Index("index_song_genre_cross_ref_songId",
                        false, listOf("songId"), listOf("ASC")))
                _indicesSongGenreCrossRef.add(TableInfo.Index("index_song_genre_cross_ref_genreId",
                        false, listOf("genreId"), listOf("ASC")))
                val _infoSongGenreCrossRef: TableInfo = TableInfo("song_genre_cross_ref",
                        _columnsSongGenreCrossRef, _foreignKeysSongGenreCrossRef,
                        _indicesSongGenreCrossRef)
                val _existingSongGenreCrossRef: TableInfo = TableInfo.read(connection,
                        "song_genre_cross_ref")
                if (!_infoSongGenreCrossRef.equals(_existingSongGenreCrossRef)) {
                    return RoomOpenDelegate.ValidationResult(false,
                            "song_genre_cross_ref(com.norvitix.puremusic.db.model.SongGenreCrossRef).\n Expected:\n$_infoSongGenreCrossRef\n Found:\n$_existingSongGenreCrossRef")
                }
                // Reached only when all 22 tables matched, so the open proceeds to onOpen.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }
}
