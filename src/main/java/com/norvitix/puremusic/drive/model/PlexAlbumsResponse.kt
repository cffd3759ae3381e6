/*
 * Decoding target for an album response; the serialized key is exactly "MediaContainer" and
 * defaults to null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlexAlbumsResponse(val MediaContainer: AlbumMediaContainer? = null)
