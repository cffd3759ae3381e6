/*
 * Room calls initialize to get each MainDatabase, which is always a new MainDatabase_Impl.
 */
package com.norvitix.puremusic.db

import androidx.room.RoomDatabaseConstructor

internal object MainDatabaseConstructor : RoomDatabaseConstructor<MainDatabase> {
  override fun initialize(): MainDatabase = MainDatabase_Impl()
}
