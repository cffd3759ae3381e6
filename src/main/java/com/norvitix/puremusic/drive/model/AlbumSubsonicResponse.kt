/*
 * Carries the status, version and optional album of a Subsonic album reply.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class AlbumSubsonicResponse(
    val status: String?,
    val version: String?,
    val album: SubsonicAlbum?
)
