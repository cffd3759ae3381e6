/*
 * Decodable Subsonic reply with status and version, plus an optional playlist or error.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayListSubsonicResponse(
    val status: String?,
    val version: String?,
    val playlist: SubsonicPlaylist? = null,
    val error: SubsonicError? = null
)
