package com.norvitix.puremusic.history

import androidx.room.RoomDatabaseConstructor

actual object HistoryDatabaseConstructor : RoomDatabaseConstructor<HistoryDatabase> {

    /**
     * Supplies the generated implementation to Room when the database is built on this platform.
     */
    actual override fun initialize(): HistoryDatabase {
        return HistoryDatabase_Impl()
    }

}
