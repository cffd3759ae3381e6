/*
 * Holds a user's name and base path, both nullable; the base path is read from the JSON key
 * "base_path".
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlistUser(
    val name: String? = null,
    @SerialName("base_path") val basePath: String? = null
)
