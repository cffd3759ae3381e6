/*
 * Describes one decoded entry: name and is_dir must be present, while size defaults to 0 and the
 * string fields to null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AlistFile(
    val name: String,
    val size: Long = 0,
    @SerialName("is_dir")
    val isDir: Boolean,
    val modified: String? = null,
    val created: String? = null,
    @SerialName("raw_url")
    val rawUrl: String? = null,
    val sign: String? = null
)
