package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a null default, so decoding succeeds when the payload omits any of
 * them.
 */
@Serializable
data class MediaSource(
    val Path: String? = null,
    val Name: String? = null,
    val Container: String? = null,
    val MediaStreams: List<MediaStream>? = null,
)
