/*
 * Maps the subsonic-response key to scan data, which is null when that key is absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubsonicScanResponse(
    @SerialName("subsonic-response")
    val subsonicResponse: ObjSubsonicScanResponse? = null
)
