/*
 * Serializable scan reply with status and version; scanStatus is null when the field is absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class ObjSubsonicScanResponse(
    val status: String?,
    val version: String?,
    val scanStatus: SubsonicScanStatus? = null,
) {
    companion object
}
