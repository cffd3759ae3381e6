package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Items stays null when the key is absent, so callers must handle null.
 */
@Serializable
data class EmbyFoldersResponse(
    val Items: List<EmbyFolder>? = null,
)
