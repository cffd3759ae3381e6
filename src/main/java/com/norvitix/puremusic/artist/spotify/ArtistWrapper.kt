/*
 * Serializable artist page; missing fields default to null items, zero total.
 */
package com.norvitix.puremusic.artist.spotify

import kotlinx.serialization.Serializable

@Serializable
data class ArtistWrapper(
    val href: String? = null,
    val total: Int = 0,
    val items: List<Artist>? = null
) {
    companion object
}
