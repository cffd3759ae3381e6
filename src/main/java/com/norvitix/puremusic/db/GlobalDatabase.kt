/*
 * Declares the Room database that holds the Folder, HistoryEntity, PlaybackSong, PlayCountEntity
 * and MatchArtistCover tables, with one DAO accessor for each table. Room creates it through
 * GlobalDatabaseConstructor, which returns a GlobalDatabase_Impl. Rely on each accessor's return
 * type rather than its name: playbackSongDao returns PlayCountDao2, and playCountEntityDao returns
 * PlaybackSongDao2.
 */
package com.norvitix.puremusic.db

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import com.norvitix.puremusic.db.dao.FolderDao2
import com.norvitix.puremusic.db.dao.HistoryDao2
import com.norvitix.puremusic.db.dao.MatchArtistCoverDao
import com.norvitix.puremusic.db.dao.PlayCountDao2
import com.norvitix.puremusic.db.dao.PlaybackSongDao2
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.HistoryEntity
import com.norvitix.puremusic.db.model.MatchArtistCover
import com.norvitix.puremusic.db.model.PlayCountEntity
import com.norvitix.puremusic.db.model.PlaybackSong

/**
 * Any change to this entity list or to version 4 has to be matched in GlobalDatabase_Impl, in its
 * table SQL, its schema validation and its delegate version.
 */
@Database(
    entities = [
        Folder::class,
        HistoryEntity::class,
        PlaybackSong::class,
        PlayCountEntity::class,
        MatchArtistCover::class
    ],
    version = 4
)
@ConstructedBy(GlobalDatabaseConstructor::class)
abstract class GlobalDatabase : RoomDatabase() {
    abstract fun folderDao(): FolderDao2
    abstract fun historyEntityDao(): HistoryDao2
    abstract fun playbackSongDao(): PlayCountDao2
    abstract fun playCountEntityDao(): PlaybackSongDao2
    abstract fun matchArtistCoverDao(): MatchArtistCoverDao

    companion object
}
