/*
 * Describes a decodable playlist entry. Decoding fails without title, type and ratingKey, while
 * key and addedAt may be absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistMetadata(
    val title: String,
    val type: String,
    val key: String? = null,
    val ratingKey: String,
    val addedAt: Long? = null,
)
