/*
 * Wraps a ServerArtistCoverDao, held privately as albumDao, and defines no operations.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.ServerArtistCoverDao

class AlbumRepository(
    private val albumDao: ServerArtistCoverDao
)
