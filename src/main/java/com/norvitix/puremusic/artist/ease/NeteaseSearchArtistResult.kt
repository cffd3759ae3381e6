/*
 * Wraps the decoded artists list, which stays null when the JSON omits it.
 */
package com.norvitix.puremusic.artist.ease

import kotlinx.serialization.Serializable

@Serializable
internal class NeteaseSearchArtistResult(
    val artists: List<NeteaseSearchArtist>? = null
)
