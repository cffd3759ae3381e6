package com.norvitix.puremusic.media.compose.feature.main.folders.artists

import com.norvitix.puremusic.model.ArtistWrapper

/**
 * One row of an artist list (the artists tab and search): the artist with its album and song
 * counts; a count is null where the source does not give it.
 */
data class ArtistListItem(
    val artist: ArtistWrapper,
    val albumsCount: Int?,
    val songsCount: Int?
)
