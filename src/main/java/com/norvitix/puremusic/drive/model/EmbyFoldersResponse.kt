/*
 * Wraps the folder list from a JSON response, and a missing Items key yields null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EmbyFoldersResponse(
    @SerialName("Items")
    val items: List<EmbyFolder>? = null,
)
