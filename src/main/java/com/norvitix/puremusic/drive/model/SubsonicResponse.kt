/*
 * Serializable reply with status, version and an album list that is null by default.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class SubsonicResponse(
    val status: String?,
    val version: String?,
    val albumList2: AlbumList? = null
)
