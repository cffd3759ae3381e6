/*
 * Outer JSON envelope whose "subsonic-response" key holds a StarListResponse, left null when that
 * key is missing.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class StarResponse(
  @SerialName("subsonic-response") val subsonicResponse: StarListResponse? = null,
) {
  public companion object
}
