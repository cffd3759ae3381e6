/*
 * Declares a version-1 Room database over the PlayRecord and PlaySongRecord tables, builds it
 * through HistoryDatabaseConstructor, and exposes two DAO accessors.
 */
package com.norvitix.puremusic.history

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import com.norvitix.puremusic.history.dao.PlayRecordDao
import com.norvitix.puremusic.history.dao.PlaySongRecordDao

@Database(entities = [PlayRecord::class, PlaySongRecord::class], version = 1)
@ConstructedBy(HistoryDatabaseConstructor::class)
abstract class HistoryDatabase : RoomDatabase() {

    abstract fun playSongRecordDao(): PlayRecordDao

    abstract fun playRecordDao(): PlaySongRecordDao

}
