/*
 * Room calls initialize to get each GlobalDatabase, which is always a new GlobalDatabase_Impl.
 */
package com.norvitix.puremusic.db

import androidx.room.RoomDatabaseConstructor

internal object GlobalDatabaseConstructor : RoomDatabaseConstructor<GlobalDatabase> {
  override fun initialize(): GlobalDatabase = GlobalDatabase_Impl()
}
