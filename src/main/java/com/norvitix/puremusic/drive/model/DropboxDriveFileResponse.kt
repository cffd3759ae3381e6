package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One page of Dropbox `files/list_folder` (or `list_folder/continue`): the entries, the cursor for
 * the next call and whether more entries follow.
 */
@Serializable
data class DropboxDriveFileResponse(
    @SerialName("entries")
    val entries: List<DropboxDriveItem>? = null,

    @SerialName("cursor")
    val cursor: String? = null,

    @SerialName("has_more")
    val hasMore: Boolean = false
)
