package com.norvitix.puremusic.model

import com.norvitix.puremusic.db.model.Artist

/**
 * An artist as a drive lists it: the artist row, the drive type it comes from and its cover URL
 * (null when the server has none).
 */
class ArtistModel(
    val artist: Artist,
    val driveType: Int,
    val coverUrl: String?,
)
