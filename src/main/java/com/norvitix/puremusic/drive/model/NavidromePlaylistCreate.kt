/*
 * Serializable holder whose only field is an id string.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class NavidromePlaylistCreate(
    val id: String,
)
