/*
 * Groups an optional id with large, medium and small thumbnail images; any field missing from the
 * input decodes as null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class OneDriveItemThumbnail(
    val id: String? = null,
    val large: OneDriveItemThumbnailImage? = null,
    val medium: OneDriveItemThumbnailImage? = null,
    val small: OneDriveItemThumbnailImage? = null
) {
    companion object
}
