/*
 * Serializable holder for an optional list of StructuredLyrics, null when the key is absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class SubsonicLyric(
    val structuredLyrics: List<StructuredLyrics>? = null
)
