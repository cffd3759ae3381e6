/*
 * Singleton function object that, on each invoke, instantiates Room's generated implementation of
 * GlobalDatabase by reflection.
 */
package com.norvitix.puremusic.repository

import androidx.room.util.findAndInstantiateDatabaseImpl
import com.norvitix.puremusic.db.GlobalDatabase

object GlobalDatabaseProvider : () -> GlobalDatabase {
    override fun invoke(): GlobalDatabase {
        return findAndInstantiateDatabaseImpl(GlobalDatabase::class.java)
    }
}
