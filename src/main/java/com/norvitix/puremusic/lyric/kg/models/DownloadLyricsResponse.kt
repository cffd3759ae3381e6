/*
 * Serializable holder for a single content string read from a response.
 */
package com.norvitix.puremusic.lyric.kg.models

import kotlinx.serialization.Serializable

@Serializable
internal data class DownloadLyricsResponse(
    val content: String
)
