package com.norvitix.puremusic.model

import com.norvitix.puremusic.db.model.ArtistEntity

/**
 * Artist row plus a separate artistId and an optional cover path.
 */
class ArtistWrapper (
    val artist: ArtistEntity,
    val artistId: Long,
    val cover: String?
)
