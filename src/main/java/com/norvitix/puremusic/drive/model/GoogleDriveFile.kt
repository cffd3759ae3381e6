/*
 * Serializable file record: MIME type, id and name must be present, while timestamps may be null
 * and size defaults to 0.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class GoogleDriveFile(
    val mimeType: String,
    val id: String,
    val name: String,
    val createdTime: String? = null,
    val modifiedTime: String? = null,
    val size: Long = 0
)
