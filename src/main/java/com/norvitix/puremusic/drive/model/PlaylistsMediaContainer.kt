/*
 * Serializable holder for a playlist list; a missing "Metadata" key decodes to null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistsMediaContainer(val Metadata: List<PlaylistMetadata>? = null)
