/*
 * Holds one decoded artist entry; any field missing from the JSON stays null.
 */
package com.norvitix.puremusic.artist.ease

import kotlinx.serialization.Serializable

@Serializable
internal class NeteaseSearchArtist(
    val name: String? = null,
    val picUrl: String? = null,
    val img1v1Url: String? = null
)
