package com.norvitix.puremusic.model

import com.norvitix.puremusic.db.model.ArtistEntity

/**
 * An artist as a drive lists it: the artist row, the drive type it comes from and its cover URL
 * (null when the server has none).
 */
class ArtistModel(
    val artist: ArtistEntity,
    val driveType: Int,
    val coverUrl: String?,
)
