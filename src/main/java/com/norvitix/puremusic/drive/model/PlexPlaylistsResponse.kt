/*
 * Serializable wrapper; MediaContainer defaults to null, so input lacking that key still decodes.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlexPlaylistsResponse(val MediaContainer: PlaylistsMediaContainer? = null)
