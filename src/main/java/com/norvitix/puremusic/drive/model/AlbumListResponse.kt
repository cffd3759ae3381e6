/*
 * Outer envelope whose one field maps to the serialized key subsonic-response and is null when
 * that key is absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlbumListResponse(
  @SerialName("subsonic-response")
  val subsonicResponse: SubsonicResponse? = null
)
