package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * The "remoteItem" facet of a OneDrive item shared from another drive: the item's id there and
 * the drive it lives in.
 */
@Serializable
data class RemoteOneDriveItem(
    val id: String? = null,
    val parentReference: ParentReference? = null,
)
