/*
 * Holds one album value that is always null, so callers must handle a missing album.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.db.model.AlbumEntity

/**
 * Stand-in parts for placeholder items such as [MediaItemUtils.emptyItem]: a placeholder song has
 * no album, so its album is null and its album name reads as empty.
 */
object EmptyModels {
    val emptySong: AlbumEntity? = null
}
