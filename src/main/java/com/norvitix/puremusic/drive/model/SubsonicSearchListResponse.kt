/*
 * Maps the subsonic-response key to search data, which is null when that key is absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubsonicSearchListResponse(
    @SerialName("subsonic-response")
    val subsonicResponse: SubsonicSearchResponse? = null
)
