/*
 * Holds a SearchAlbumDao as a private constructor-supplied field.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.SearchAlbumDao

class DaoHolder(private val cacheDao: SearchAlbumDao)
