/*
 * Gives Room a new HistoryDatabase_Impl whenever it builds a HistoryDatabase.
 */
package com.norvitix.puremusic.history

import androidx.room.RoomDatabaseConstructor

object HistoryDatabaseConstructor : RoomDatabaseConstructor<HistoryDatabase> {

    override fun initialize(): HistoryDatabase {
        return HistoryDatabase_Impl()
    }

}
