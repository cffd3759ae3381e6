/*
 * Decodes the "MediaContainer" JSON key into FMediaContainer, leaving null when that key is
 * absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlexSectionsResponse(
    @SerialName("MediaContainer")
    val MediaContainer: FMediaContainer? = null
)
