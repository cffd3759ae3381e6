/*
 * Serializable holder of a size, an optional title and an optional Directory list read from the
 * "Directory" key; absent fields fall back to defaults.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FMediaContainer(
    val size: Int = 0,
    val title1: String? = null,
    @SerialName("Directory")
    val Directory: List<Directory>? = null
)
