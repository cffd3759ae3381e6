/*
 * Declares the Room database at schema version 9, holding the song, album, artist, genre,
 * playlist, server, sync-task and cache tables listed below. It also holds FolderOld,
 * HistoryEntityOld, PlaybackSongOld and PlayCountEntityOld. Each accessor yields the DAO named by
 * its return type, which often differs from its name, so choose an accessor by the type it
 * returns. Room creates the concrete instance through MainDatabaseConstructor. Three accessors are
 * deprecated, and their messages point to GlobalDatabase.
 */
package com.norvitix.puremusic.db

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import com.norvitix.puremusic.db.dao.AlbumArtistDao
import com.norvitix.puremusic.db.dao.AlbumDao
import com.norvitix.puremusic.db.dao.ArtistDao
import com.norvitix.puremusic.db.dao.BlackSongDao
import com.norvitix.puremusic.db.dao.CacheMetadataDao
import com.norvitix.puremusic.db.dao.DriveFileDownUrlInfoDao
import com.norvitix.puremusic.db.dao.FolderDao
import com.norvitix.puremusic.db.dao.GenreDao
import com.norvitix.puremusic.db.dao.HistoryDao
import com.norvitix.puremusic.db.dao.PlayCountDao
import com.norvitix.puremusic.db.dao.PlaybackSongDao
import com.norvitix.puremusic.db.dao.PlaylistDao
import com.norvitix.puremusic.db.dao.SearchAlbumDao
import com.norvitix.puremusic.db.dao.ServerArtistCoverDao
import com.norvitix.puremusic.db.dao.ServerAudioFormatDao
import com.norvitix.puremusic.db.dao.ServerLyricsDao
import com.norvitix.puremusic.db.dao.ServerSongCoverDao
import com.norvitix.puremusic.db.dao.SongArtistDao
import com.norvitix.puremusic.db.dao.SongDao
import com.norvitix.puremusic.db.dao.SongDao2
import com.norvitix.puremusic.db.dao.SongGenreDao
import com.norvitix.puremusic.db.dao.SyncTaskDao
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.BlackSongEntity
import com.norvitix.puremusic.db.model.CacheMetadata
import com.norvitix.puremusic.db.model.DriveFileDownUrlInfo
import com.norvitix.puremusic.db.model.FolderOld
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.HistoryEntityOld
import com.norvitix.puremusic.db.model.PlayCountEntityOld
import com.norvitix.puremusic.db.model.PlaybackQueueEntity
import com.norvitix.puremusic.db.model.PlaybackSongOld
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.ServerArtistCover
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.ServerLyrics
import com.norvitix.puremusic.db.model.ServerSongCover
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.db.model.SyncTask

/**
 * Every class listed here becomes a table of this database. Changing any entity's columns, or this
 * list itself, changes the schema, which needs a new version number and a way to reach it from
 * version 9.
 */
@Database(
    entities = [

        AlbumEntity::class,
        ArtistEntity::class,
        BlackSongEntity::class,
        DriveFileDownUrlInfo::class,

        FolderOld::class,
        HistoryEntityOld::class,
        PlaybackSongOld::class,
        PlayCountEntityOld::class,

        PlaylistEntity::class,
        PlaybackQueueEntity::class,
        ServerArtistCover::class,
        ServerAudioFormat::class,

        ServerLyrics::class,
        ServerSongCover::class,
        SyncTask::class,

        SongEntity::class,
        Song::class,
        SongArtistCrossRef::class,
        CacheMetadata::class,
        AlbumArtistCrossRef::class,
        GenreEntity::class,
        SongGenreCrossRef::class,
    ],
    version = 9
)
/**
 * Room uses MainDatabaseConstructor to create this class, so this annotation and that object must
 * name each other's types.
 */
@ConstructedBy(MainDatabaseConstructor::class)
abstract class MainDatabase : RoomDatabase() {
    /**
     * The return type decides which DAO an accessor yields, not its name: genreDao gives a
     * PlaylistDao, songDao gives a BlackSongDao, and playlistDao gives a DriveFileDownUrlInfoDao.
     */
    abstract fun albumDao(): AlbumDao
    abstract fun artistDao(): ArtistDao
    abstract fun genreDao(): PlaylistDao
    abstract fun songDao(): BlackSongDao
    abstract fun playlistDao(): DriveFileDownUrlInfoDao

    /** The drive download-URL cache (the same DAO as [playlistDao]). */
    fun urlCacheDao(): DriveFileDownUrlInfoDao = playlistDao()


    /**
     * The same applies here. For example, albumArtistDao gives a SearchAlbumDao, lyricsDao gives a
     * SongDao2, coverDao gives an AlbumArtistDao, and folderSongDao gives a SongGenreDao.
     */
    abstract fun folderOldDao(): FolderDao
    abstract fun albumArtistDao(): SearchAlbumDao
    abstract fun playlistSongDao(): ServerArtistCoverDao
    abstract fun songInfoDao(): ServerAudioFormatDao
    abstract fun searchHistoryDao(): ServerLyricsDao
    abstract fun downloadDao(): ServerSongCoverDao
    abstract fun artistInfoDao(): SyncTaskDao
    abstract fun artistAlbumDao(): SongDao
    abstract fun lyricsDao(): SongDao2
    abstract fun playbackQueueDao(): SongArtistDao
    abstract fun genreSongDao(): CacheMetadataDao
    abstract fun coverDao(): AlbumArtistDao
    abstract fun songCoverDao(): GenreDao
    abstract fun folderSongDao(): SongGenreDao

    /**
     * Calls to these accessors still compile but raise a warning. The GlobalDatabase replacements
     * named in the messages return HistoryDao2, PlayCountDao2 and PlaybackSongDao2 respectively,
     * so the types do not line up one to one with the legacy DAOs.
     */
    @Deprecated("use global database historyEntityDao() instead")
    abstract fun legacyHistoryEntityDao(): HistoryDao
    @Deprecated("use global database playbackSongDao() instead")
    abstract fun legacyPlaybackSongDao(): PlaybackSongDao
    @Deprecated("use global database playCountEntityDao() instead")
    abstract fun legacyPlayCountEntityDao(): PlayCountDao

    /**
     * The empty companion lets extension functions be declared on MainDatabase.Companion.
     */
    companion object
}
