package com.norvitix.puremusic.model

import com.norvitix.puremusic.db.model.ArtistEntity

/**
 * Artist row plus a separate artistId and an optional cover path.
 */
class ArtistWrapper (
    val artist: ArtistEntity,
    val artistId: Long,
    val cover: String?
) {
    /** An artist without a cover; [artistId] as in the main constructor. */
    constructor(item: ArtistEntity, artistId: Long) : this(item, artistId, null)
}
