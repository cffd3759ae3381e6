/*
 * Gives Room a SubsonicCacheDatabase by directly creating the generated SubsonicCacheDatabase_Impl
 * class.
 */
package com.norvitix.puremusic.media.fast.subsonic

import androidx.room.RoomDatabaseConstructor

object SubsonicCacheDatabaseConstructor: RoomDatabaseConstructor<SubsonicCacheDatabase> {
    override fun initialize(): SubsonicCacheDatabase {
        return SubsonicCacheDatabase_Impl()
    }
}
