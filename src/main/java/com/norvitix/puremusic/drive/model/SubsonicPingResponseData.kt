/*
 * Holds the ping reply's status, version and, when present, error details.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class SubsonicPingResponseData(
    val status: String?,
    val version: String?,
    val error: SubsonicError? = null
)
