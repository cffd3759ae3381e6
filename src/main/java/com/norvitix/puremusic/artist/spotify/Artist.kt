/*
 * Models an artist record for kotlinx.serialization; every property defaults to null, so JSON
 * missing any key still decodes.
 */
package com.norvitix.puremusic.artist.spotify

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Album and artists reuse this type, so records can nest.
 */
@Serializable
data class Artist(
    @SerialName("external_urls")
    private var external_urls: Map<String?, String?>? = null,
    private var href: String? = null,
    private var id: String? = null,
    private var name: String? = null,
    private var type: String? = null,
    private var uri: String? = null,
    @SerialName("images")
    val images: List<Image>? = null,
    private val album: Artist? = null,

    private val artists: List<Artist>? = null
)
