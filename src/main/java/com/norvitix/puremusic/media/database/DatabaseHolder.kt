/*
 * Builds the app's databases once, as properties of a Kotlin object, and wires their DAOs into one
 * MediaRepositories implementation. The main and online databases share one Migration chain
 * running from schema version 1 to 9. The global database has its own chain from 1 to 4 and a
 * FolderInsertHelper callback. Kotlin initialises object properties top to bottom, so mainDatabase
 * exists before globalDatabase and repositories are built. syncGlobalData copies legacy playback,
 * history and play-count rows from the main database into the global one on a background
 * coroutine.
 */
package com.norvitix.puremusic.media.database

import com.norvitix.puremusic.db.MainDatabase

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.norvitix.puremusic.db.model.HistoryEntity
import com.norvitix.puremusic.db.model.PlayCountEntity
import com.norvitix.puremusic.db.model.PlaybackSong
import com.norvitix.puremusic.repository.AlbumRepository
import com.norvitix.puremusic.repository.ArtistRepository
import com.norvitix.puremusic.repository.ArtistAlbumRepository
import com.norvitix.puremusic.repository.ArtistRepositoryImpl
import com.norvitix.puremusic.repository.PlaylistSongRepository
import com.norvitix.puremusic.repository.StatsRepository
import com.norvitix.puremusic.repository.DaoHolder
import com.norvitix.puremusic.repository.DatabaseFactory
import com.norvitix.puremusic.repository.HistoryRepository
import com.norvitix.puremusic.repository.HistoryRepository2
import com.norvitix.puremusic.repository.LibraryRepositoryImpl
import com.norvitix.puremusic.repository.LibraryRepository
import com.norvitix.puremusic.repository.PlayRecordRepositoryImpl
import com.norvitix.puremusic.repository.PlaylistRepositoryImpl
import com.norvitix.puremusic.repository.RecordStore
import com.norvitix.puremusic.repository.StatsStore
import com.norvitix.puremusic.data.store.MusicDaoAdapter
import com.norvitix.puremusic.repository.MusicStore
import com.norvitix.puremusic.repository.MusicStoreImpl
import com.norvitix.puremusic.repository.PlayRecordRepository
import com.norvitix.puremusic.repository.PlaylistRepository
import com.norvitix.puremusic.repository.PlaylistStore
import com.norvitix.puremusic.repository.PlaylistStore2
import com.norvitix.puremusic.repository.PlaylistStoreAdapter
import com.norvitix.puremusic.repository.PlaylistStoreImpl
import com.norvitix.puremusic.repository.QueueStore
import com.norvitix.puremusic.repository.QueueStoreAdapter
import com.norvitix.puremusic.repository.RecordStoreAdapter
import com.norvitix.puremusic.repository.SearchRepository
import com.norvitix.puremusic.repository.SearchRepositoryImpl
import com.norvitix.puremusic.repository.SearchStore
import com.norvitix.puremusic.repository.SongListRepository
import com.norvitix.puremusic.repository.SongListRepositoryImpl
import com.norvitix.puremusic.repository.SongRepository
import com.norvitix.puremusic.repository.SongRepositoryImpl
import com.norvitix.puremusic.repository.SongStore
import com.norvitix.puremusic.repository.SongStoreAdapter
import com.norvitix.puremusic.repository.StatsStoreAdapter
import com.norvitix.puremusic.repository.SuspendStoreAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DatabaseHolder {
    /**
     * Each Migration(from, to) moves the schema up by exactly one version. The chain stays
     * contiguous so a file at any older version has a step-by-step path to 9, and a new schema
     * version needs a new entry appended at the end. mainDatabase and onlineDatabase both receive
     * this same array; the Migration objects hold no state of their own, so sharing them is
     * harmless.
     */
    private val migrations = arrayOf<Migration>(
        object : Migration(1, 2) {
            override fun migrate(connection: SQLiteConnection) {
                // IF NOT EXISTS lets this step run on a file that already has the index without
                // failing.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_song_artist_cross_ref_songId` ON `song_artist_cross_ref` (`songId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_song_artist_cross_ref_artistId` ON `song_artist_cross_ref` (`artistId`)")
            }
        },
        object : Migration(2, 3) {
            override fun migrate(connection: SQLiteConnection) {
                // SQLite only accepts adding a NOT NULL column when it has a DEFAULT, so rows that
                // already exist get 0.
                connection.execSQL("ALTER TABLE `ServerLyrics` ADD COLUMN `modifyTime` INTEGER NOT NULL DEFAULT 0")
            }
        },
        object : Migration(3, 4) {
            override fun migrate(connection: SQLiteConnection) {
                connection.execSQL("ALTER TABLE `DriveFileDownUrlInfo` ADD COLUMN `size` INTEGER NOT NULL DEFAULT 0")
            }
        },
        object : Migration(4, 5) {
            override fun migrate(connection: SQLiteConnection) {
                // Existing folders get an empty string here rather than NULL.
                connection.execSQL("ALTER TABLE `Folder` ADD COLUMN `noteName` TEXT NOT NULL DEFAULT ''")
            }
        },
        object : Migration(5, 6) {
            override fun migrate(connection: SQLiteConnection) {
                // Both tables must exist before the indexes below refer to them, so the order of
                // these statements matters.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Genre` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `nameLetter` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // The composite primary key allows one row per song and genre pair. The cascades
                // delete link rows when their Song or Genre row is deleted, but only while SQLite
                // foreign-key enforcement is on.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `song_genre_cross_ref` (`songId` INTEGER NOT NULL, `genreId` INTEGER NOT NULL, PRIMARY KEY(`songId`, `genreId`), FOREIGN KEY(`songId`) REFERENCES `Song`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`genreId`) REFERENCES `Genre`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_song_genre_cross_ref_songId` ON `song_genre_cross_ref` (`songId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_song_genre_cross_ref_genreId` ON `song_genre_cross_ref` (`genreId`)")
                // This column is added to the existing CacheMetadata table, not to the new tables.
                connection.execSQL("ALTER TABLE `CacheMetadata` ADD COLUMN `genre` TEXT NOT NULL DEFAULT ''")
            }
        },
        object : Migration(6, 7) {
            override fun migrate(connection: SQLiteConnection) {
                connection.execSQL("ALTER TABLE `Album` ADD COLUMN `extendId` TEXT NOT NULL DEFAULT ''")
                connection.execSQL("ALTER TABLE `Artist` ADD COLUMN `extendId` TEXT NOT NULL DEFAULT ''")
            }
        },
        object : Migration(7, 8) {
            override fun migrate(connection: SQLiteConnection) {
                // Playlists that already exist get a creation value of 0 and an empty titleLetter.
                connection.execSQL("ALTER TABLE `PlaylistEntity` ADD COLUMN `createAt` INTEGER NOT NULL DEFAULT 0")
                connection.execSQL("ALTER TABLE `PlaylistEntity` ADD COLUMN `titleLetter` TEXT NOT NULL DEFAULT ''")
            }
        },
        object : Migration(8, 9) {
            override fun migrate(connection: SQLiteConnection) {
                // This column is nullable and has no DEFAULT, so existing playlists get NULL.
                connection.execSQL("ALTER TABLE `PlaylistEntity` ADD COLUMN refFolder TEXT")
            }
        }
    )

    /**
     * The spread operator passes the migrations array as separate vararg arguments.
     */
    val mainDatabase = DatabaseFactory.createMainDatabase("PureMusicV4.db", *migrations)

    /**
     * Returns the instance that was built at initialisation, so every caller shares one database
     * object.
     */
    fun database(): MainDatabase = mainDatabase

    /**
     * This is a separate file from the main database, but it goes through the same version chain.
     */
    val onlineDatabase = DatabaseFactory.createMainDatabase("PureMusicV4.db_online", *migrations)

    /**
     * The global database counts its versions separately from the main chain, so its version 3 has
     * nothing to do with the main database's version 3.
     */
    val globalDatabase = DatabaseFactory.createDatabase(callback = FolderInsertHelper(),
        object : Migration(1, 2) {
            override fun migrate(connection: SQLiteConnection) {
                connection.execSQL("ALTER TABLE `Folder` ADD COLUMN `isHide` INTEGER NOT NULL DEFAULT 0")
            }
        },
        object : Migration(2, 3) {
            override fun migrate(connection: SQLiteConnection) {
                connection.execSQL("ALTER TABLE `Folder` ADD COLUMN `tokenInvalid` INTEGER NOT NULL DEFAULT 0")
            }
        },
        object : Migration(3, 4) {
            override fun migrate(connection: SQLiteConnection) {
                // name is the primary key, so the table holds at most one cover row per name.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `MatchArtistCover` (`name` TEXT NOT NULL, `provider` TEXT NOT NULL, `cover` TEXT NOT NULL, PRIMARY KEY(`name`))")
            }
        }
    )

    /**
     * Properties without a getter are built once, when this object is created, from DAOs of
     * mainDatabase. Several DAOs are given to more than one repository: coverDao goes to four and
     * folderSongDao to three.
     */
    val repositories: MediaRepositories = object : MediaRepositories() {
        override val downloadRepository: SongStore = SongStoreAdapter(mainDatabase.artistDao())
        override val noteRepository: SongRepository =
            SongRepositoryImpl(mainDatabase.lyricsDao(), mainDatabase.playbackQueueDao(), mainDatabase.folderSongDao())
        override val cacheRepository: PlaylistStore =
            PlaylistStoreAdapter(mainDatabase.albumDao(), mainDatabase.coverDao())
        override val workerRepository: PlaylistStore2 = PlaylistStoreImpl(mainDatabase.genreDao())
        override val albumRepository: SongListRepository = SongListRepositoryImpl(mainDatabase.songInfoDao())
        override val artistRepository: SearchStore = MusicDaoAdapter(mainDatabase.playlistDao())

        // Created eagerly but not exposed through MediaRepositories
        private val artistCoverRepository = AlbumRepository(mainDatabase.playlistSongDao())
        override val settingsRepository: RecordStore = RecordStoreAdapter(mainDatabase.genreSongDao())

        override val lyricsRepository: StatsStore = StatsStoreAdapter(mainDatabase.songDao())
        override val genreRepository: HistoryRepository2 = SuspendStoreAdapter(mainDatabase.artistInfoDao())

        private val searchStore = DaoHolder(mainDatabase.albumArtistDao())

        override val trackRepository: PlaylistRepository =
            PlaylistRepositoryImpl(mainDatabase.searchHistoryDao())
        override val playlistRepository: PlayRecordRepository = PlayRecordRepositoryImpl(mainDatabase.artistAlbumDao())
        override val queueRepository: SearchRepository = SearchRepositoryImpl(mainDatabase.folderSongDao())
        override val statsRepository: MusicStore =
            MusicStoreImpl(mainDatabase.songCoverDao(), mainDatabase.folderSongDao())

        override val artistLibraryRepository: ArtistRepository =
            ArtistRepositoryImpl(mainDatabase.artistDao(), mainDatabase.playbackQueueDao(), mainDatabase.coverDao())
        override val playlistSongRepository: PlaylistSongRepository = PlaylistSongRepository(mainDatabase.artistAlbumDao())
        override val blackSongRepository: StatsRepository = StatsRepository(mainDatabase.songDao())
        override val artistAlbumRepository: ArtistAlbumRepository = ArtistAlbumRepository(mainDatabase.coverDao())

        // A new instance is created on every access
        override val folderRepository: LibraryRepository
            get() = LibraryRepositoryImpl(mainDatabase.playbackQueueDao())
        private val songCoverRepository: HistoryRepository
            get() = HistoryRepository(mainDatabase.downloadDao())
        override val searchRepository: QueueStore
            get() = QueueStoreAdapter(mainDatabase.coverDao())
    }

    // Copies the legacy play data from the main database into the global database
    fun syncGlobalData() {
        // The Job from launch is discarded, so this function returns at once and callers can
        // neither wait for nor cancel the copy. GlobalScope is not tied to any lifecycle, so the
        // copy keeps running on its own. If any step throws, the steps after it do not run.
        GlobalScope.launch(Dispatchers.Default) {
            // Each legacy table is read into memory in full before anything is inserted.
            val oldPlaybackSongList = mainDatabase.legacyPlaybackSongDao().getAll()
            // Empty lists are skipped, so a global DAO insert is only called when there is
            // something to copy.
            if(oldPlaybackSongList.isNotEmpty()) {
                // The destructuring relies on the positional order of the legacy fields: id,
                // position, songId, type.
                globalDatabase.playCountEntityDao().insertAll(oldPlaybackSongList.map { (id, position, songId, type) ->
                    PlaybackSong(id, position, songId, type)
                })
            }
            // Legacy rows stay in the main database, so every call copies them again. How repeated
            // rows are treated depends on the global DAOs' insert methods.
            val oldHistoryList = mainDatabase.legacyHistoryEntityDao().getAllHistory()
            if(oldHistoryList.isNotEmpty()) {
                globalDatabase.historyEntityDao().insert(oldHistoryList.map { (songId, time) ->
                    HistoryEntity(songId, time)
                })
            }
            // As with the lists above, the destructuring takes the first three positional
            // components: songId, time, playCount.
            val oldPlayCountList = mainDatabase.legacyPlayCountEntityDao().getAll()
            if(oldPlayCountList.isNotEmpty()) {
                // The accessor names are swapped: playbackSongDao() is the play-count DAO and
                // playCountEntityDao() above the playback-queue DAO.
                globalDatabase.playbackSongDao().insert(oldPlayCountList.map { (songId, time, playCount) ->
                    PlayCountEntity(songId, time, playCount)
                })
            }
        }
    }

}
