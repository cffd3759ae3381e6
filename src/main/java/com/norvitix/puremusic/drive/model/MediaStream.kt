package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Only Type is required; missing numeric fields decode as 0 and booleans as false, so zero means
 * absent.
 */
@Serializable
data class MediaStream(

    val Type: String,
    val Index: Int = 0,
    val IsTextSubtitleStream: Boolean = false,
    val Codec: String? = null,
    val BitRate: Int = 0,
    val BitDepth: Int = 0,
    val Channels: Int = 0,
    val SampleRate: Int = 0,
    val Path: String? = null,
)
