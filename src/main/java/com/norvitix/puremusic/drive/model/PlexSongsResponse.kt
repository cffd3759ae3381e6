/*
 * Decodes the "MediaContainer" JSON key into MediaContainer, or null when it is absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlexSongsResponse(
    @SerialName("MediaContainer")
    val MediaContainer: MediaContainer? = null
)
