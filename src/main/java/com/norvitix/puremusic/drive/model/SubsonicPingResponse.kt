/*
 * Wrapper for a decoded Subsonic ping reply, read from the hyphenated top-level JSON key.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The null default lets a body without that key still decode.
 */
@Serializable
data class SubsonicPingResponse(
    @SerialName("subsonic-response")
    val subsonicResponse: SubsonicPingResponseData? = null
)
