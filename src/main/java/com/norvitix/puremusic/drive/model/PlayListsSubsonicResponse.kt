/*
 * Describes a decodable playlist-list reply. Every field defaults to null, so keys missing from
 * the JSON still decode.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayListsSubsonicResponse(
    val status: String? = null,
    val version: String? = null,
    val playlists: PlayLists? = null,
)
