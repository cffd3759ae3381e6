/*
 * Request body for adding songs to an Emby playlist.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ids is a single String, not a list, and all keys but userId are capitalized.
 */
@Serializable
class EmbyAddSongToPlaylistRequest(
    @SerialName("Ids")
    val ids: String,

    @SerialName("SkipDuplicates")
    val skipDuplicates : Boolean,

    @SerialName("userId")
    val userId: String
)
