/*
 * Serializable model whose only field, an optional MIME type, defaults to null when absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class OneDriveFile(
    val mimeType: String? = null
) {
    companion object
}
