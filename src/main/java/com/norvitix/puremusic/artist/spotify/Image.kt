/*
 * Serializable image: url required, width and height default to zero.
 */
package com.norvitix.puremusic.artist.spotify

import kotlinx.serialization.Serializable

@Serializable
data class Image(
    val url: String,
    val width: Int = 0,
    val height: Int = 0,
) {
    companion object
}
