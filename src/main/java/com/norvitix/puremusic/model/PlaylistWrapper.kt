/*
 * Pairs a playlist entity with its song count and an untyped cover.
 */
package com.norvitix.puremusic.model

import com.norvitix.puremusic.db.model.PlaylistEntity

data class PlaylistWrapper(
    val playlistEntity: PlaylistEntity,
    val songCount: Int,
    val cover: Any?
)
