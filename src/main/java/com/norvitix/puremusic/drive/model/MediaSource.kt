/*
 * Holds one decoded media source and its streams, read from JSON keys written with a capital first
 * letter.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a JSON object that lacks any of these keys still decodes,
 * and that value stays null.
 */
@Serializable
data class MediaSource(
    @SerialName("Path")
    val path: String? = null,
    @SerialName("Name")
    val name: String? = null,
    @SerialName("Container")
    val container: String? = null,
    @SerialName("MediaStreams")
    val mediaStreams: List<MediaStream>? = null,
)
