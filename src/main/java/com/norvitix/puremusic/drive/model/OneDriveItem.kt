/*
 * Describes one drive item decoded by kotlinx.serialization; absent size becomes zero, absent
 * optional parts become null, and a missing required field fails decoding.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class OneDriveItem(
    val createdDateTime: String,
    val id: String,
    val lastModifiedDateTime: String,
    val size: Long = 0,
    val webUrl: String? = null,
    val name: String,
    val folder: OneDriveFolder? = null,
    val file: OneDriveFile? = null,
    val parentReference: ParentReference,
    val audio: OneAudio? = null,
    val thumbnails: List<OneDriveItemThumbnail>? = null,
    val remoteItem: RemoteOneDriveItem? = null,
) {

    /**
     * The empty companion gives extension functions a place to attach as OneDriveItem.Companion
     * members.
     */
    companion object

}
