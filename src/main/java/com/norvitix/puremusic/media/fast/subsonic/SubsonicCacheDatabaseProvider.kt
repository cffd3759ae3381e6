/*
 * Builds a SubsonicCacheDatabase when invoked, letting Room find and instantiate the generated
 * implementation class by reflection.
 */
package com.norvitix.puremusic.media.fast.subsonic

import androidx.room.util.findAndInstantiateDatabaseImpl

object SubsonicCacheDatabaseProvider : () -> SubsonicCacheDatabase {

    override fun invoke(): SubsonicCacheDatabase {
        return findAndInstantiateDatabaseImpl(SubsonicCacheDatabase::class.java)
    }
}
