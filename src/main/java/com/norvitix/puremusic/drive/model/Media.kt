/*
 * Serializable audio media entry whose fields all have defaults, so decoding still succeeds when
 * any key is missing.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class Media(
    val id: Int = 0,
    val duration: Int = 0,
    val bitrate: Int = 0,
    val audioChannels: Int = 0,
    val audioCodec: String? = null,
    val container: String? = null,
    val Part: List<Part>? = null,
)
