package com.norvitix.puremusic.util

/**
 * What [MediaItemUtils.parseNameArtistTrack] reads from a file name: the title, the artist id
 * (hash of the normalised name) and name when the pattern has an artist, and the track number
 * (0 when absent).
 */
data class ParsedSearchResult(
    val title: String,
    val artistId: String?,
    val artist: String?,
    val trackNumber: Int,
)
