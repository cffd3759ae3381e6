/*
 * Declares a Room database at schema version 1 over three entity tables for songs, albums and
 * artists; callers reach each table through its abstract DAO property, which
 * SubsonicCacheDatabase_Impl supplies.
 */
package com.norvitix.puremusic.media.fast.subsonic

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import com.norvitix.puremusic.media.fast.subsonic.dao.AlbumDao
import com.norvitix.puremusic.media.fast.subsonic.dao.ArtistDao
import com.norvitix.puremusic.media.fast.subsonic.dao.SongDao

@Database(entities = [SubsonicSong2::class, SubsonicAlbum2::class, SubsonicArtist2::class], version = 1)
@ConstructedBy(SubsonicCacheDatabaseConstructor::class)
abstract class SubsonicCacheDatabase : RoomDatabase() {

    abstract val songDao: SongDao
    abstract val albumDao: AlbumDao
    abstract val artistDao: ArtistDao

    companion object {
    }

}
