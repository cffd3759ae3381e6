/*
 * One thumbnail image: url is required, while a missing height or width defaults to zero.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class OneDriveItemThumbnailImage(
    val height: Int = 0,
    val width: Int = 0,
    val url: String
) {
    companion object
}
