package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * The Plex "MediaContainer" of an artist listing (section items of type 8).
 */
@Serializable
data class AMediaContainer(
    val size: Int = 0,
    val totalSize: Int = 0,
    val Metadata: List<AMetadata>? = null
)
