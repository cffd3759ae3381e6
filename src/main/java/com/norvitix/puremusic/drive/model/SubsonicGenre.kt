/*
 * Decodes a genre's text value with its song and album counts; no field has a default.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class SubsonicGenre(
    val value: String,
    val songCount: Int,
    val albumCount: Int
)
