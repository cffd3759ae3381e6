/*
 * Describes a single stream inside a media source, decoded from JSON with kotlinx.serialization.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only Type must be present in the JSON. A missing numeric key decodes to 0, a missing flag to
 * false, and a missing codec or path to null, so a 0 here can mean either absent or a real zero.
 */
@Serializable
data class MediaStream(

    @SerialName("Type")
    val type: String,
    @SerialName("Index")
    val index: Int = 0,
    @SerialName("IsTextSubtitleStream")
    val isTextSubtitleStream: Boolean = false,
    @SerialName("Codec")
    val codec: String? = null,
    @SerialName("BitRate")
    val bitRate: Int = 0,
    @SerialName("BitDepth")
    val bitDepth: Int = 0,
    @SerialName("Channels")
    val channels: Int = 0,
    @SerialName("SampleRate")
    val sampleRate: Int = 0,
    @SerialName("Path")
    val path: String? = null,
)
