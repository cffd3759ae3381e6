/*
 * Declares a Room DAO interface that has no methods.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao

@Dao
interface SearchAlbumDao {


}
