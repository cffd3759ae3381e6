/*
 * Request body for a Dropbox folder listing, serialized under the limit, path, include_deleted and
 * cursor keys.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * cursor is nullable but has no default, so every caller must pass it, even as null.
 */
@Serializable
class DropboxFileListRequest (
    @SerialName("limit")
    val limit: Int,

    @SerialName("path")
    val path: String,

    @SerialName("include_deleted")
    val includeDeleted: Boolean,

    @SerialName("cursor")
    val cursor: String?
)
