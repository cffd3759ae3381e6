/*
 * Wraps an optional album list; a missing album field decodes to null, not an empty list.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class AlbumList(
    val album: List<SubsonicAlbum>? = null
)
