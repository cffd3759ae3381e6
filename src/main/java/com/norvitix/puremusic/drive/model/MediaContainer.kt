/*
 * Serializable wrapper for a Metadata list; only size lacks a default, so decoding requires it.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaContainer(
    val size: Int,
    val thumb: String? = null,
    val totalSize: Int = 0,
    val Metadata: List<Metadata>? = null
)
