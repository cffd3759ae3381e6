package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * The Plex "MediaContainer" of an album listing (section items of type 9).
 */
@Serializable
data class AlbumMediaContainer(
    val size: Int = 0,
    val totalSize: Int = 0,
    val Metadata: List<AlbumMetadata>? = null
)
