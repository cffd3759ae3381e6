/*
 * Serializable artist record with album and song counts, optional timestamps and three optional
 * image URL sizes.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class NavidromeArtist(
    val id: String,
    val name: String,
    val albumCount: Int,
    val songCount: Int,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val largeImageUrl: String? = null,
    val mediumImageUrl: String? = null,
    val smallImageUrl: String? = null
) {
    /**
     * Takes large, else medium, else small; null when all three are null.
     */
    val preferredImageUrl: String?
        get() = largeImageUrl ?: mediumImageUrl ?: smallImageUrl
}
