/*
 * Holds one Navidrome playlist decoded via kotlinx.serialization; songCount becomes zero and
 * evaluatedAt null when those fields are absent from the input.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class NavidromePlaylist(
    val id: String,
    val name: String,
    val songCount: Int = 0,
    val ownerName: String,
    val ownerId: String,
    val `public`: Boolean,
    val path: String,
    val sync: Boolean,
    val createdAt: String,
    val updatedAt: String,
    val evaluatedAt: String? = null,
)
