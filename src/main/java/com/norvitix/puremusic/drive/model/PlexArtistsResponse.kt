/*
 * Decoding target wrapping an AMediaContainer under the key "MediaContainer", which is null when
 * absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlexArtistsResponse(val MediaContainer: AMediaContainer? = null)
